/*
 * Delegates to the explorer's selection model to select every item; no repaint or sync is done
 * here.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Select all photos.
 */
class SelectAllAction extends AbstractAction {
	private final JAlbumExplorer owner;

	SelectAllAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.explorer.selectionModel.selectAll();
	}
}
