/*
 * Marks the current folder excluded and repaints the tree so the change shows.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Exclude the current folder from export.
 */
class ExcludeNodeAction extends AbstractAction {
	private final JAlbumExplorer owner;

	ExcludeNodeAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.currentFolder.setIncluded(false);
		owner.tree.repaint();
		try {
			// Passes the parent's own child list back to its setChildren; an IOException is only
			// printed to standard error.
			owner.currentFolder.getParent().setChildren(owner.currentFolder.getParent().getChildren());
		}
		catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
	}
}
