package se.dradedex.component;

import javax.swing.AbstractAction;

/**
 * An action with a selected state, kept under Action.SELECTED_KEY so check box and radio button
 * menu items built from it show and change it.
 */
public abstract class ToggleAction extends AbstractAction {

  public ToggleAction() {
    putValue(SELECTED_KEY, Boolean.FALSE);
  }

  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  public void setSelected(boolean selected) {
    putValue(SELECTED_KEY, Boolean.valueOf(selected));
  }
}
