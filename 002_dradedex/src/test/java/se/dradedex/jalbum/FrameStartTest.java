package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FrameStartTest {

	/** Writes a defaults file that turns the update check off, so no test reaches the network. */
	static void writeDefaults() throws Exception {
		JAlbumFrame.defaultProjectFile.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("checkForUpdates", "false");
		try (FileOutputStream out = new FileOutputStream(JAlbumFrame.defaultProjectFile)) {
			p.store(out, null);
		}
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	@Test
	void windowStartsWithMenusToolbarIntroAndAbout() throws Exception {
		writeDefaults();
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

			SwingUtilities.invokeLater(() -> frame.frameMenus.helpMenuAboutItem.doClick());
			JAboutWindow about = null;
			for (int i = 0; i < 100 && about == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JAboutWindow && w.isShowing())
						about = (JAboutWindow) w;
			}
			assertNotNull(about);
			JTabbedPane tabs = find(about.getContentPane(), JTabbedPane.class);
			assertEquals(3, tabs.getTabCount());
			SwingUtilities.invokeAndWait(about::dispose);
		} finally {
			frame.dispose();
			JAlbumFrame.defaultProjectFile.delete();
		}
	}
}
