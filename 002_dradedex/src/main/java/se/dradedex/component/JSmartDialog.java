package se.dradedex.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog with a row of buttons for its actions below its content.
 */
public class JSmartDialog extends JDialog {

  public JSmartDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public JSmartDialog(Window owner) {
    super(owner);
  }

  /**
   * Adds a right-aligned row with one button per action below the content pane. The first action
   * is the default button (Enter) and the last one also runs on Escape. The content pane so far
   * keeps the dialog's controls; afterwards getContentPane() returns the panel holding it and the
   * buttons.
   */
  public void registerActions(Action... actions) {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (int i = 0; i < actions.length; i++) {
      JButton button = new JButton(actions[i]);
      buttons.add(button);
      if (i == 0) getRootPane().setDefaultButton(button);
    }
    getRootPane().registerKeyboardAction(actions[actions.length - 1],
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getContentPane(), BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.SOUTH);
    setContentPane(panel);
  }
}
