package se.dradedex.jalbum;

import java.io.File;
import java.util.EventObject;

/**
 * Progress event of an album build.
 */
public class AlbumBeanEvent extends EventObject
{
	/** Number of the image within its folder, 0 for the first one */
	public int imageNum;
	/** Number of images of the folder */
	public int imageSum;
	/** The folder being processed */
	public File directory;
	/** Message: the file name */
	public String msg;
	/** Files processed so far and files of the whole album */
	public int processedFiles, totalFiles;

	public AlbumBeanEvent(AlbumBean source, int imageNum, int imageSum, File directory, String msg, int processedFiles, int totalFiles)
	{
		super(source);
		this.imageNum = imageNum;
		this.imageSum = imageSum;
		this.directory = directory;
		this.msg = msg;
		this.processedFiles = processedFiles;
		this.totalFiles = totalFiles;
	}

	/**
	 * Tells the engine to stop; the build then ends with an OperationAbortedException.
	 */
	public void abortProcessing()
	{
		((AlbumBean)getSource()).abortProcessing();
	}
}
