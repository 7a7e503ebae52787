/*
 * Starts in-place tree editing on the tree's lead selection path, so the rename applies to that
 * node.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Rename the current folder.
 */
class RenameNodeAction extends AbstractAction {
	private final JAlbumExplorer owner;

	RenameNodeAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.tree.startEditingAtPath(owner.tree.getLeadSelectionPath());
	}
}
