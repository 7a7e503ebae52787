package se.dradedex.jalbum;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Glass pane of the main window: shows the preview image of a skin and style, or a text when
 * there is none, centered over the window while the skin or style list is open.
 */
public class JSkinPreview extends JComponent {
  Image image;
  String text;

  public JSkinPreview() {
    setOpaque(false);
  }

  public void setImage(File f) {
    image = new ImageIcon(f.getAbsolutePath()).getImage();
    text = null;
    repaint();
  }

  public void setText(String text) {
    this.text = text;
    image = null;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    int w = 240, h = 60;
    if (image != null) {
      w = image.getWidth(this);
      h = image.getHeight(this);
    }
    int x = (getWidth() - w) / 2, y = (getHeight() - h) / 2;
    g.setColor(Color.white);
    g.fillRect(x - 4, y - 4, w + 8, h + 8);
    g.setColor(Color.gray);
    g.drawRect(x - 4, y - 4, w + 7, h + 7);
    if (image != null) g.drawImage(image, x, y, this);
    else if (text != null) {
      FontMetrics fm = g.getFontMetrics();
      g.setColor(Color.black);
      g.drawString(text, x + (w - fm.stringWidth(text)) / 2, y + (h + fm.getAscent()) / 2);
    }
  }
}
