/*
 * Re-views the owner's current folder through viewFolder when fired, without changing any ordering
 * or selection state.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View the current folder.
 */
class RefreshAction extends AbstractAction {
	private final JAlbumExplorer owner;

	RefreshAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.viewFolder(owner.currentFolder);
	}
}
