package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands look and feel choices to the preferences window.
 */
class JPrefsPanel_lookAndFeel_actionAdapter implements ActionListener {
	private final JPreferencesWindow adaptee;

	JPrefsPanel_lookAndFeel_actionAdapter(JPreferencesWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.lookAndFeel_actionPerformed(e);
	}
}
