package se.dradedex.component;

import java.util.Stack;

import javax.swing.JLabel;

/**
 * A status label that can show a temporary text over its current one.
 */
public class JStackLabel extends JLabel {
  private Stack<String> previous = new Stack<String>();

  /**
   * Shows the text until popText(text) is called.
   */
  public void pushText(String text) {
    previous.push(getText());
    setText(text);
  }

  /**
   * Ends the temporary text pushed last, restoring the text it covered. If another text was set
   * meanwhile, that one stays.
   */
  public void popText(String text) {
    if (previous.isEmpty()) return;
    String restored = previous.pop();
    if (text.equals(getText())) setText(restored);
  }
}
