/*
 * Provides the writeDefaults helper that other window tests share. It also checks two start-up
 * paths. One starts the program through JAlbum.main and checks the menus, toolbar, status text,
 * About window and close behaviour. The other builds a fresh Config with reflection, under a
 * changed class path, to see which program folder it picks.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class FrameStartTest {

	/**
	 * Writes the defaults file with the update check off, so no test reaches the network, and with
	 * the given keys and values besides; returns the file.
	 */
	public static File writeDefaults(String... keysAndValues) throws Exception {
		JAlbumFrame.defaultProjectFile.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("checkForUpdates", "false");
		// The loop reads pairs and stops at i + 1 < length, so a trailing key without a value is
		// ignored.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		try (FileOutputStream out = new FileOutputStream(JAlbumFrame.defaultProjectFile)) {
			p.store(out, null);
		}
		return JAlbumFrame.defaultProjectFile;
	}

	@Test
	void windowStartsWithMenusToolbarIntroAndAbout() throws Exception {
		writeDefaults();
		// The program is started as from the command line; the window it opens is then reached
		// through the static JAlbum.mainFrame.
		JAlbum.main(new String[0]);
		JAlbumFrame frame = JAlbum.mainFrame;
		try {
			assertTrue(frame.isShowing());
			JMenuBar bar = frame.getJMenuBar();
			String[] menus = {"File", "Edit", "View", "Album", "Tools", "Help"};
			assertEquals(menus.length, bar.getMenuCount());
			for (int i = 0; i < menus.length; i++)
				assertEquals(menus[i], bar.getMenu(i).getText());
			BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
			assertEquals(frame.frameToolbars.getMainToolbar(), layout.getLayoutComponent(BorderLayout.NORTH));
			assertEquals(10, frame.frameToolbars.getMainToolbar().getComponentCount());
			assertEquals(Msg.getString("ui.introInfo"), frame.statusBar.getText());

			// The click is queued with invokeLater, so the test thread is free to look for the
			// About window while the event thread opens it.
			SwingUtilities.invokeLater(() -> frame.frameMenus.helpMenuAboutItem.doClick());
			Window about = PublishTest.showing(JAboutWindow.class);
			assertNotNull(about);
			JTabbedPane tabs = UpdateCheckTest.find(((JAboutWindow) about).getContentPane(), JTabbedPane.class);
			assertEquals(3, tabs.getTabCount());
			// The window is closed on the event thread, and the test waits for that before going
			// on.
			SwingUtilities.invokeAndWait(about::dispose);

			// Embedded without exit on close, the title bar's close only hides the window
			frame.setExitOnClose(false);
			SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			assertFalse(frame.isShowing());
		} finally {
			// The frame is disposed and the defaults file deleted even after a failed assertion,
			// so later tests start from their own defaults.
			frame.dispose();
			JAlbumFrame.defaultProjectFile.delete();
		}
	}

	@Test
	void startedFromAJarNamedBareTakesTheWorkingFolder() throws Exception {
		// Both system properties are saved so that the finally block can put them back for the
		// rest of the run.
		String classPath = System.getProperty("java.class.path"), installation = System.getProperty("jalbum.installation.dir");
		// pom.xml stands for the jar: a file named without its folder, where there are no skins
		System.setProperty("java.class.path", "pom.xml");
		System.clearProperty("jalbum.installation.dir");
		try {
			// The private constructor is called by reflection to get a new Config, since
			// getConfig() returns the shared one.
			Constructor<Config> start = Config.class.getDeclaredConstructor();
			start.setAccessible(true);
			assertEquals(new File("").getAbsoluteFile(), start.newInstance().progDir);
		} finally {
			System.setProperty("java.class.path", classPath);
			System.setProperty("jalbum.installation.dir", installation);
		}
	}
}
