package se.dradedex.jalbum;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import se.dradedex.util.BeanBinder;
import se.dradedex.util.IO;

/**
 * Wrapper class for controlling {@link se.dradedex.jalbum.AlbumBean AlbumBean} from the commandline.  
 *
 */
public class JAlbumConsole implements AlbumBeanListener, UploadListener
{
	AlbumBean engine = new AlbumBean();
	UploadBean uploadBean = new UploadBean();

	/**
	 * Command line variant for use when creating albums from batch files.
	 * Creates a {@link se.dradedex.jalbum.AlbumBean} and sets its properties.
	 */
	public JAlbumConsole(Properties props) throws Exception
	{
		engine.addAlbumBeanListener(this);
		System.out.println(MessageFormat.format(Msg.getString("console.startupInfo"), "7.4"));
		
		// -help or -? lists the options and their defaults instead of running anything.
		if (!props.containsKey("help") && !props.containsKey("?"))
		{
			// Defaults. Then defaults from projectFile override built-in defaults
			// and arguments from commandline override everything else.
			if (props.containsKey("projectFile"))
			{
				Properties fileProps = IO.readPropertyFile(new File(props.getProperty("projectFile")));
				// Command-line values are put over the project file values, so the command line
				// wins on duplicate keys.
				fileProps.putAll(props);
				props = fileProps;
			}
			BeanBinder.setProperties(engine, props);
			engine.setSkinVariables(AlbumUtils.getSkinVariables(props));
			engine.setUserVariables(AlbumUtils.getUserVariables(props));
			String toolName = props.getProperty("runTool");
			// Modes are checked in this order: runTool, uploadAll, smartUpload, and otherwise the
			// album is built.
			if (toolName != null)
			{
				// The engine must be initialized before a script can use it.
				engine.init(); // Bootstrap engine from command line
				engine.processBeanShellFile(new File(toolName));
			}
			else if (props.containsKey("uploadAll"))
			{
				// Configure the upload from the same properties
				BeanBinder.setProperties(uploadBean, props);
				// uploadAll uploads everything; smartUpload below passes false.
				uploadAlbum(true);
			}
			else if (props.containsKey("smartUpload"))
			{
				// Configure the upload from the same properties
				BeanBinder.setProperties(uploadBean, props);
				uploadAlbum(false);
			}
			else
			{
				engine.makeAlbum();
				System.out.println(Msg.getString("console.albumCreationInfo") + " " + engine.getOutputDirectory());
			}
		}
		else // No input specified. List properties and their default values
		{
			Properties defs = BeanBinder.getProperties(engine, true);
			// Upload defaults are added into the same Properties as the engine defaults.
			BeanBinder.getProperties(uploadBean, defs);
			//Add undocumented shell options
			defs.setProperty("projectFile", "");
			defs.setProperty("programDirectory", Config.getConfig().progDir.toString());
			defs.setProperty("skinsDirectory", Config.getConfig().skinsDir.toString());
			defs.setProperty("runTool", "");
			defs.setProperty("uploadAll", "");
			defs.setProperty("smartUpload", "");
			System.out.println("\n" + Msg.getString("console.helpInfo"));
			for (Iterator it = defs.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				// These entries are internal or are described by the user variable info line.
				if (!e.getKey().equals("class") && !e.getKey().equals("userVariables") && !e.getKey().equals("skinVariables"))
					System.out.println("-" + e.getKey() + " " + e.getValue());
			}
			System.out.println(Msg.getString("console.userVariableInfo"));
			System.out.println(Msg.getString("console.requiredArgumentsInfo"));
		}
	}
	
	/**
	 * Command line UI. Use JAlbum as a batch processor, from the command line. 
	 */
	public static void main(String[] args) throws Exception
	{
		Properties commandLineProperties = BeanBinder.parseArgsOptions(args);
		new JAlbumConsole(commandLineProperties);
	}

	private void uploadAlbum(boolean fullUpdate) throws Exception
	{
		uploadBean.addUploadListener(this);
		uploadBean.connect();
		uploadBean.uploadAlbum(engine, fullUpdate);
	}
	
	/**
	 * This is called when processing of an image starts.
	 * Prints the directory being processed for the first image, otherwise the progress per file.
	 */
	public void imageProcessingStarted(AlbumBeanEvent e)
	{
		// Image number 0 marks the first image, when the directory header is printed.
		if (e.imageNum == 0)
		{
			System.out.println("\n" + MessageFormat.format(Msg.getString("console.processingInfo"), e.directory, engine.getOutputDirectory()));
			System.out.println(e.msg);
		}
		else
			System.out.print(Msg.getString("console.FileInfo") + " " + e.msg + " (" + e.processedFiles + "/" + e.totalFiles + ") ");
	}
	
	/**
	 * This is called when the AlbumBean is done creating an album.
	 * Writes a message.
	 */
	public void imageProcessingFinished(AlbumBeanEvent e)
	{
		System.out.println(Msg.getString("console.processingDoneInfo"));
	}

	/**
	 * This is called if there was an error when processing the current image.
	 * Displays the exception message.
	 */
	public void errorOccured(Throwable t, File f)
	{
		System.err.println(MessageFormat.format(Msg.getString("console.errorProcessingInfo"), f, t.toString()));
	}

	/**
	 * This is called on every chunk of data when uploading an album.
	 * Keeps console feedback going for uploads too.
	 */
	public void bytesTransferred(long count)
	{
		// One dot per transferred chunk, with no newline.
		System.out.print(".");
	}

}
