package se.dradedex.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class RiverLayoutTest {

  private static JPanel box(int w, int h) {
    JPanel p = new JPanel();
    p.setPreferredSize(new Dimension(w, h));
    return p;
  }

  private static JPanel panel() {
    RiverLayout layout = new RiverLayout(4, 2);
    layout.setExtraInsets(new Insets(0, 0, 0, 0));
    return new JPanel(layout);
  }

  @Test
  void linesTabStopsAndFills() {
    JPanel p = panel();
    JPanel a = box(20, 10), field1 = box(50, 10), unit = box(5, 10);
    JPanel longLabel = box(60, 20), field2 = box(50, 10);
    JPanel para = box(30, 10), area = box(40, 10);
    p.add("hfill", a);
    p.add("tab", field1);
    p.add(unit);
    p.add("br", longLabel);
    p.add("tab hfill", field2);
    p.add("p", para);
    p.add("br vtop hfill vfill", area);
    // widest line: 64 + 50 + 4 + 5; height: 10 + 2 + 20 + 2 + 8 + 10 + 2 + 10
    assertEquals(new Dimension(123, 64), p.getPreferredSize());

    p.setSize(300, 200);
    p.doLayout();
    // the tab stop lines up both fields after the widest label of the column;
    // an hfill before a tab stretches up to the tab stop only
    assertEquals(new Rectangle(0, 0, 60, 10), a.getBounds());
    assertEquals(new Rectangle(64, 0, 50, 10), field1.getBounds());
    assertEquals(new Rectangle(118, 0, 5, 10), unit.getBounds());
    // hfill stretches to the right edge; a smaller component is centred in its line
    assertEquals(new Rectangle(64, 17, 236, 10), field2.getBounds());
    assertEquals(new Rectangle(0, 12, 60, 20), longLabel.getBounds());
    // a paragraph adds its extra gap; vfill takes the remaining height
    assertEquals(new Rectangle(0, 42, 30, 10), para.getBounds());
    assertEquals(new Rectangle(0, 54, 300, 146), area.getBounds());
  }

  @Test
  void lineAlignmentAndSharedFill() {
    JPanel p = panel();
    JPanel right = box(40, 10), centered = box(40, 10), fill1 = box(10, 10), fill2 = box(10, 10);
    p.add("right", right);
    p.add("br center", centered);
    p.add("br hfill", fill1);
    p.add("left hfill", fill2);
    p.setSize(200, 100);
    p.doLayout();
    assertEquals(160, right.getX());
    assertEquals(80, centered.getX());
    // two hfill components share the room left in their line
    assertEquals(new Rectangle(0, 24, 98, 10), fill1.getBounds());
    assertEquals(new Rectangle(102, 24, 98, 10), fill2.getBounds());
  }
}
