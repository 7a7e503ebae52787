/*
 * Places the components side by side in one row at full inner height. layoutContainer first gives
 * each percentage or unconstrained component its width and subtracts it from the room left, then
 * splits that remainder among the "*" components. The preferred size only sums preferred widths
 * and ignores the constraints.
 */
package se.dradedex.component.buttonbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out in one row at the container's full height. A component's constraint is a
 * percentage of the width ("25%"), "*" for an equal share of the width that remains, or none for
 * its preferred width.
 */
public class PercentLayout implements LayoutManager2 {
  private Map<Component, String> constraints = new HashMap<Component, String>();

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int width = parent.getWidth() - in.left - in.right;
      int height = parent.getHeight() - in.top - in.bottom;
      Component[] comps = parent.getComponents();
      int[] widths = new int[comps.length];
      // rest starts at the inner width and loses each fixed width, so it goes negative when the
      // fixed widths exceed the width; star widths are then clamped to 0.
      int rest = width, stars = 0;
      for (int i = 0; i < comps.length; i++) {
        String c = constraints.get(comps[i]);
        // A percentage is taken of the inner width and truncated, so 25% of 397 gives 99; a null
        // constraint means the preferred width.
        if ("*".equals(c)) stars++;
        else rest -= widths[i] = c != null && c.endsWith("%")
            ? width * Integer.parseInt(c.substring(0, c.length() - 1).trim()) / 100
            : comps[i].getPreferredSize().width;
      }
      int x = in.left, star = 0;
      for (int i = 0; i < comps.length; i++) {
        if ("*".equals(constraints.get(comps[i]))) {
          // Consecutive differences of rest*k/stars make the star shares add up to exactly rest:
          // rest 10 over 3 stars gives 3, 3 and 4.
          widths[i] = Math.max(0, rest * (star + 1) / stars - rest * star / stars);
          star++;
        }
        // Components go left to right in container order, each at the top inset with the full
        // inner height.
        comps[i].setBounds(x, in.top, widths[i], height);
        x += widths[i];
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int width = 0, height = 0;
      for (Component c : parent.getComponents()) {
        Dimension d = c.getPreferredSize();
        width += d.width;
        height = Math.max(height, d.height);
      }
      return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public void addLayoutComponent(String name, Component comp) {
    constraints.put(comp, name);
  }

  public void addLayoutComponent(Component comp, Object constraint) {
    constraints.put(comp, (String) constraint);
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
  }
}
