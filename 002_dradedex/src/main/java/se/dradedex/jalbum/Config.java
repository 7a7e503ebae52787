/*
 * Holds the program-wide settings in one lazily created instance: the program, skins and plugins
 * folders, language, look and feel, web host list address and the clean-output flag. The
 * constructor works out the program folder by probing for its skins and plugins subfolders, then
 * builds the skin folder chain. That chain may put a per-user skins folder in front of the program
 * one. Every change of progDir must go through newProgDir so that the resource bundle default and
 * both subfolders follow it.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Locale;

import javax.swing.UIManager;

import se.dradedex.io.ChainedDirectory;
import se.dradedex.util.SmartResourceBundle;

/**
 * Various configurations and settings
 *
 */
public class Config implements Serializable {
	private static Config theConfig;
	public File progDir;
	public File skinsDir;
	public ChainedDirectory chainedSkinsDir;
	public File pluginsDir;
	
	public String language = "default";
	private File appdataDir;
	private String lookAndFeel;
	private String webHostListUrl = "http://photo-app.example/web-hosts.xml";
	private boolean cleanOutputFiles = false;

	/**
	 * The first call runs the constructor's folder probing; later calls return the same instance.
	 */
	public static Config getConfig() {
		if (theConfig == null)
			theConfig = new Config();
			
		return theConfig;
	}

	private Config() {
		progDir = new File("").getAbsoluteFile();
		newProgDir();

		// The fallbacks run only when the working folder lacks a skins or a plugins subfolder, and
		// the installation property wins over every other guess.
		if (!skinsDir.exists() || !pluginsDir.exists()) {
			String instDirName = System.getProperty("jalbum.installation.dir");
			if (instDirName != null) {
				progDir = new File(instDirName);
			} else {
				// The whole class path is treated as one file, so it exists only when it names a
				// single entry such as one jar; that entry's parent folder becomes progDir.
				File classPath = new File(System.getProperty("java.class.path"));
				if (classPath.exists()) {
					// Executing from jar file, dir on cp is jalbum main dir 
					progDir = classPath.getAbsoluteFile().getParentFile();
				} else { // Executing from classes, need find path to class
					URL url = JAlbum.class.getResource("../../../");
					if (url != null) {
						progDir = new File(url.getFile()).getParentFile();
					} else {
						progDir = new File("");
					}
				}
			}
			newProgDir();
		}
		
		// An explicit swing.defaultlaf property wins; otherwise the platform's system look and
		// feel is used.
		setLookAndFeel(System.getProperty("swing.defaultlaf") == null ? UIManager.getSystemLookAndFeelClassName() : System.getProperty("swing.defaultlaf"));

		chainedSkinsDir = new ChainedDirectory(skinsDir);

		// Optionally, save some stuff in appdata dir
		String appdata = System.getProperty("appdata");
		// The appdata property is tried first. On Windows, the home folder's Application Data is
		// used only if it exists. On a Mac, Library is taken without checking.
		if (appdata != null ) {
			appdataDir = new File(appdata);
		} else { // Includes mac support
			String os = System.getProperty("os.name");
			if (os != null && os.indexOf("Windows") != -1) {
				// This local shadows the field, so the field is set only through the explicit this
				// assignment.
				File appdataDir = new File(System.getProperty("user.home"), "Application Data");
				if (appdataDir.exists())
					this.appdataDir = appdataDir;
			} else if (JAlbum.isMac()) {
				appdataDir = new File(System.getProperty("user.home"), "Library");
			}
		}

		// If found, add appdata dir skins path to chain with higher priority
		if (appdataDir != null) {
			File altSkinsDir = new File(appdataDir, "JAlbum/skins");
			// The per-user folder goes in front of the earlier chain, for example
			// <appdata>/JAlbum/skins ahead of <progDir>/skins.
			chainedSkinsDir = new ChainedDirectory(altSkinsDir, chainedSkinsDir);			
		}
	}

	public void setProgramDirectory(File progDir) {
		this.progDir = progDir;
		newProgDir();
	}

	public void setProgramDirectory(String progDir) {
		setProgramDirectory(new File(progDir));
	}

	/**
	 * Only skinsDir changes; chainedSkinsDir keeps the chain built in the constructor, and a later
	 * setProgramDirectory resets skinsDir to <progDir>/skins.
	 */
	public void setSkinsDirectory(File skinsDir) {
		this.skinsDir = skinsDir;
	}

	public void setSkinsDirectory(String skinsDir) {
		setSkinsDirectory(new File(skinsDir));
	}

	public String getLanguage() {
		return language;
	}

	public String getInterpretedLanguage() {
		// "default" maps to the JVM's user.language; any other value is returned as set.
		return language.equals("default") ? System.getProperty("user.language") : language;
	}

	public void setLanguage(String language) {
		this.language = language;
		// The country always comes from user.country, or empty when unset, and the bundle is then
		// reloaded so texts follow the new default locale.
		if (!language.equals("default"))
			Locale.setDefault(new Locale(language, System.getProperty("user.country", "")));
		else					
			Locale.setDefault(new Locale(System.getProperty("user.language"), System.getProperty("user.country", "")));
					
		Msg.reloadBundle();
	}

	public boolean isCleanOutputFiles() {
		return cleanOutputFiles;
	}

	public void setCleanOutputFiles(boolean clean) {
		cleanOutputFiles = clean;
	}

	private void newProgDir() {
		SmartResourceBundle.setDefaultDir(progDir);
		skinsDir = new File(progDir, "skins");
		pluginsDir = new File(progDir, "plugins");
	}

	/**
	 * Where added skins go: the skins folder chain.
	 */
	public ChainedDirectory getChainedSkinLibrary() {
		return chainedSkinsDir;
	}

	public String getLookAndFeel() {
		return lookAndFeel;
	}

	public void setLookAndFeel(String lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public String getWebHostListUrl() {
		return webHostListUrl;
	}

	public void setWebHostListUrl(String webHostListUrl) {
		this.webHostListUrl = webHostListUrl;
	}
}
