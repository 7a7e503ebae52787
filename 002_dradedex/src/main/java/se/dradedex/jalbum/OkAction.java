package se.dradedex.jalbum;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the preferences into the defaults file and hides the dialog.
 */
class OkAction extends AbstractAction {
	private final JPreferencesWindow dialog;

	OkAction(JPreferencesWindow parent, String name) {
		super(name);
		this.dialog = parent;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.savePreferences();
		dialog.setVisible(false);
	}
}
