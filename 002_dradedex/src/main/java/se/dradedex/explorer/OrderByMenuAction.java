/*
 * Action whose actionPerformed does nothing; firing it changes no state and triggers no refresh.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An empty action.
 */
class OrderByMenuAction extends AbstractAction {
	private final JAlbumExplorer owner;

	OrderByMenuAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
