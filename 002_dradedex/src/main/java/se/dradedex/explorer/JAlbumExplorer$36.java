package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An empty action.
 */
class JAlbumExplorer$36 extends AbstractAction {
	private final JAlbumExplorer owner;

	JAlbumExplorer$36(JAlbumExplorer owner) {
		this.owner = owner;
	}

	/**
	 * Triggering this action has no effect.
	 */
	public void actionPerformed(ActionEvent e) {
	}
}
