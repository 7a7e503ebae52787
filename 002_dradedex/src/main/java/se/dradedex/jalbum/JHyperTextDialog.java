package se.dradedex.jalbum;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message box whose message is HTML with working links, with the icon of the given
 * JOptionPane message type and an OK button.
 */
public class JHyperTextDialog extends JDialog {

	public JHyperTextDialog(Dialog owner, String title, String html, int messageType) {
		super(owner, title, true);
		JOptionPane optionPane = new JOptionPane(new JSmartTextPane(html), messageType);
		optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				dispose();
			}
		});
		setContentPane(optionPane);
		pack();
		setLocationRelativeTo(owner);
	}
}
