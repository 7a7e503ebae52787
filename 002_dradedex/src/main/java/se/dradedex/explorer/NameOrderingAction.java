/*
 * Toggle action that, when fired, passes the name ordering constant to the owning explorer's
 * setOrdering for the current folder's items.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set name ordering for the current folder.
 */
class NameOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	NameOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setOrdering(AlbumObject.ORDER_BY_NAME);
	}
}
