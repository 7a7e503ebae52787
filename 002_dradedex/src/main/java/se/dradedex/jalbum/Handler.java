package se.dradedex.jalbum;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Reports an operation that had to be given up: the stack trace goes to the console and the
 * message to the user.
 */
class Handler {

	static void quit(Component parent, Exception e, String message) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(parent, message, Msg.getString("ui.windowTitle"), JOptionPane.ERROR_MESSAGE);
	}
}
