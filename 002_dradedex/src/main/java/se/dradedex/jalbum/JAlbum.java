package se.dradedex.jalbum;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.beans.Beans;
import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jdesktop.jdic.init.JdicManager;

import se.dradedex.explorer.JAlbumExplorer;
import se.dradedex.jalbum.event.JAlbumAdapter;
import se.dradedex.util.BeanBinder;
import se.dradedex.util.IO;
import se.dradedex.util.SmartResourceBundle;
import se.dradedex.util.Stopwatch;
import se.dradedex.util.Timer;

/**
 * Main program class for JAlbum
 * <p>
 * <br>Display splash screen and initialize main frame.
 */
public class JAlbum
{
	public static JAlbumFrame mainFrame = null;
	/**
	 * The monitor is held for the whole construction. Code synchronizing on it sees initialized
	 * only after the main frame is visible.
	 */
	public final static Object initializedOkMonitor = new Object();
	static boolean initialized = false;
	private JAlbumAdapter dummyAdapter;
	private Timer dummyTimer;

	/**
	 * Construct JAlbum main frame
	 * @param args command line arguments; the first one, if any, is the project file to open
	 * @throws Exception
	 */
	public JAlbum(String[] args) throws Exception 
	{
		// The splash is shown before the slow setup and hidden once the main frame is up, or disposed
		// when the frame cannot be made.
		final SplashScreen splash = new SplashScreen();
				
		splash.setVisible(true);

		synchronized (initializedOkMonitor)
		{
			JdicManager jm = JdicManager.getManager();
			// JDIC native support is set up before the main frame is created.
			jm.initShareNative();

			File projectFile = null;
			if (args.length > 0)
				projectFile = new File(args[0]);
					
			try
			{
				mainFrame = new JAlbumFrame(projectFile);
			}
			catch (RuntimeException | Error e)
			{
				splash.dispose();
				throw e;
			}
			mainFrame.setResizable(true);
			mainFrame.packThis();
			mainFrame.validate();
			mainFrame.setVisible(true);
			
			splash.setVisible(false);
			initialized = true;
		}
	}

	public static boolean isMac()
	{
		// A Mac is detected by the presence of the mrj.version property.
		return System.getProperty("mrj.version") != null;
	}

	public static boolean isUsingAlloyLAF()
	{
		// Matches any look and feel whose class name contains "Alloy".
		return UIManager.getLookAndFeel().getClass().getName().indexOf("Alloy") >= 0;
	}
	
	public static boolean isUsingSystemLAF()
	{
		return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * Start JAlbum as stand alone application.
	 * <p>
	 * Arguments may be passed as properties.  
	 * JAlbum will load defaults from $HOME/.jalbum-defaults.jap (if it exists).
	 * Command line arguments override settings read from this file.
	 */
	public static void main(String[] args)
	{
		File defaultProjectFile = new File(System.getProperty("user.home"), ".jalbum-defaults.jap");
		try
		{
			boolean explicitLookAndFeel = false;
							
			// The Config constructor runs its directory detection first. Then the defaults file
			// overrides it, and the command line overrides both.
			Config config = Config.getConfig();
			
			if (defaultProjectFile.exists()) {
				Properties props = IO.readPropertyFile(defaultProjectFile);
				BeanBinder.setProperties(config, props);
				
				if (props.containsKey("lookAndFeel"))
					explicitLookAndFeel = true;			// Don't override below...
			}
			
			if (isMac()) {
				try
				{
					// Loaded by name. If the class is missing, the error is only logged and
					// startup continues.
					Beans.instantiate(JAlbum.class.getClassLoader(), "se.dradedex.jalbum.SpecialMacHandler");
				}
				catch (ClassNotFoundException e)
				{
					System.err.println("Error: Failed to load extended Mac support...");
					e.printStackTrace(System.err);
				}
			}

			// If not on a Mac and no look and feel was set explicitly,
			// use cross platform alloy laf
			if (!isMac() && !explicitLookAndFeel)
				config.setLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel");

			// Tree icons for the alloy laf
			if (config.getLookAndFeel().equals("com.incors.plaf.alloy.AlloyLookAndFeel")) {
			    ImageIcon expandedIcon = new ImageIcon(JAlbumExplorer.class.getResource("images/tree_expanded.png"));
				ImageIcon collapsedIcon = new ImageIcon(JAlbumExplorer.class.getResource("images/tree_collapsed.png"));
				UIManager.getDefaults().put("Tree.expandedIcon", expandedIcon);
				UIManager.getDefaults().put("Tree.collapsedIcon", collapsedIcon);
			}

			Properties commandLineProperties = BeanBinder.parseArgsOptions(args);
			// The command line is applied after the look and feel and tree icon choice has been
			// made.
			BeanBinder.setProperties(Config.getConfig(), commandLineProperties);
			// If the texts bundle is missing, the MissingResourceException below prints the
			// install directory hint.
			SmartResourceBundle.getBundle("texts/texts");
			
			// Any option other than ui runs the batch console and exits. No options, or -ui,
			// starts the GUI.
			if (commandLineProperties.size() > 0 && !commandLineProperties.containsKey("ui"))
			{
				Stopwatch timer = new Stopwatch();
				timer.start();
				new JAlbumConsole(commandLineProperties);
				System.out.println("Elapsed time: " + timer);
				System.exit(0);
			}
			else
			{
				AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
				UIManager.setLookAndFeel(config.getLookAndFeel());
				
				// A .jaskin file as first argument is installed as a skin instead of opening the
				// main window.
				if (args.length > 0 && args[0].endsWith(".jaskin"))
				{
					SkinManager sm = new SkinManager();
					sm.installSkin(new File(args[0]), config.chainedSkinsDir.getDirectory());
				}
				else
					new JAlbum(args);
			}
		}
		catch (MissingResourceException ex)
		{
			System.err.println
			(
				"JAlbum: Cannot locate resources. " +
				"Either set -programDirectory to JAlbum install directory " +
		 		"or run JAlbum from its install directory."
			);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
}
