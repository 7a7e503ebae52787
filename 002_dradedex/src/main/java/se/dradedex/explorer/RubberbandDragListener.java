/*
 * On each drag, resizes the shared rubberband from the press point to the pointer, scrolls the
 * pointer into view, and marks the children it covers.
 */
package se.dradedex.explorer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Grows the rubberband while dragging and marks the objects it covers by more than
 * a quarter in both directions.
 */
class RubberbandDragListener extends MouseMotionAdapter {
	private final JAlbumExplorer owner;

	RubberbandDragListener(JAlbumExplorer owner) {
		this.owner = owner;
	}

	public void mouseDragged(MouseEvent e) {
		JAlbumExplorer.points2rect(owner.startingPoint, e.getPoint(), owner.explorer.rubberband);
		owner.explorer.scrollRectToVisible(new Rectangle(e.getPoint()));
		Component[] comps = owner.explorer.getComponents();
		Rectangle cr = new Rectangle();
		for (int i = 0; i < comps.length; i++) {
			JAlbumObject jao = (JAlbumObject) comps[i];
			cr.x = jao.getX();
			cr.y = jao.getY();
			cr.width = jao.getWidth();
			cr.height = jao.getHeight();
			Rectangle intersection = owner.explorer.rubberband.intersection(cr);
			// A child counts when overlap exceeds a quarter of its width and height, using integer
			// division: for a 96-wide child, 24 pixels fails and 25 passes. No overlap gives a
			// non-positive intersection size, so it fails.
			jao.setRubberbanded(intersection.width > cr.width / 4 && intersection.height > cr.height / 4);
		}
		owner.explorer.repaint();
	}
}
