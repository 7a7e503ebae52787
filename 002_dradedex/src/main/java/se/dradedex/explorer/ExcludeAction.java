/*
 * Marks each selected item excluded, then calls syncModel and repaints the tree so the change
 * shows there.
 */
package se.dradedex.explorer;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;

/**
 * Mark the currently selected photos as excluded.
 */
class ExcludeAction extends AbstractAction {
	private final JAlbumExplorer owner;

	ExcludeAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		LinkedList list = owner.explorer.selectionModel.getSelectedObjects();
		// The hide-excluded menu state is read once; when checked, excluded items also disappear
		// from the panel.
		boolean hideExcluded = owner.hideExcludedMenuItem.isSelected();
		for (Iterator it = list.iterator(); it.hasNext();) {
			JAlbumObject jao = (JAlbumObject) it.next();
			jao.setIncluded(false);
			if (hideExcluded) {
				jao.setVisible(false);
			}
		}
		owner.syncModel();
		owner.tree.repaint();
	}
}
