/*
 * Builds the general tab of the skin settings from two panels, a general panel above a meta-tag
 * panel, each filled with controls from the inherited ui object and plain JLabel captions.
 * Placement rests entirely on the constraint strings given to add, with "br" opening each new row.
 */
import javax.swing.Box;
import javax.swing.JLabel;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

public class SkinGeneralSection extends SkinAbstractSection {

    /**
     * The general panel opens with "p vtop hfill" and the meta-tag panel follows in its own "p"
     * paragraph, so the two stack in call order.
     */
    public SkinGeneralSection(SkinPanel parent) {

        // must always be called in all tab initialization methods
        super(new RiverLayout(0, 0),parent);

        add("p vtop hfill",getGeneralPanel());
        add("p hfill",getMetaTagsPanel());
    }

    /**
     * This method builds the GUI for the general panel.
     * @return The general GUI.
     */
    private ControlPanel getGeneralPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("General",5,3);

        panel.add("hfill", ui.includeKeyboardSupport);
        panel.add("tab hfill", ui.includeSaveProtection);
        panel.add("br hfill", ui.includeFirstLastPageActions);
        panel.add("tab hfill", ui.includeJumpToPageAction);
        // The glue takes the first slot of this row so the navigation-help control falls in the
        // tab column used by the two rows above.
        panel.add("br", Box.createGlue());
        panel.add("tab hfill", ui.includeNavigationHelpTips);

        panel.add("br", new JLabel("Navigation Bar Location"));
        panel.add(ui.navigationBarVerticalLocation);
        panel.add("tab", new JLabel("Context Help Style"));
        panel.add(ui.contextHelpStyle);
        panel.add("br", new JLabel("Icon Set"));
        panel.add(ui.iconSet);
        panel.add("tab", new JLabel("Language"));
        panel.add(ui.language);

        panel.add("br", new JLabel("Album Title"));
        panel.add("hfill", ui.title);

        panel.add("br", new JLabel("External HOME Path"));
        panel.add("hfill", ui.externalHomePath);

        panel.add("br",new JLabel("Copyright Message"));
        panel.add("hfill", ui.albumCopyright);

        // The strut inserts 15 pixels of vertical space before the two-line note about the
        // external home path.
        panel.add("br", Box.createVerticalStrut(15));
        panel.add("br", new JLabel("Note: Please make sure you've started External HOME Path "
                + "with http:// if it's an absolute URL."));
        // The leading spaces indent this second line under the text of the first, as the note is
        // split across two labels.
        panel.add("br", new JLabel("           Otherwise it will be treated as a relative one."));

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the meta tags panel.
     * @return The meta tags GUI.
     */
    private ControlPanel getMetaTagsPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("Meta Tags",3);

        // This panel uses the two-argument createControlPanel overload, unlike the three-argument
        // calls elsewhere.
        panel.add(new JLabel("Note: Meta tags are inserted into head section " +
                "of your album pages"));
        panel.add("br hfill", ui.includeMetaTagsOnIndex);
        panel.add("hfill", ui.includeMetaTagsOnSlides);

        panel.add("br hfill", ui.includeMetaTagCopyright);

        panel.add("br",new JLabel("Meta-Tag Description"));
        panel.add("tab hfill", ui.metaTagDescription);

        panel.add("br",new JLabel("Meta-Tag Keywords"));
        panel.add("tab hfill", ui.metaTagKeywords);

        panel.add("br",new JLabel("Meta-Tag Rating"));
        panel.add("tab", ui.metaTagRating);

        panel.add("br",new JLabel("Meta-Tag Robots"));
        panel.add("tab", ui.metaTagRobots);

        // return panel
        return panel;
    }
}
