/*
 * Applies this toggle's selected state as the current folder's reverse folder ordering, then
 * invalidates, re-views the folder and refreshes its tree node.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.io.IOException;

import se.dradedex.component.ToggleAction;
import se.dradedex.util.Debug;

/**
 * Reverse folder ordering for the current folder.
 */
class ReverseFolderOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	ReverseFolderOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			owner.currentFolder.setReverseFolderOrdering(this.isSelected());
		}
		catch (IOException ex) {
			Debug.showErrorDialog(owner, ex);
		}
		// These steps also run after an IOException dialog, so the display matches the setting the
		// folder actually holds.
		owner.currentFolder.invalidate();
		owner.viewFolder(owner.currentFolder);
		owner.refreshCurrentNode();
	}
}
