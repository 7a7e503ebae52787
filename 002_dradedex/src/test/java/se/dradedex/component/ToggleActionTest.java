/*
 * Binds a check-box menu item to a ToggleAction: selecting the action ticks the item, and clicking
 * the item clears the action's selection before actionPerformed runs, so the handler reads false.
 */
package se.dradedex.component;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.Test;

class ToggleActionTest {

  @Test
  void menuItemFollowsAndChangesTheSelection() {
    final boolean[] seen = new boolean[1];
    ToggleAction action = new ToggleAction() {
      public void actionPerformed(ActionEvent e) {
        seen[0] = isSelected();
      }
    };
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    action.setSelected(true);
    assertTrue(item.isSelected());
    item.doClick();
    assertFalse(action.isSelected());
    assertFalse(seen[0]);
  }
}
