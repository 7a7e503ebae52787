/*
 * Styles a label as a link, with blue underlined text and a hand cursor, and opens its url in the
 * browser when clicked. The click handler reads the url field at click time, so setURL changes
 * where later clicks go.
 */
package se.dradedex.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.util.Collections;

import javax.swing.JLabel;

import se.dradedex.util.Debug;
import edu.stanford.ejalbert.BrowserLauncher;

/**
 * A label that looks like a link. Clicking it opens its URL (also "mailto:") in the browser.
 */
public class JLinkLabel extends JLabel {
  private String url;

  public JLinkLabel() {
    this(null, "");
  }

  public JLinkLabel(String text) {
    this(null, text);
  }

  public JLinkLabel(String url, String text) {
    super(text);
    this.url = url;
    setForeground(Color.blue);
    setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The no-argument and text-only constructors leave url null, so clicks do nothing until
        // setURL is called.
        if (JLinkLabel.this.url == null) return;
        try {
          BrowserLauncher.openURL(JLinkLabel.this.url);
        } catch (IOException ex) {
          Debug.showErrorDialog(JLinkLabel.this, ex);
        }
      }
    });
  }

  public void setURL(String url) {
    this.url = url;
  }
}
