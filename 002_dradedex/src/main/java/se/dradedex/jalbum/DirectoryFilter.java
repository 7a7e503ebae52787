/*
 * Accepts a file only when it is a directory, as a java.io FileFilter.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class DirectoryFilter implements FileFilter {

	public boolean accept(File file) {
		return file.isDirectory();
	}
}
