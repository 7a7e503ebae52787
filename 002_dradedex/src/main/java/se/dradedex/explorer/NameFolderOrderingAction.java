/*
 * Toggle action that hands the name constant to the owner's setFolderOrdering, the folder-ordering
 * counterpart of the setOrdering call used for photos.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set name folder ordering for the current folder.
 */
class NameFolderOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	NameFolderOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setFolderOrdering(AlbumObject.ORDER_BY_NAME);
	}
}
