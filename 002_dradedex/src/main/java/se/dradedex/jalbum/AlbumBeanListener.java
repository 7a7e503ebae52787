package se.dradedex.jalbum;

import java.io.File;

/**
 * Listener for the progress of an album build.
 */
public interface AlbumBeanListener
{
	/**
	 * Processing of an image starts. imageNum 0 is the first image of a folder.
	 */
	void imageProcessingStarted(AlbumBeanEvent e);

	/**
	 * Processing of an image is done.
	 */
	void imageProcessingFinished(AlbumBeanEvent e);

	/**
	 * A file could not be processed; the build goes on with the next one.
	 */
	void errorOccured(Throwable t, File f);
}
