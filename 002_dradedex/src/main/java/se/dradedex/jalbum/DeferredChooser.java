/*
 * Holds the selected file, folder and filter until a dialog is first needed, then builds the
 * chooser class by reflection and hands them over; after that, every setter and getter goes
 * straight to the chooser.
 */
package se.dradedex.jalbum;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that is built only when a dialog is first shown. Settings made before that are
 * kept and handed to it.
 */
public class DeferredChooser {
	private final Class chooserClass;
	private JFileChooser chooser;
	private File selectedFile;
	private File currentDirectory;
	private FileFilter fileFilter;

	public DeferredChooser(Class chooserClass) {
		this.chooserClass = chooserClass;
	}

	private JFileChooser getChooser() {
		if (chooser == null) {
			try {
				// The class needs a no-argument constructor; any reflection failure is rethrown
				// unchecked.
				chooser = (JFileChooser) chooserClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (currentDirectory != null)
				chooser.setCurrentDirectory(currentDirectory);
			if (fileFilter != null)
				chooser.setFileFilter(fileFilter);
			// Set even when null, unlike the folder and the filter.
			chooser.setSelectedFile(selectedFile);
		}
		return chooser;
	}

	public File getSelectedFile() {
		// Before the chooser exists, the stored value is returned.
		return chooser != null ? chooser.getSelectedFile() : selectedFile;
	}

	public void setSelectedFile(File file) {
		if (chooser != null)
			chooser.setSelectedFile(file);
		else
			selectedFile = file;
	}

	public void setCurrentDirectory(File dir) {
		if (chooser != null)
			chooser.setCurrentDirectory(dir);
		else
			currentDirectory = dir;
	}

	public void setFileFilter(FileFilter filter) {
		if (chooser != null)
			chooser.setFileFilter(filter);
		else
			fileFilter = filter;
	}

	public int showOpenDialog(Component parent) {
		return getChooser().showOpenDialog(parent);
	}

	public int showSaveDialog(Component parent) {
		return getChooser().showSaveDialog(parent);
	}
}
