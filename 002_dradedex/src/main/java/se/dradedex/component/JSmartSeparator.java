/*
 * Paints the label text, then a two-pixel etched line from past the text to the right edge in the
 * look and feel's separator colors.
 */
package se.dradedex.component;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A titled separator: its text followed by a line to the right edge.
 */
public class JSmartSeparator extends JLabel {

  public JSmartSeparator(String text) {
    super(text);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    String text = getText();
    // With no text the line starts at x 0; otherwise it starts 4 pixels after the text.
    int x = text == null || text.length() == 0 ? 0 : getInsets().left + getFontMetrics(getFont()).stringWidth(text) + 4;
    int y = getHeight() / 2;
    g.setColor(UIManager.getColor("Separator.foreground"));
    g.drawLine(x, y, getWidth(), y);
    g.setColor(UIManager.getColor("Separator.background"));
    g.drawLine(x, y + 1, getWidth(), y + 1);
  }
}
