package se.dradedex.jalbum;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A JFrame with message boxes in the old MessageBox style. The low four bits of the flags choose
 * the buttons (0 OK, 1 OK/Cancel, 3 Yes/No/Cancel, 4 Yes/No), the next four the icon (16 error,
 * 32 question, 48 warning, 64 information). A message box returns 1 for Yes or OK, 0 for No and
 * 2 for Cancel or a closed box.
 */
public class EasyJFrame extends JFrame {

	public int messageBox(String msg) {
		return messageBox(msg, 0);
	}

	public int messageBox(String msg, int flags) {
		return messageBox(msg, flags, getTitle());
	}

	/**
	 * May be called from any thread; the box is always shown on the event thread.
	 */
	public int messageBox(final String msg, final int flags, final String title) {
		if (!SwingUtilities.isEventDispatchThread()) {
			final int[] result = {2};
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						result[0] = messageBox(msg, flags, title);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result[0];
		}
		int[] optionTypes = {JOptionPane.DEFAULT_OPTION, JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.YES_NO_OPTION};
		int[] messageTypes = {JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.WARNING_MESSAGE, JOptionPane.INFORMATION_MESSAGE};
		int buttons = flags & 0x0f;
		int icon = (flags & 0xf0) >> 4;
		int answer = JOptionPane.showConfirmDialog(this, msg, title,
				buttons < optionTypes.length ? optionTypes[buttons] : JOptionPane.DEFAULT_OPTION,
				icon < messageTypes.length ? messageTypes[icon] : JOptionPane.PLAIN_MESSAGE);
		switch (answer) {
			case JOptionPane.YES_OPTION:
				return 1;
			case JOptionPane.NO_OPTION:
				return 0;
			default:
				return 2;
		}
	}
}
