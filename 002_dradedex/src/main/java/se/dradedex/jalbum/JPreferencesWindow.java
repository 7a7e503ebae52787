/*
 * Builds the preferences dialog for the main frame. Combo box choices come from the language files
 * in the texts directory, the installed look-and-feels and the processor count. Language and
 * look-and-feel changes are written to Config and applied at once through action adapters, and
 * toggling debug mode sets the logger level immediately. savePreferences merges the widget values
 * and the Config bean properties into the default project file and writes it back.
 * cancelPreferences rereads that file and pushes its values into the widgets, undoing unsaved
 * edits.
 */
package se.dradedex.jalbum;

import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;
import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import net.jalbum.slideshow.SlideShowFactory;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.JSmartDialog;
import se.dradedex.component.JSmartTextField;
import se.dradedex.component.RiverLayout;
import se.dradedex.util.BeanBinder;
import se.dradedex.util.Debug;
import se.dradedex.util.IO;
import se.dradedex.util.Item;
import se.dradedex.util.JComponentHolder;
import se.dradedex.util.LanguageMapper;
import se.dradedex.util.PropertyBinder;

public class JPreferencesWindow extends JSmartDialog implements JComponentHolder {
	JAlbumFrame parent;

	JCheckBox debugMode = new JCheckBox();
	JCheckBox checkForUpdates = new JCheckBox();
	JCheckBox closeProgressDialog = new JCheckBox();	
	JCheckBox useLayoutHints = new JCheckBox();
	JCheckBox restorePreviousSettings = new JCheckBox();
	JCheckBox autoWriteCommentsToFile = new JCheckBox();
	/**
	 * These models are computed during field initialization, so each new dialog rescans the texts
	 * directory, the installed look-and-feels and the processor count.
	 */
	JComboBox language = new JComboBox<>(fillLanguages());
	JComboBox lookAndFeel = new JComboBox<>(fillLookAndFeels());

	ControlPanel skins = new ControlPanel();
	ControlPanel editing = new ControlPanel();
	ControlPanel guides = new ControlPanel();

	JCheckBox showWarnings = new JCheckBox();
	ControlPanel multipleProcessors = new ControlPanel();
	JLabel nThreadsLabel = new JLabel();
	/**
	 * Offers thread counts from 1 up to the number of available processors.
	 */
	JComboBox nThreads = new JComboBox<>(fillNThreads());
	JLabel myAlbumsLocationLabel = new JLabel();
	JTextField myAlbumsLocation = new JSmartTextField();

	JLabel languageLabel = new JLabel();
	JLabel lookAndFeelLabel = new JLabel();
	JLabel slideShowLabel = new JLabel();
	
	JCheckBox cleanOutputFiles = new JCheckBox();

