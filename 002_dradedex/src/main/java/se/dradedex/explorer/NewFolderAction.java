/*
 * Creates a folder in the current folder under the localized default name, adds its component, and
 * opens it for editing; an IOException is shown in a dialog.
 */
package se.dradedex.explorer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import se.dradedex.jalbum.AlbumObject;
import se.dradedex.jalbum.Msg;
import se.dradedex.util.Debug;

/**
 * Create a new folder.
 */
class NewFolderAction extends AbstractAction {
	private final JAlbumExplorer owner;

	NewFolderAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			AlbumObject ao = owner.currentFolder.createFolder(Msg.getString("edit.newFolder"));
			JAlbumObject jao = owner.addJAO(ao);
			// Validating lays out the panel first, so the new component's location and size are
			// current when it is scrolled into view.
			owner.explorer.validate();
			owner.explorer.repaint();
			owner.refreshCurrentNode();
			owner.explorer.scrollRectToVisible(new Rectangle(jao.getLocation(), jao.getSize()));
			jao.setEditing(true);
		}
		catch (IOException ex) {
			Debug.showErrorDialog(owner, ex);
		}
	}
}
