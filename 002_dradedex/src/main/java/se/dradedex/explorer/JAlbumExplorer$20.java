package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Select all photos.
 */
class JAlbumExplorer$20 extends AbstractAction {
	private final JAlbumExplorer owner;

	JAlbumExplorer$20(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Delegates to the explorer panel's selection model.
		owner.explorer.selectionModel.selectAll();
	}
}
