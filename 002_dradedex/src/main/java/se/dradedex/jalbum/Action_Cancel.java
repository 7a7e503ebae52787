package se.dradedex.jalbum;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Puts back the saved preferences and hides the dialog.
 */
class Action_Cancel extends AbstractAction {
	private final JPreferencesWindow dialog;

	Action_Cancel(JPreferencesWindow parent, String name) {
		super(name);
		this.dialog = parent;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.cancelPreferences();
		dialog.setVisible(false);
	}
}
