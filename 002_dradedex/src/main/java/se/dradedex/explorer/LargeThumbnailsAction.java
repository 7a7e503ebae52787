/*
 * Resizes thumbnail icon bounds from a menu item's state and re-views the current folder.
 */
package se.dradedex.explorer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggle between large and small thumbnails.
 */
class LargeThumbnailsAction extends AbstractAction {
	private final JAlbumExplorer owner;

	LargeThumbnailsAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// The menu item's checked state, not this action's, chooses 160 by 160 or 96 by 96 icon
		// bounds; the folder is then viewed again with them.
		if (owner.largeThumbnailsMenuItem.isSelected()) {
			owner.explorer.setIconBounds(new Dimension(160, 160));
		}
		else {
			owner.explorer.setIconBounds(new Dimension(96, 96));
		}
		owner.viewFolder(owner.currentFolder);
	}
}
