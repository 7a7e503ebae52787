package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;

import se.dradedex.util.IO;

/**
 * Menu of recently used files, most recent first. The list is kept in a properties file
 * (file0, file1...) that is read when the menu is created and written on every change.
 */
public class JFileListMenu extends JMenu implements ActionListener {
  static final int MAX_FILES = 8;
  private File store;
  private List files = new ArrayList();
  private List listeners = new ArrayList();

  public JFileListMenu(File store) {
    this.store = store;
    try {
      Properties props = IO.readPropertyFile(store);
      for (int i = 0; props.getProperty("file" + i) != null; i++) {
        files.add(new File(props.getProperty("file" + i)));
      }
    }
    catch (IOException ex) {
      // No list yet
    }
    rebuild();
  }

  public void addFileListMenuListener(FileListMenuListener listener) {
    listeners.add(listener);
  }

  /**
   * Puts the file first in the list.
   */
  public void addFile(File file) {
    file = file.getAbsoluteFile();
    files.remove(file);
    files.add(0, file);
    while (files.size() > MAX_FILES) files.remove(MAX_FILES);
    save();
  }

  /**
   * Replaces a file at its place in the list, e.g. after a rename.
   */
  public void replaceFile(File oldFile, File newFile) {
    int index = files.indexOf(oldFile.getAbsoluteFile());
    if (index == -1) addFile(newFile);
    else {
      files.set(index, newFile.getAbsoluteFile());
      save();
    }
  }

  private void save() {
    Properties props = new Properties();
    for (int i = 0; i < files.size(); i++) {
      props.setProperty("file" + i, files.get(i).toString());
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(store);
      props.store(fos, "Recent projects");
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    finally {
      IO.close(fos);
    }
    rebuild();
  }

  private void rebuild() {
    removeAll();
    for (int i = 0; i < files.size(); i++) {
      JFileMenuItem item = new JFileMenuItem((File) files.get(i));
      item.addActionListener(this);
      add(item);
    }
    setEnabled(files.size() > 0);
  }

  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < listeners.size(); i++) {
      ((FileListMenuListener) listeners.get(i)).fileSelected(e);
    }
  }
}
