/*
 * Opens property editors: one for each object selected in the explorer, or, with nothing selected,
 * one for the current folder wrapped as a JAlbumObject.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;

/**
 * Show the property editor.
 */
class PropertiesAction extends AbstractAction {
	private final JAlbumExplorer owner;

	PropertiesAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		LinkedList list = owner.explorer.selectionModel.getSelectedObjects();
		// An empty selection leaves the loop below idle, so only the folder editor opens.
		if (list.size() == 0) {
			JAlbumObject jao = new JAlbumObject(owner.currentFolder, owner.explorer);
			jao.openPropertyEditor(owner.explorer);
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			JAlbumObject jao = (JAlbumObject) it.next();
			jao.openPropertyEditor();
		}
	}
}
