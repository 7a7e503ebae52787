package se.dradedex.jalbum;

import java.io.File;

import javax.swing.JMenuItem;

/**
 * Menu item for one file of a JFileListMenu: shows the full path.
 */
public class JFileMenuItem extends JMenuItem {
  private File fullPath;

  public JFileMenuItem(File fullPath) {
    super(fullPath.getAbsolutePath());
    this.fullPath = fullPath;
  }

  public File getFullPath() {
    return fullPath;
  }
}
