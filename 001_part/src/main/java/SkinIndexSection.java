import javax.swing.JLabel;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

/**
 * Index tab. The effects panel goes on top and the displayed information panel below it.
 */
public class SkinIndexSection extends SkinAbstractSection {

    public SkinIndexSection(SkinPanel parent) {

        // must always be called in all tab initialization methods
        super(new RiverLayout(0, 0),parent);

        // The add order here sets the vertical order, not the order the methods are declared in.
        add("p vtop hfill",getIndexEffectsPanel());
        add("p hfill",getIndexContentPanel());
    }

    /**
     * This method builds the GUI for the index content panel.
     * @return The index page content GUI.
     */
    private ControlPanel getIndexContentPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Index Displayed Information",3);

        // Every content field uses "tab hfill", so all six start at one column and stretch to the
        // panel width.
        panel.add(new JLabel("Index HTML Title"));
        panel.add("tab hfill", ui.indexHtmlTitleContent);

        panel.add("br",new JLabel("Thumbnail Tooltip Content"));
        panel.add("tab hfill",ui.thumbnailTooltipContent);

        panel.add("br",new JLabel("Thumbnail Caption Content"));
        panel.add("tab hfill",ui.thumbnailCaptionContent);

        panel.add("br",new JLabel("Folder Tooltip Content"));
        panel.add("tab hfill",ui.folderTooltipContent);

        panel.add("br",new JLabel("Folder Caption Content"));
        panel.add("tab hfill",ui.folderCaptionContent);

        panel.add("br",new JLabel("Breadcrumb Trail Content"));
        panel.add("tab hfill",ui.indexBreadcrumbTrailContent);

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the index effects panel.
     * @return The index page effects GUI.
     */
    private ControlPanel getIndexEffectsPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Page Effects",3);

        // The only option in this panel. "hfill" lets it span the full width.
        panel.add("hfill", ui.includeBlendingEffectOnIndexes);

        // return panel
        return panel;
    }
}
