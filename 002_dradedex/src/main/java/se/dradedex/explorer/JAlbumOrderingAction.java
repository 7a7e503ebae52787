/*
 * Toggle action that, when fired, passes the jAlbum ordering constant to the owning explorer's
 * setOrdering for the current folder.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set jAlbum ordering for the current folder.
 */
class JAlbumOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	JAlbumOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setOrdering(AlbumObject.ORDER_JALBUM);
	}
}