	public JPreferencesWindow(JAlbumFrame parent) {
		super(parent, false);

		this.parent = parent;
		// A failure while building the UI is only printed; the dialog is still constructed,
		// possibly with missing components.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// set the layout

		Container c = this.getContentPane();
		c.setLayout(new RiverLayout());

		// set texts

		setTexts();

		// Initial defaults; later syncing from the project file can overwrite them.
		useLayoutHints.setSelected(true);
		restorePreviousSettings.setSelected(true);

		showWarnings.setSelected(true);
		cleanOutputFiles.setSelected(true);

		checkForUpdates.setSelected(true);

		// The albums location defaults to the platform's default user directory plus a localized
		// folder name.
		File userHome = FileSystemView.getFileSystemView().getDefaultDirectory();
		File myAlbums = new File(userHome, Msg.getString("newproject.myAlbumsDirectory"));
		myAlbumsLocation.setText(myAlbums.getAbsolutePath());

		// Index 0 holds the value 1, so the default is a single thread.
		nThreads.setSelectedIndex(0);

		Action okAction = new OkAction(this, Msg.getString("ok"));
		Action cancelAction = new Action_Cancel(this, Msg.getString("cancel"));

		debugMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the system property first and then reads it back, so the same branch
				// handles both states: checked gives Level.getLevel("DEBUG"), unchecked gives
				// Level.OFF.
				System.setProperty("log.level", debugMode.isSelected() ? "DEBUG" : "OFF");
				String logLevel = System.getProperty("log.level");
				if (logLevel == null || logLevel.equals("OFF")) {
					Logger.setLevel(Level.OFF);
				} else {
					Logger.setLevel(Level.getLevel(logLevel));
				}
			}
		});

		this.registerActions(okAction, cancelAction);

		// add listener:

		language.addActionListener(new JPrefsPanel_language_actionAdapter(this));
		lookAndFeel.addActionListener(new JPrefsPanel_lookAndFeel_actionAdapter(this));

		c.add("br", languageLabel);
		c.add("tab", language);
		c.add("br", lookAndFeelLabel);
		c.add("tab", lookAndFeel);
		c.add("br", nThreadsLabel);
		c.add("tab", nThreads);
		c.add("br", myAlbumsLocationLabel);
		c.add("tab hfill", myAlbumsLocation);

		// On a single-processor machine the multiple-processors panel is disabled.
		if (Runtime.getRuntime().availableProcessors() < 2) {
			multipleProcessors.setEnabled(false);
		}
		
		c.add("p", checkForUpdates);
		c.add("br", closeProgressDialog);
		
		c.add("br", showWarnings);

		c.add("br", debugMode);
		
		c.add("br", cleanOutputFiles);
		

		// The skins and editing panels group their check boxes under the titles set in setTexts.
		skins.add(useLayoutHints);
		skins.add("br", restorePreviousSettings);
		c.add("br", skins);

		editing.add(autoWriteCommentsToFile);
		c.add("br", editing);
	}

	/**
	 * Kept separate from jbInit so every label and tooltip can be refreshed from Msg after a
	 * language change.
	 */
	public void setTexts() {
		languageLabel.setText(Msg.getString("prefs.language"));
		lookAndFeelLabel.setText(Msg.getString("prefs.lookAndFeel"));
		slideShowLabel.setText(Msg.getString("prefs.slideShow"));
		debugMode.setText(Msg.getString("ui.debugMode"));
		debugMode.setToolTipText(Msg.getString("ui.debugModeToolTip"));
		cleanOutputFiles.setText(Msg.getString("prefs.cleanOutputFiles"));
		
		checkForUpdates.setText(Msg.getString("ui.checkForUpdates"));
		checkForUpdates.setToolTipText(Msg.getString("ui.checkForUpdatesToolTip"));
		closeProgressDialog.setText(Msg.getString("prefs.closeProgressDialog"));

		useLayoutHints.setText(Msg.getString("ui.useLayoutHints"));
		useLayoutHints.setToolTipText(Msg.getString("ui.useLayoutHintsToolTip"));
		restorePreviousSettings.setText(Msg.getString("ui.restorePreviousSettings"));
		restorePreviousSettings.setToolTipText(Msg.getString("ui.restorePreviousSettingsToolTip"));
		autoWriteCommentsToFile.setText(Msg.getString("prefs.autoWriteCommentsToFile"));
		skins.setTitle(Msg.getString("prefs.skinsBorder"));
		editing.setTitle(Msg.getString("prefs.imageEditingBorder"));
		guides.setTitle(Msg.getString("prefs.guidesBorder"));
		showWarnings.setText(Msg.getString("prefs.showWarnings"));
		multipleProcessors.setTitle(Msg.getString("prefs.multipleProcessorsBorder"));
		nThreadsLabel.setText(Msg.getString("prefs.nThreadsLabel"));

		myAlbumsLocationLabel.setText(Msg.getString("prefs.myAlbumsLocation"));
	}


	
	
	 /**
	  * Starts from the existing file so that keys not bound to any widget or Config property
	  * survive. Widget values are applied first and Config bean properties second, so Config wins
	  * on a shared key. The file is then overwritten. Errors go to a dialog and the frame's status
	  * bar, and the stream is closed in finally.
	  */
	 final void savePreferences() {
        FileOutputStream fos = null;
        try {
            Properties defaults = new Properties();
            if (JAlbumFrame.defaultProjectFile.exists()) {
                defaults = IO.readPropertyFile(JAlbumFrame.defaultProjectFile);
            }
            PropertyBinder.getProperties(this, defaults);
            BeanBinder.setProperties(Config.getConfig(), defaults);
            fos = new FileOutputStream(JAlbumFrame.defaultProjectFile);
            defaults.store(fos, "JAlbum Project");
        } catch (Exception ex) {
            Debug.showErrorDialog(this, ex);
            parent.statusBar.setText(ex.getMessage());
        } finally {
            IO.close(fos);
        }
    }
	 
	 /**
	  * Restores the widgets to the last saved state; when the file does not exist, an empty
	  * property set is synced instead.
	  */
	 final void cancelPreferences() {
        try {
            Properties defaults = new Properties();
            if (JAlbumFrame.defaultProjectFile.exists()) {
                defaults = IO.readPropertyFile(JAlbumFrame.defaultProjectFile);
            }
           
            PropertyBinder.syncUI(defaults, this);
        } catch (Exception ex) {
            Debug.showErrorDialog(this, ex);
            parent.statusBar.setText(ex.getMessage());
        }
    }

	/**
	 * The texts directory must exist under progDir, since listFiles returns null otherwise. Slot 0
	 * is reserved for the system default and filled after sorting.
	 */
	private static Object[] fillLanguages() {

		File dir = new File(Config.getConfig().progDir, "texts");

		// filter only properties files
		File[] files = dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.getName().endsWith(".properties");
			}
		});

		// convert to array of Items
		Object[] result = new Object[files.length + 1];
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			int underscoreIndex = name.indexOf('_');
			String iso2;
			// A file name without an underscore counts as English; otherwise the code runs from
			// the first underscore to the last dot, so "texts_sv.properties" yields "sv" and
			// "texts_pt_BR.properties" yields "pt_BR".
			if (underscoreIndex == -1) {
				iso2 = "en";
			} else {
				iso2 = name.substring(underscoreIndex + 1, name.lastIndexOf('.'));
			}

			result[i + 1] = new Item(iso2, LanguageMapper.getFullName(iso2));
		}

		// sort it
		Arrays.sort(result, 1, result.length, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String) ((Item) o1).item).compareToIgnoreCase((String) ((Item) o2).item);
			}
		});

		// add "default"
		result[0] = new Item("default", Msg.getString("prefs.systemDefault"));

		return result;
	}

	private static Object[] fillLookAndFeels() {
		UIManager.LookAndFeelInfo[] lafInfo = UIManager.getInstalledLookAndFeels();
		// Two fixed leading entries: the system look-and-feel labelled as default, then Alloy. The
		// installed ones follow, so the system entry may appear twice.
		Object[] result = new Object[lafInfo.length + 2];
		result[0] = new Item(UIManager.getSystemLookAndFeelClassName(), Msg.getString("prefs.systemDefault"));
		result[1] = new Item("com.incors.plaf.alloy.AlloyLookAndFeel", "Alloy");
		for (int i = 0; i < lafInfo.length; i++) {
			result[i + 2] = new Item(lafInfo[i].getClassName(), lafInfo[i].getName());
		}
		return result;
	}

	private static Object[] fillSlideShow() {
		return SlideShowFactory.getSlideShowKeys();
	}

	private static Object[] fillNThreads() {
		Object[] result = new Object[Runtime.getRuntime().availableProcessors()];
		for (int i = 0; i < result.length; i++) {
			// With 4 processors the choices are 1, 2, 3 and 4.
			result[i] = new Integer(i + 1);
		}
		return result;
	}

	/**
	 * Acts only when the selected code differs from Config's current language. The frame's texts
	 * are then refreshed; choosing the first entry stores "default".
	 */
	void language_actionPerformed(ActionEvent e) {
		Item lang = (Item) language.getSelectedItem();
		String newLang = (String) lang.value;
		Config config = Config.getConfig();
		if (!config.getLanguage().equals(newLang)) {
			config.setLanguage(newLang);
			parent.setTexts();
		}
	}

	/**
	 * Config is updated before the look-and-feel is switched, so a failed UIManager.setLookAndFeel
	 * leaves the new class name in Config and only reports the error on the status bar. On success
	 * every UI is updated, this dialog is repacked and the frame revalidated.
	 */
	void lookAndFeel_actionPerformed(ActionEvent e) {
		String laf = (String)((Item) lookAndFeel.getSelectedItem()).value;
		Config config = Config.getConfig();
		if (!config.getLookAndFeel().equals(laf)) {
			config.setLookAndFeel(laf);
			try {
				UIManager.setLookAndFeel(laf);
				AlloyLookAndFeel.updateAllUIs();
				this.pack();
				parent.validate();
			} catch (Exception ex) {
				parent.statusBar.setText(ex.toString());
			}
		}
	}


}
