/*
 * Rebuilds a menu of BeanShell tool scripts each time it opens, so scripts added to or removed
 * from the tools folder show without a restart. A chosen item calls the frame's ui2Engine and then
 * executeScript with that script.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import se.dradedex.util.IO;

/**
 * Lists the BeanShell scripts (*.bsh) of the program's tools folder each time the menu opens;
 * choosing one runs it against the engine.
 */
public class JExternalToolsMenu extends JMenu implements MenuListener {
  JAlbumFrame frame;

  public JExternalToolsMenu(JAlbumFrame frame) {
    this.frame = frame;
    addMenuListener(this);
  }

  public void menuSelected(MenuEvent e) {
    removeAll();
    File[] tools = new File(frame.cfg.progDir, "tools").listFiles();
    // listFiles gives null when the tools folder is missing or unreadable; the menu then stays
    // empty.
    if (tools == null) return;
    // Sorting by path puts the items in file name order.
    Arrays.sort(tools);
    for (int i = 0; i < tools.length; i++) {
      final File tool = tools[i];
      // Other files in the folder are skipped.
      if (!tool.getName().endsWith(".bsh")) continue;
      JMenuItem item = new JMenuItem(IO.baseName(tool.getName()));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          frame.ui2Engine();
          frame.executeScript(tool);
        }
      });
      add(item);
    }
  }

  public void menuDeselected(MenuEvent e) {
  }

  public void menuCanceled(MenuEvent e) {
  }
}
