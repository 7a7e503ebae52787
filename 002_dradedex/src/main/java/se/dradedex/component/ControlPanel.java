package se.dradedex.component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel laid out by a RiverLayout, so components are added with RiverLayout constraints
 * through add(String, Component). A title puts the panel in a titled group border.
 */
public class ControlPanel extends JPanel {

  public ControlPanel() {
    super(new RiverLayout());
  }

  public void setTitle(String title) {
    setBorder(BorderFactory.createTitledBorder(title));
  }
}
