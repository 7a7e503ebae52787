/*
 * Tests the preferences window of one shared JAlbumFrame, built after the program folder has been
 * pointed at a temporary folder. That folder holds the real English texts plus one-key Swedish and
 * German files, and a text file that is no language. start() sets this up once and stop() restores
 * the folder, language, locale and defaults file. The defaults file is rewritten before each test.
 * The tests cover OK, Cancel, language and look-and-feel changes, and the two drop-down lists.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.io.DualPrintStream;
import se.dradedex.util.IO;
import se.dradedex.util.Item;

/**
 * The preferences dialog, with a program folder that holds English, Swedish and German texts.
 */
class PrefsTest {
	@TempDir
	static File progDir;
	static File realProgDir;
	static Locale locale = Locale.getDefault();
	static JAlbumFrame frame;
	static JPreferencesWindow prefs;

	@BeforeAll
	static void start() throws Exception {
		// The real program folder is saved first, so that stop() can point Config back at it.
		realProgDir = Config.getConfig().progDir;
		File texts = new File(progDir, "texts");
		texts.mkdirs();
		Files.copy(new File(realProgDir, "texts/texts.properties").toPath(), new File(texts, "texts.properties").toPath());
		Files.writeString(new File(texts, "texts_sv.properties").toPath(), "ui.fileMenu=Arkiv\n");
		Files.writeString(new File(texts, "texts_de.properties").toPath(), "ui.fileMenu=Datei\n");
		// notes.txt does not follow the texts_xx pattern and must not add a language, so the list
		// holds 4 entries.
		Files.writeString(new File(texts, "notes.txt").toPath(), "not a language\n");
		// This must come before the frame is built, so that the language list is read from this
		// folder.
		Config.getConfig().setProgramDirectory(progDir);
		FrameStartTest.writeDefaults();
		frame = new JAlbumFrame(null);
		prefs = frame.preferencesWindow;
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		Config.getConfig().setProgramDirectory(realProgDir);
		Config.getConfig().setLanguage("default");
		Locale.setDefault(locale);
		JAlbumFrame.defaultProjectFile.delete();
	}

	@BeforeEach
	void defaults() throws Exception {
		// Rewriting the defaults file before each test means none of them reads another test's
		// saved preferences.
		FrameStartTest.writeDefaults();
	}

	/** Chooses the item on the event thread, as a user does, since it may redraw the windows. */
	static void select(JComboBox combo, Object value) throws Exception {
		// Each item's Item.value is compared with equals. If nothing matches, the selection is
		// left as it was.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < combo.getItemCount(); i++)
				if (((Item) combo.getItemAt(i)).value.equals(value))
					combo.setSelectedIndex(i);
		});
	}

	@Test
	void okSavesIntoDefaultsFileAndRestartRestores() throws Exception {
		prefs.showWarnings.setSelected(false);
		prefs.cleanOutputFiles.setSelected(false);
		prefs.debugMode.setSelected(true);
		prefs.myAlbumsLocation.setText(new File(progDir, "albums").getPath());
		// The last entry is the largest thread count.
		prefs.nThreads.setSelectedIndex(prefs.nThreads.getItemCount() - 1);
		new OkAction(prefs, "OK").actionPerformed(null);
		assertFalse(prefs.isVisible());
		assertEquals("false", IO.readPropertyFile(JAlbumFrame.defaultProjectFile).getProperty("showWarnings"));

		// A second frame reads the defaults file back, proving that OK wrote every changed field.
		JAlbumFrame restarted = new JAlbumFrame(null);
		try {
			JPreferencesWindow again = restarted.preferencesWindow;
			assertFalse(again.showWarnings.isSelected());
			assertFalse(again.cleanOutputFiles.isSelected());
			// Nothing in this test touched checkForUpdates; it comes back false from the value
			// writeDefaults stores.
			assertFalse(again.checkForUpdates.isSelected());
			assertEquals(new File(progDir, "albums").getPath(), again.myAlbumsLocation.getText());
			assertEquals(prefs.nThreads.getSelectedItem(), again.nThreads.getSelectedItem());
			assertFalse(Config.getConfig().isCleanOutputFiles());
			// With debug mode saved as on, System.out is expected to be a DualPrintStream once the
			// new frame starts.
			assertTrue(System.out instanceof DualPrintStream);
		} finally {
			restarted.dispose();
		}
	}

	@Test
	void cancelPutsBackSavedValues() {
		prefs.useLayoutHints.setSelected(false);
		new OkAction(prefs, "OK").actionPerformed(null);
		prefs.useLayoutHints.setSelected(true);
		// Cancel must return the box to the last value saved by OK, false, not to the value before
		// the test.
		new Action_Cancel(prefs, "Cancel").actionPerformed(null);
		assertFalse(prefs.useLayoutHints.isSelected());
	}

	@Test
	void languageChangeRelabelsWindow() throws Exception {
		try {
			select(prefs.language, "sv");
			assertEquals("sv", Config.getConfig().getLanguage());
			assertEquals("Arkiv", frame.frameMenus.fileMenu.getText());
			// The Swedish file only defines ui.fileMenu, so the Tools label falls back to the base
			// English text.
			assertEquals("Tools", frame.frameMenus.toolsMenu.getText());
		} finally {
			select(prefs.language, "default");
			Locale.setDefault(locale);
		}
	}

	@Test
	void lookAndFeelSwitchRedrawsWindow() throws Exception {
		String before = Config.getConfig().getLookAndFeel();
		String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
		try {
			select(prefs.lookAndFeel, motif);
			assertEquals(motif, Config.getConfig().getLookAndFeel());
			// Both the main frame's menu bar and the preferences window's own widgets must have
			// switched to Motif UI classes.
			assertTrue(frame.getJMenuBar().getUI().getClass().getName().startsWith("com.sun.java.swing.plaf.motif."));
			assertTrue(prefs.language.getUI().getClass().getName().startsWith("com.sun.java.swing.plaf.motif."));
		} finally {
			select(prefs.lookAndFeel, before);
		}
	}

	@Test
	void languageListFromTextsFilesAndThreadList() {
		ComboBoxModel languages = prefs.language.getModel();
		// The list holds "default" plus de, en and sv from the texts files.
		assertEquals(4, languages.getSize());
		assertEquals("default", ((Item) languages.getElementAt(0)).value);
		String[] codes = new String[3];
		// The entries after "default" are checked to be in case-insensitive label order. Their
		// codes are then sorted separately, because label order need not match code order.
		for (int i = 1; i < 4; i++) {
			codes[i - 1] = (String) ((Item) languages.getElementAt(i)).value;
			if (i > 1)
				assertTrue(languages.getElementAt(i - 1).toString().compareToIgnoreCase(languages.getElementAt(i).toString()) <= 0);
		}
		java.util.Arrays.sort(codes);
		assertEquals("[de, en, sv]", java.util.Arrays.toString(codes));

		int n = Runtime.getRuntime().availableProcessors();
		// The thread list offers 1 up to the number of processors, one entry each.
		assertEquals(n, prefs.nThreads.getItemCount());
		for (int i = 0; i < n; i++)
			assertEquals(i + 1, prefs.nThreads.getItemAt(i));
	}
}
