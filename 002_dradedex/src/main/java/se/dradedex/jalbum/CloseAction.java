/*
 * Swing action that only hides the given marketing dialog, via setVisible(false), when it is
 * triggered.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
	private final JMarketingDialog dialog;

	CloseAction(JMarketingDialog parent, String name) {
		super(name);
		this.dialog = parent;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
