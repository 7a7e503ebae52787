/*
 * Delegates to the explorer's selection model, which inverts which items are selected; nothing
 * else is refreshed here.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Invert the photo selection.
 */
class InvertSelectionAction extends AbstractAction {
	private final JAlbumExplorer owner;

	InvertSelectionAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.explorer.selectionModel.invertSelection();
	}
}
