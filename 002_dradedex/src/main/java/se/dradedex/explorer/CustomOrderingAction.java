/*
 * Toggle action that, when fired, passes the custom ordering constant to the owning explorer's
 * setOrdering for the current folder's items.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set custom ordering for the current folder.
 */
class CustomOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	CustomOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setOrdering(AlbumObject.ORDER_CUSTOM);
	}
}
