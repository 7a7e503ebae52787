/*
 * Toggle action that, when fired, asks the owning explorer to order the current folder's items by
 * camera date through its setOrdering method.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;

/**
 * Set camera date ordering for the current folder.
 */
class CameraDateOrderingAction extends ToggleAction {
	private final JAlbumExplorer owner;

	CameraDateOrderingAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setOrdering(AlbumObject.ORDER_BY_CAMERA_DATE);
	}
}
