package se.dradedex.jalbum;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * A read-only block of text in the dialog's font. Text starting with &lt;html&gt; is shown as
 * HTML, and its links open in the browser.
 */
public class JSmartTextPane extends JTextPane {

	public JSmartTextPane(String text) {
		if (text.startsWith("<html>"))
			setContentType("text/html");
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		setFont(UIManager.getFont("Label.font"));
		setText(text);
		setEditable(false);
		setOpaque(false);
		setFocusable(false);
		addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						BrowserLauncher.openURL(e.getDescription());
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
}
