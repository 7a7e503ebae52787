/*
 * Calls the owner's adjustOrientation with false; RotateRightAction passes true, so the flag alone
 * selects the direction.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Rotate the selected photos counterclockwise.
 */
class RotateLeftAction extends AbstractAction {
	private final JAlbumExplorer owner;

	RotateLeftAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.adjustOrientation(false);
	}
}
