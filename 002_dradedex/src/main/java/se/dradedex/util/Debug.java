package se.dradedex.util;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Error reporting: the stack trace goes to the error stream and the error to a dialog.
 */
public class Debug {
    public static void showErrorDialog(Component parent, Throwable t) {
        t.printStackTrace();
        String message = t.getMessage() != null ? t.getMessage() : t.toString();
        JOptionPane.showMessageDialog(parent, message, t.getClass().getName(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the error text and stack trace in a text area the user can select and copy from.
     */
    public static void showCopyableError(Component parent, Throwable t, String title) {
        t.printStackTrace();
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        JTextArea text = new JTextArea(sw.toString(), 15, 60);
        text.setEditable(false);
        JOptionPane.showMessageDialog(parent, new JScrollPane(text), title, JOptionPane.ERROR_MESSAGE);
    }
}
