/*
 * Marks each selected item included and visible, then calls syncModel and repaints the tree.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;

/**
 * Mark the currently selected photos as included.
 */
class IncludeAction extends AbstractAction {
	private final JAlbumExplorer owner;

	IncludeAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		LinkedList list = owner.explorer.selectionModel.getSelectedObjects();
		for (Iterator it = list.iterator(); it.hasNext();) {
			JAlbumObject jao = (JAlbumObject) it.next();
			jao.setIncluded(true);
			// Visibility is restored unconditionally, undoing the hiding that exclusion applies
			// when hide-excluded is checked.
			jao.setVisible(true);
		}
		owner.syncModel();
		owner.tree.repaint();
	}
}
