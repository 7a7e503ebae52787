/*
 * Forwards every event unchanged to the explorer's propertiesAction, so triggering this action
 * behaves exactly like triggering that one.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommentAction extends AbstractAction {

  private final JAlbumExplorer albumExplorer;

  CommentAction(JAlbumExplorer explorer) {
    this.albumExplorer = explorer;
  }

  public void actionPerformed(ActionEvent e) {
    albumExplorer.propertiesAction.actionPerformed(e);
  }
}
