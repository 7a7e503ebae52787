/*
 * Calls the owner's startSlideshow when fired; no other state is touched here.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Start a slideshow.
 */
class SlideShowAction extends AbstractAction {
	private final JAlbumExplorer owner;

	SlideShowAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.startSlideshow();
	}
}
