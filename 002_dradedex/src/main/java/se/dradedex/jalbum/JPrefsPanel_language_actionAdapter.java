/*
 * Forwards each action event unchanged to the preferences window's language_actionPerformed, so
 * that window handles the language control in one of its own methods.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands language choices to the preferences window.
 */
class JPrefsPanel_language_actionAdapter implements ActionListener {
	private final JPreferencesWindow adaptee;

	JPrefsPanel_language_actionAdapter(JPreferencesWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.language_actionPerformed(e);
	}
}
