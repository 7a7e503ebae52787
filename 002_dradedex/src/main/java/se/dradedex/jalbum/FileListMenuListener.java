package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Notified when a file of a JFileListMenu is chosen; the event's source is the JFileMenuItem.
 */
public interface FileListMenuListener extends EventListener {
  void fileSelected(ActionEvent e);
}
