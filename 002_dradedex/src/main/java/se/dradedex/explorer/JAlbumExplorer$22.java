package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Start a slideshow.
 */
class JAlbumExplorer$22 extends AbstractAction {
	private final JAlbumExplorer owner;

	JAlbumExplorer$22(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// The slideshow itself is handled by the owner.
		owner.startSlideshow();
	}
}
