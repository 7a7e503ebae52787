package se.dradedex.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays components out left to right in lines, as text flows. The constraint of a component is a
 * string of words separated by spaces: "br" starts a new line, "p" a new paragraph (a new line
 * after an extra gap), "tab" moves to the next tab stop (tab stops line up across all lines, like
 * the label and field columns of a form), "hfill" widens the component to the line's right edge,
 * or up to the next tab stop when a tab follows in the line (hfill components that reach the same
 * edge share the room), "vfill" gives the line the remaining
 * height, "vtop" aligns the component to the top of its line instead of its middle, and "left",
 * "right" and "center" align the line.
 */
public class RiverLayout implements LayoutManager2 {
  /** Extra space above a paragraph, added to the vertical gap. */
  static final int PARAGRAPH_GAP = 8;

  private int hgap;
  private int vgap;
  private Insets extraInsets = new Insets(5, 5, 5, 5);
  private Map<Component, String> constraints = new HashMap<Component, String>();

  public RiverLayout() {
    this(10, 5);
  }

  public RiverLayout(int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Sets the margins kept inside the container's own insets.
   */
  public void setExtraInsets(Insets extraInsets) {
    this.extraInsets = extraInsets;
  }

  /** One line of components, with the widths of its tab segments and their hfill counts. */
  private static class Line {
    List<Component> components = new ArrayList<Component>();
    List<Integer> segments = new ArrayList<Integer>();
    List<Integer> fills = new ArrayList<Integer>();
    int gap, height;
    boolean vfill;
    double align;

    int width(int[] tabs) {
      int last = segments.size() - 1;
      return tabs[last] + segments.get(last);
    }

    /** The room left in segment k: up to the next tab stop, or to the right edge for the last one. */
    int extra(int k, int[] tabs, int width, int hgap) {
      return (k < segments.size() - 1 ? tabs[k + 1] - hgap : width) - tabs[k] - segments.get(k);
    }
  }

  private boolean has(Component c, String word) {
    String s = constraints.get(c);
    return s != null && (" " + s + " ").indexOf(" " + word + " ") >= 0;
  }

  /**
   * Splits the visible components into lines.
   */
  private List<Line> lines(Container parent) {
    List<Line> lines = new ArrayList<Line>();
    Line line = null;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      if (line == null || has(c, "br") || has(c, "p")) {
        line = new Line();
        if (!lines.isEmpty()) line.gap = has(c, "p") ? vgap + PARAGRAPH_GAP : vgap;
        line.segments.add(0);
        line.fills.add(0);
        lines.add(line);
      }
      Dimension d = c.getPreferredSize();
      int last = line.segments.size() - 1;
      if (has(c, "tab")) {
        line.segments.add(d.width);
        line.fills.add(0);
      }
      else line.segments.set(last, line.components.isEmpty() ? d.width : line.segments.get(last) + hgap + d.width);
      line.components.add(c);
      line.height = Math.max(line.height, d.height);
      last = line.segments.size() - 1;
      if (has(c, "hfill")) line.fills.set(last, line.fills.get(last) + 1);
      if (has(c, "vfill")) line.vfill = true;
      if (has(c, "left")) line.align = 0;
      if (has(c, "center")) line.align = 0.5;
      if (has(c, "right")) line.align = 1;
    }
    return lines;
  }

  /**
   * Tab stop k is where the widest segment k-1 ends, among the lines that reach stop k.
   */
  private int[] tabStops(List<Line> lines) {
    int n = 1;
    for (Line line : lines) n = Math.max(n, line.segments.size());
    int[] tabs = new int[n];
    for (int k = 1; k < n; k++) {
      for (Line line : lines) {
        if (line.segments.size() <= k) continue;
        int w = line.segments.get(k - 1);
        tabs[k] = Math.max(tabs[k], tabs[k - 1] + w + (w > 0 ? hgap : 0));
      }
    }
    return tabs;
  }

  private Insets insets(Container parent) {
    Insets i = parent.getInsets();
    return new Insets(i.top + extraInsets.top, i.left + extraInsets.left, i.bottom + extraInsets.bottom, i.right + extraInsets.right);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = insets(parent);
      List<Line> lines = lines(parent);
      int[] tabs = tabStops(lines);
      int width = parent.getWidth() - in.left - in.right;
      int vfills = 0, height = 0;
      for (Line line : lines) {
        if (line.vfill) vfills++;
        height += line.gap + line.height;
      }
      int extraHeight = Math.max(0, parent.getHeight() - in.top - in.bottom - height);
      int y = in.top;
      for (Line line : lines) {
        y += line.gap;
        int h = line.height + (line.vfill ? extraHeight / vfills : 0);
        int last = line.segments.size() - 1;
        int shift = line.fills.get(last) > 0 ? 0 : (int) (Math.max(0, width - line.width(tabs)) * line.align);
        int x = in.left + shift, seg = 0, fill = 0, extra = line.extra(0, tabs, width, hgap);
        for (Component c : line.components) {
          Dimension d = c.getPreferredSize();
          if (has(c, "tab")) {
            x = in.left + shift + tabs[++seg];
            fill = 0;
            extra = line.extra(seg, tabs, width, hgap);
          } else if (c != line.components.get(0)) x += hgap;
          int w = d.width;
          if (has(c, "hfill")) {
            int n = line.fills.get(seg);
            w = Math.max(0, w + extra * (fill + 1) / n - extra * fill / n);
            fill++;
          }
          int ch = has(c, "vfill") ? h : Math.min(h, d.height);
          c.setBounds(x, has(c, "vtop") ? y : y + (h - ch) / 2, w, ch);
          x += w;
        }
        y += h;
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = insets(parent);
      List<Line> lines = lines(parent);
      int[] tabs = tabStops(lines);
      int width = 0, height = 0;
      for (Line line : lines) {
        width = Math.max(width, line.width(tabs));
        height += line.gap + line.height;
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
