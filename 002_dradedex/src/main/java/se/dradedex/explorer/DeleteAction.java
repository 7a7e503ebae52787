/*
 * Deletes the explorer's selected items and removes their components from the panel. Nothing
 * happens on an empty selection; when any non-link item is selected the user must answer Yes
 * first. Errors are shown in a dialog, and the panel and current tree node are refreshed
 * afterwards.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import se.dradedex.jalbum.Msg;
import se.dradedex.jalbum.PermissionException;
import se.dradedex.util.Debug;

/**
 * Delete the selected photos. If physical files were asked for deletion we ask for permission.
 */
class DeleteAction extends AbstractAction {
	private final JAlbumExplorer owner;

	DeleteAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		LinkedList list = owner.explorer.selectionModel.getSelectedObjects();
		if (list.size() == 0) {
			return;
		}
		// Counts selected items that are not links; only these trigger the confirmation, so a
		// selection made only of links is deleted without asking. For example, two photos and one
		// link give a count of 2.
		int physicalFilesOrFoldersSelected = 0;
		for (Iterator it = list.iterator(); it.hasNext();) {
			JAlbumObject jao = (JAlbumObject) it.next();
			if (jao.ao.isLink()) {
				continue;
			}
			else {
				physicalFilesOrFoldersSelected++;
			}
		}
		if (physicalFilesOrFoldersSelected > 0) {
			int answer =
				JOptionPane.showConfirmDialog(
					owner,
					MessageFormat.format(Msg.getString("edit.deletePermanentlyInfo"), new Integer(physicalFilesOrFoldersSelected)),
					Msg.getString("edit.deleteFilesTitle"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}
		try {
			// Deletes every selected item, links included, and removes its component, in selection
			// order; the first exception ends the loop and leaves later items in place.
			for (Iterator it = list.iterator(); it.hasNext();) {
				JAlbumObject jao = (JAlbumObject) it.next();
				jao.ao.delete();
				owner.explorer.remove(jao);
			}
		}
		catch (IOException ex) {
			Debug.showErrorDialog(owner, ex);
		}
		catch (PermissionException ex) {
			JOptionPane.showMessageDialog(
				owner,
				ex.getMessage(),
				Msg.getString("edit.deleteFilesTitle"),
				JOptionPane.ERROR_MESSAGE);
		}
		// Runs whether or not deletion failed, so the panel layout and the current tree node
		// reflect whatever was removed before an error.
		owner.explorer.validate();
		owner.explorer.repaint();
		owner.refreshCurrentNode();
	}
}
