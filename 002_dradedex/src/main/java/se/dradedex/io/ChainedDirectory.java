package se.dradedex.io;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * A directory that chains one directory on top of another
 * as if they were one directory.
 * 
 * Files will be first sought for in the primary directory, and if they
 * do not exist there they will be sought for in the background directory.
 * 
 * Files will be listed as if the two directories where one, listing the
 * topmost version if both directories contain a file with the same name.
 */
public class ChainedDirectory {
	
	private File dir;
	private ChainedDirectory backgroundDir;
	
	/**
	 * Create a chained directory without a background directory.
	 * 
	 * @param dir The directory.
	 */
	public ChainedDirectory(File dir) {
		this.dir = dir;
	}
	
	/**
	 * Create a chained directory with a background directory that
	 * can be null.
	 * 
	 * @param dir The directory which not already has a background directory.
	 * @param backgroundDir
	 */
	public ChainedDirectory(File dir, ChainedDirectory backgroundDir) {
		this.dir = dir;
		this.backgroundDir = backgroundDir;
	}
	
	public File getDirectory() {
		return this.dir;
	}
	
	public ChainedDirectory getBackgroundDirectory() {
		return this.backgroundDir;
	}
	
	public File getFile(String name) {
		File f = new File(dir, name);
		// A name missing here falls through the chain layer by layer. If no layer has it, the
		// returned File points into the bottom-most directory and does not exist, so callers must
		// still check exists().
		if (!f.exists() && backgroundDir != null) {
			return backgroundDir.getFile(name);
		}
		return f;
	}
	
	/**
	 * Get all files in both directories as if it was
	 * only one directory. If files in both directories has the same
	 * name the file in the top directory will be returned.
	 * 
	 * @return An array of files.
	 */
	public File[] listFiles() {
		return listFiles(null);
	}
	
	/**
	 * Get all files in both directories as if it was
	 * only one directory. If files in both directories has the same
	 * name the file in the top directory will be returned.
	 * 
	 * @param filter A filter to filter the returned files.
	 * @return An array of files.
	 */
	public File[] listFiles(FileFilter filter) {
		File[] files = dir.listFiles(filter);
		// File.listFiles returns null when the path is not a readable directory. Treating that as
		// empty still lets the background layers be listed, and means a recursive call never hands
		// back null.
		if (files == null) files = new File[0];
		if (backgroundDir != null) {
			File[] bgfiles = backgroundDir.listFiles(filter);
			// Keyed by file name, so a top-layer file hides a background file of the same name.
			// HashMap gives the returned array no defined order.
			Map allfiles = new HashMap();
			for (int i=0; i<files.length; i++) {
				allfiles.put(files[i].getName(), files[i]);
			}
			for (int i=0; i<bgfiles.length; i++) {
				if (!allfiles.containsKey(bgfiles[i].getName())) {
					allfiles.put(bgfiles[i], bgfiles[i]);
				}
			}
			return (File[])allfiles.values().toArray(new File[0]);
		} else {
			// Without a background the array comes straight from File.listFiles, in whatever order
			// that lists it.
			return files;
		}
	}
}
