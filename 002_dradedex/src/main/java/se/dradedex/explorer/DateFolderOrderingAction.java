/*
 * Toggle action that hands the date constant to the owner's setFolderOrdering, the folder-ordering
 * counterpart of the setOrdering call used by the photo ordering actions.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set date folder ordering for the current folder.
 */
class DateFolderOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	DateFolderOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setFolderOrdering(AlbumObject.ORDER_BY_DATE);
	}
}
