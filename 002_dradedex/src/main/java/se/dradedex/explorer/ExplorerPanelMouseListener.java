/*
 * Handles presses and releases on the explorer panel: a press records the start point and a
 * zero-size rubberband that the drag listener later grows, and a release clears it.
 */
package se.dradedex.explorer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts and ends rubberband selection in the explorer panel.
 */
class ExplorerPanelMouseListener extends MouseAdapter {
	private final JAlbumExplorer owner;

	ExplorerPanelMouseListener(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e) {
		owner.explorer.requestFocus();
		owner.startingPoint = e.getPoint();
		owner.explorer.rubberband = new Rectangle(owner.startingPoint);
		// Without Control, as judged by isPortableControlDown, or Shift, a press starts a fresh
		// selection; with either held, the existing selection is kept.
		if (!JAlbumExplorer.isPortableControlDown(e) && !e.isShiftDown()) {
			owner.explorer.selectionModel.deselectAll();
		}
		owner.handlePasteActionEnabling();
		owner.maybeShowPopup(e, owner.explorerPopup);
	}

	public void mouseReleased(MouseEvent e) {
		owner.explorer.rubberband = null;
		owner.explorer.repaint();
		Component[] comps = owner.explorer.getComponents();
		// Clears the rubberbanded mark on every child; each child must be a JAlbumObject or the
		// cast fails.
		for (int i = 0; i < comps.length; i++) {
			JAlbumObject jao = (JAlbumObject) comps[i];
			jao.resetRubberbanded();
		}
		owner.handlePasteActionEnabling();
		owner.maybeShowPopup(e, owner.explorerPopup);
	}
}
