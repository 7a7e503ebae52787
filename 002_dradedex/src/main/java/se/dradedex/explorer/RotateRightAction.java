/*
 * Calls the owner's adjustOrientation with true; RotateLeftAction passes false, so the flag alone
 * selects the direction.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Rotate the selected photos clockwise.
 */
class RotateRightAction extends AbstractAction {
	private final JAlbumExplorer owner;

	RotateRightAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.adjustOrientation(true);
	}
}
