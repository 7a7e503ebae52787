package se.dradedex.explorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggle between using (or unusing) a photo as thumbnail for the current folder.
 */
class UseAsFolderThumbnailAction extends AbstractAction {
	private final JAlbumExplorer owner;

	UseAsFolderThumbnailAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the focused object is used, not the rest of the selection.
		JAlbumObject jao = owner.explorer.selectionModel.getFocusedObject();
		if (owner.useAsFolderThumbnailMenuItem.isSelected()) {
			owner.currentFolder.setRepresentingIconFile(jao.ao.getFile());
		}
		else {
			// Unticking clears the folder's representing icon.
			owner.currentFolder.setRepresentingIconFile(null);
		}
		// Repaint so the changed folder thumbnail shows.
		owner.explorer.repaint();
	}
}
