package se.dradedex.component;

import javax.swing.JTextField;

/**
 * The program's text field.
 */
public class JSmartTextField extends JTextField {

  public JSmartTextField() {
  }
}
