import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

/**
 * Base of the skin settings tabs: keeps the SkinPanel whose controls the tab lays out.
 */
public class SkinAbstractSection extends JPanel {
    protected SkinPanel ui;

    public SkinAbstractSection(LayoutManager layout, SkinPanel panel) {
        super(layout);
        ui = panel;
    }

    public SkinAbstractSection(SkinPanel panel) {
        ui = panel;
    }

    protected ControlPanel createControlPanel(String title) {
        return createControlPanel(title, 10);
    }

    protected ControlPanel createControlPanel(String title, int hgap) {
        return createControlPanel(title, hgap, 5);
    }

    /**
     * A panel laid out by RiverLayout with the given gaps; an empty title gives an untitled panel.
     */
    protected ControlPanel createControlPanel(String title, int hgap, int vgap) {
        ControlPanel panel = new ControlPanel();

        panel.setLayout(new RiverLayout(hgap, vgap));
        if (title.length() > 0)
            panel.setTitle(title);
        return panel;
    }

    protected void addToContainer(Component c, Container target, GridBagLayout layout, GridBagConstraints gc) {
        layout.setConstraints(c, gc);
        target.add(c);
    }
}
