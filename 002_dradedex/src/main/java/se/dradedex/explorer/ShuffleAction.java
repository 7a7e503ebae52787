/*
 * Randomly reorders the panel's children, re-adds them in that order, syncs the model and records
 * custom ordering for the current folder.
 */
package se.dradedex.explorer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractAction;

import se.dradedex.jalbum.AlbumObject;
import se.dradedex.util.Debug;

/**
 * Random shuffle photos.
 */
class ShuffleAction extends AbstractAction {
	private final JAlbumExplorer owner;

	ShuffleAction(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Component[] comps = owner.explorer.getComponents();
		// Arrays.asList is backed by the array, so shuffling the list permutes comps itself;
		// removing and re-adding in array order then applies it.
		Collections.shuffle(Arrays.asList(comps));
		owner.explorer.removeAll();
		for (int i = 0; i < comps.length; i++) {
			owner.explorer.add(comps[i]);
		}
		owner.explorer.validate();
		owner.explorer.repaint();
		owner.syncModel();
		try {
			// The shuffled result is kept as custom ordering; an IOException here is shown.
			owner.currentFolder.setOrdering(AlbumObject.ORDER_CUSTOM);
			// Skipped when setOrdering throws, leaving the custom ordering toggle and menu
			// enabling unchanged.
			owner.customOrderingAction.setSelected(true);
			owner.handleDisablingOfOrderingMenus();
		}
		catch (IOException ex) {
			Debug.showErrorDialog(owner, ex);
		}
	}
}
