/*
 * Applies this toggle's selected state as the current folder's folders-first setting, then
 * invalidates and re-views the folder.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.io.IOException;

import se.dradedex.component.ToggleAction;
import se.dradedex.util.Debug;

/**
 * Show folders first for the current folder.
 */
class FoldersFirstAction extends ToggleAction {
	private final JAlbumExplorer owner;

	FoldersFirstAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			owner.currentFolder.setFoldersFirst(this.isSelected());
		}
		catch (IOException ex) {
			Debug.showErrorDialog(owner, ex);
		}
		// Runs even after an IOException has been shown, so the view is rebuilt from whatever
		// setting the folder now holds.
		owner.currentFolder.invalidate();
		owner.viewFolder(owner.currentFolder);
	}
}
