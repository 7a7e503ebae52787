/*
 * Builds the filter-management tab of the skin settings as one Swing panel, arranging controls
 * that already exist on the inherited ui object rather than creating any input controls itself.
 * The constructor calls each private builder once, puts the fixed-shape, zoom, gray-scale and logo
 * panels together on a "General Filters" page, and gives each text-style filter a tab of its own.
 * Every builder lays out a thumbnail group and a slide group of parallel controls, so a setting
 * added for one target normally needs its twin in the other group. A Swing component can have only
 * one parent, so adding any of these ui controls to another container removes it from this tab.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

/**
 * Components are placed only through the constraint strings handed to add; rows of label and
 * control pairs are opened with "br" and continued with "tab", so moving a control means moving
 * its add call together with its constraint.
 */
public class SkinFilterManagementSection extends SkinAbstractSection {

    /**
     * Builds the whole tab in one pass: the four general filter panels go onto their own
     * sub-panel, the tabbed pane is filled, and only then are the note label, the parent's
     * keepFiltersDefinedOutsideFMTabs control and the tabbed pane added to this section, in that
     * top-to-bottom order. The parent argument is handed to the superclass and also read here for
     * that one control.
     */
    public SkinFilterManagementSection(SkinPanel parent) {

        // must always be called in all tab initialization methods
        super(new RiverLayout(1, 1),parent);

        // create filter tabbed pane
        JTabbedPane globalFilterTabs = new JTabbedPane();
        // A plain JPanel with its own RiverLayout holds the four non-text filters so they can
        // share a single tab, while each filter inside it comes from createControlPanel.
        JPanel pnlGeneralFilters = new JPanel(new RiverLayout(0, 0));

        // create warning label
        JLabel label = new JLabel(
            "Note: Use Rebuild All if these settings are changed "+
                    "between album generations.");

        // add filter configuration to general filter panel
        pnlGeneralFilters.add("p vtop",getFixedShapeFilterPanel());
        // No "br" or "p" comes before the zoom and gray-scale panels, so they continue the
        // paragraph opened by the fixed-shape panel; among the three, only the gray-scale panel
        // carries "hfill".
        pnlGeneralFilters.add("left",getZoomFilterPanel());
        pnlGeneralFilters.add("left hfill",getGrayScaleFilterPanel());
        // The logo panel opens a new "p" paragraph below that row, since it holds two sub-panels
        // of its own.
        pnlGeneralFilters.add("p vtop hfill",getLogoFilterPanel());

        // Tabs are added in display order, so their indexes run 0 to 3 from General Filters to
        // Watermark Text Filter; code that selects a tab by index would point elsewhere if this
        // order changed.
        globalFilterTabs.addTab("General Filters",pnlGeneralFilters);
        globalFilterTabs.addTab("Text Filter",getTextFilterPanel());
        globalFilterTabs.addTab("Shadow Text Filter",getShadowTextFilterPanel());
        globalFilterTabs.addTab("Watermark Text Filter",
            getWatermarkTextFilterPanel());

        // add warning label
        label.setToolTipText("For more information on filters, please refer to " +
                "the Documentation and User Guide link on the About tab");
        // The note label is added with no constraint, so it is the first item of this section; its
        // tooltip carries the longer pointer to the documentation.
        add(label);

        // add filter configuration to tab pane
        add("br hfill",parent.keepFiltersDefinedOutsideFMTabs);
        // The tabbed pane comes last and is the only component in this section given "vfill". The
        // control added just above it comes from the parent, not from ui.
        add("p vtop hfill vfill",globalFilterTabs);
    }

    /**
     * This method builds the GUI for the fixed size filter panel.
     * @return The fixed size filter GUI.
     */
    private ControlPanel getFixedShapeFilterPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Fixed Shape/Size", 0, 0);

        // The first control is added without "br" because it opens the panel's first row; each of
        // the other three then starts a row of its own, giving the include and prescale options
        // for thumbnails and then for slides.
        panel.add("hfill", ui.includeFixedShapeFilterOnThumbnails);
        panel.add("br hfill", ui.prescaleFixedShapeFilterOnThumbnails);
        panel.add("br hfill", ui.includeFixedShapeFilterOnSlides);
        panel.add("br hfill", ui.prescaleFixedShapeFilterOnSlides);

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the gray scale filter panel.
     * @return The gray scale filter GUI.
     */
    private ControlPanel getGrayScaleFilterPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Gray Scale", 0, 0);

        // Only include options appear here, with no prescale control, unlike the fixed-shape and
        // zoom panels.
        panel.add("hfill", ui.includeGrayScaleFilterOnThumbnails);
        panel.add("br hfill", ui.includeGrayScaleFilterOnSlides);

        // empty padding rows
        panel.add("br", new JLabel(" "));
        // These label rows add height only; they hold no setting and nothing in this class reads
        // them.
        panel.add("br", new JLabel(" "));
        panel.add("br", new JLabel(" "));

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the zoom filter panel.
     * @return The zoom filter GUI.
     */
    private ControlPanel getZoomFilterPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Zoom", 2, 0);

        // Each include control shares its row with the matching percent field at a tab stop and a
        // "%" label added with no constraint, so the label follows the field directly; the
        // prescale control for the same target then gets a row of its own.
        panel.add("hfill", ui.includeZoomFilterOnThumbnails);
        panel.add("tab", ui.zoomFilterPercentOnThumbnails);
        panel.add(new JLabel("%"));
        panel.add("br hfill", ui.prescaleZoomFilterOnThumbnails);
        panel.add("br hfill", ui.includeZoomFilterOnSlides);
        panel.add("tab", ui.zoomFilterPercentOnSlides);
        panel.add(new JLabel("%"));
        panel.add("br hfill", ui.prescaleZoomFilterOnSlides);

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the logo filter panel.
     * @return The logo filter GUI.
     */
    private ControlPanel getLogoFilterPanel() {

        // create panel and add components
        ControlPanel panel = createControlPanel("Logo", 0, 0);

        // create logo on thumbnails panel
        ControlPanel panelThumbnails = createControlPanel("",2,1);

        // The thumbnail and slide halves are built as separate ControlPanels with empty titles;
        // include and prescale share the first row, with prescale added as "left hfill" rather
        // than on a new row.
        panelThumbnails.add("hfill", ui.includeLogoFilterOnThumbnails);
        panelThumbnails.add("left hfill", ui.prescaleLogoFilterOnThumbnails);

        // Only the logo source field uses "tab hfill"; the align and offset controls below sit at
        // tab stops two to a row, and margin stands alone on the last row.
        panelThumbnails.add("br", new JLabel("Logo Src"));
        panelThumbnails.add("tab hfill", ui.logoFilterSourceOnThumbnails);
        panelThumbnails.add("br", new JLabel("Hor. Align"));
        panelThumbnails.add("tab", ui.logoFilterHorizontalAlignOnThumbnails);
        panelThumbnails.add("tab", new JLabel("Ver. Align"));
        panelThumbnails.add("tab", ui.logoFilterVerticalAlignOnThumbnails);
        panelThumbnails.add("br", new JLabel("Hor. Offset"));
        panelThumbnails.add("tab", ui.logoFilterHorizontalOffsetOnThumbnails);
        panelThumbnails.add("tab", new JLabel("Ver. Offset"));
        panelThumbnails.add("tab", ui.logoFilterVerticalOffsetOnThumbnails);
        panelThumbnails.add("br", new JLabel("Margin"));
        panelThumbnails.add("tab", ui.logoFilterMarginOnThumbnails);

        // create logo on slides panel
        ControlPanel panelSlides = createControlPanel("",2,1);

        // Mirrors the thumbnail group control for control, using the OnSlides fields; keep the two
        // sequences in the same order so both halves line up.
        panelSlides.add("hfill", ui.includeLogoFilterOnSlides);
        panelSlides.add("left hfill", ui.prescaleLogoFilterOnSlides);

        panelSlides.add("br", new JLabel("Logo Src"));
        panelSlides.add("tab hfill", ui.logoFilterSourceOnSlides);
        panelSlides.add("br", new JLabel("Hor. Align"));
        panelSlides.add("tab", ui.logoFilterHorizontalAlignOnSlides);
        panelSlides.add("tab", new JLabel("Ver. Align"));
        panelSlides.add("tab", ui.logoFilterVerticalAlignOnSlides);
        panelSlides.add("br", new JLabel("Hor. Offset"));
        panelSlides.add("tab", ui.logoFilterHorizontalOffsetOnSlides);
        panelSlides.add("tab", new JLabel("Ver. Offset"));
        panelSlides.add("tab", ui.logoFilterVerticalOffsetOnSlides);
        panelSlides.add("br", new JLabel("Margin"));
        panelSlides.add("tab", ui.logoFilterMarginOnSlides);

        // return panel
        panel.add(panelThumbnails);
        // The "return panel" note sits above these adds: the thumbnail group goes in with no
        // constraint and the slide group follows with "hfill", so only the slide group has that
        // fill setting.
        panel.add("hfill",panelSlides);
        return panel;
    }

    /**
     * This method builds the GUI for the text filter panel.
     * @return The text filter GUI.
     */
    private JPanel getTextFilterPanel() {

        // create panel and add components
        JPanel panel = new JPanel(new RiverLayout(2, 1));

        // create text filter on thumbnails panel
        ControlPanel panelThumbnails = createControlPanel("",5,1);

        // Four rows follow the include and prescale pair: text with color and margin, font face
        // with style and size, the two alignments with the anti-alias control, and the two
        // offsets; each setting is a label followed by a control added with "tab".
        panelThumbnails.add("hfill", ui.includeTextFilterOnThumbnails);
        panelThumbnails.add("left hfill", ui.prescaleTextFilterOnThumbnails);

        panelThumbnails.add("br", new JLabel("Text"));
        panelThumbnails.add("tab", ui.textFilterTextOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Color"));
        panelThumbnails.add("tab", ui.textFilterColorOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Margin"));
        panelThumbnails.add("tab",ui.textFilterMarginOnThumbnails);

        panelThumbnails.add("br",new JLabel("Font Face"));
        panelThumbnails.add("tab",ui.textFilterFontFaceOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Style"));
        panelThumbnails.add("tab",ui.textFilterFontStyleOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Size"));
        panelThumbnails.add("tab",ui.textFilterFontSizeOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Align"));
        panelThumbnails.add("tab",ui.textFilterHorizontalAlignOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Align"));
        panelThumbnails.add("tab",ui.textFilterVerticalAlignOnThumbnails);
        // The anti-alias control has no JLabel before it, unlike the other controls in these rows.
        panelThumbnails.add("tab",ui.textFilterAntiAliasOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Offset"));
        panelThumbnails.add("tab",ui.textFilterHorizontalOffsetOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Offset"));
        panelThumbnails.add("tab",ui.textFilterVerticalOffsetOnThumbnails);

        // create text filter on slides panel
        ControlPanel panelSlides = createControlPanel("",5,1);

        // Same rows and order as the thumbnail group, each bound to the OnSlides twin of the
        // thumbnail field.
        panelSlides.add("hfill", ui.includeTextFilterOnSlides);
        panelSlides.add("left hfill", ui.prescaleTextFilterOnSlides);

        panelSlides.add("br",new JLabel("Text"));
        panelSlides.add("tab",ui.textFilterTextOnSlides);
        panelSlides.add("tab",new JLabel("Color"));
        panelSlides.add("tab", ui.textFilterColorOnSlides);
        panelSlides.add("tab",new JLabel("Margin"));
        panelSlides.add("tab",ui.textFilterMarginOnSlides);

        panelSlides.add("br",new JLabel("Font Face"));
        panelSlides.add("tab",ui.textFilterFontFaceOnSlides);
        panelSlides.add("tab",new JLabel("Font Style"));
        panelSlides.add("tab",ui.textFilterFontStyleOnSlides);
        panelSlides.add("tab",new JLabel("Font Size"));
        panelSlides.add("tab",ui.textFilterFontSizeOnSlides);

        panelSlides.add("br",new JLabel("Hor. Align"));
        panelSlides.add("tab",ui.textFilterHorizontalAlignOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Align"));
        panelSlides.add("tab",ui.textFilterVerticalAlignOnSlides);
        panelSlides.add("tab",ui.textFilterAntiAliasOnSlides);

        panelSlides.add("br",new JLabel("Hor. Offset"));
        panelSlides.add("tab",ui.textFilterHorizontalOffsetOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Offset"));
        panelSlides.add("tab",ui.textFilterVerticalOffsetOnSlides);

        // return panel
        panel.add("p vtop hfill",panelThumbnails);
        // Unlike the logo panel, this tab stacks its groups: thumbnails open a "p vtop hfill"
        // paragraph and slides start a new row with "br hfill". The result is a plain JPanel,
        // which addTab accepts as any Component.
        panel.add("br hfill",panelSlides);
        return panel;
    }

    /**
     * This method builds the GUI for the text shadow filter panel.
     * @return The text shadow filter GUI.
     */
    private JPanel getShadowTextFilterPanel() {

        // create panel and add components
        JPanel panel = new JPanel(new RiverLayout(2, 1));

        // create text filter on thumbnails panel
        ControlPanel panelThumbnails = createControlPanel("",5,1);

        // Follows the text filter layout row for row; the text color is labelled "Text Color" to
        // tell it apart from the shadow color added in the last row.
        panelThumbnails.add("hfill", ui.includeShadowTextFilterOnThumbnails);
        panelThumbnails.add("left hfill",ui.prescaleShadowTextFilterOnThumbnails);

        panelThumbnails.add("br",new JLabel("Text"));
        panelThumbnails.add("tab",ui.shadowTextFilterTextOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Text Color"));
        panelThumbnails.add("tab",ui.shadowTextFilterTextColorOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Margin"));
        panelThumbnails.add("tab",ui.shadowTextFilterMarginOnThumbnails);

        panelThumbnails.add("br",new JLabel("Font Face"));
        panelThumbnails.add("tab",ui.shadowTextFilterFontFaceOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Style"));
        panelThumbnails.add("tab",ui.shadowTextFilterFontStyleOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Size"));
        panelThumbnails.add("tab",ui.shadowTextFilterFontSizeOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Align"));
        panelThumbnails.add("tab",ui.shadowTextFilterHorizontalAlignOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Align"));
        panelThumbnails.add("tab",ui.shadowTextFilterVerticalAlignOnThumbnails);
        // Here the anti-alias control gets "tab hfill", whereas the plain text filter adds it with
        // "tab" only.
        panelThumbnails.add("tab hfill",ui.shadowTextFilterAntiAliasOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Offset"));
        panelThumbnails.add("tab",ui.shadowTextFilterHorizontalOffsetOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Offset"));
        panelThumbnails.add("tab",ui.shadowTextFilterVerticalOffsetOnThumbnails);

        // The shadow color and shadow distance in this row are the only settings this tab has
        // beyond those of the text filter.
        panelThumbnails.add("br",new JLabel("Shadow Color"));
        panelThumbnails.add("tab",ui.shadowTextFilterShadowColorOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Shadow Dist."));
        panelThumbnails.add("tab",ui.shadowTextFilterShadowDistanceOnThumbnails);

        // create text filter on slides panel
        ControlPanel panelSlides = createControlPanel("",5,1);

        // Slide twin of the thumbnail group, ending in the same shadow color and distance row.
        panelSlides.add("hfill", ui.includeShadowTextFilterOnSlides);
        panelSlides.add("left hfill", ui.prescaleShadowTextFilterOnSlides);

        panelSlides.add("br",new JLabel("Text"));
        panelSlides.add("tab",ui.shadowTextFilterTextOnSlides);
        panelSlides.add("tab",new JLabel("Text Color"));
        panelSlides.add("tab",ui.shadowTextFilterTextColorOnSlides);
        panelSlides.add("tab",new JLabel("Margin"));
        panelSlides.add("tab",ui.shadowTextFilterMarginOnSlides);

        panelSlides.add("br",new JLabel("Font Face"));
        panelSlides.add("tab",ui.shadowTextFilterFontFaceOnSlides);
        panelSlides.add("tab",new JLabel("Font Style"));
        panelSlides.add("tab",ui.shadowTextFilterFontStyleOnSlides);
        panelSlides.add("tab",new JLabel("Font Size"));
        panelSlides.add("tab",ui.shadowTextFilterFontSizeOnSlides);

        panelSlides.add("br",new JLabel("Hor. Align"));
        panelSlides.add("tab",ui.shadowTextFilterHorizontalAlignOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Align"));
        panelSlides.add("tab",ui.shadowTextFilterVerticalAlignOnSlides);
        panelSlides.add("tab hfill",ui.shadowTextFilterAntiAliasOnSlides);

        panelSlides.add("br",new JLabel("Hor. Offset"));
        panelSlides.add("tab",ui.shadowTextFilterHorizontalOffsetOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Offset"));
        panelSlides.add("tab",ui.shadowTextFilterVerticalOffsetOnSlides);

        panelSlides.add("br",new JLabel("Shadow Color"));
        panelSlides.add("tab",ui.shadowTextFilterShadowColorOnSlides);
        panelSlides.add("tab",new JLabel("Shadow Dist."));
        panelSlides.add("tab",ui.shadowTextFilterShadowDistanceOnSlides);

        // return panel
        panel.add("p vtop hfill",panelThumbnails);
        // The two groups are stacked the same way as on the text filter tab.
        panel.add("br hfill",panelSlides);
        return panel;
    }

    /**
     * This method builds the GUI for the watermark text filter panel.
     * @return The watermark text filter GUI.
     */
    private JPanel getWatermarkTextFilterPanel() {

        // create panel and add components
        JPanel panel = new JPanel(new RiverLayout(2, 1));

        // create text filter on thumbnails panel
        ControlPanel panelThumbnails = createControlPanel("",5,1);

        // Same layout as the shadow text tab up to the offsets, but the last row holds a strength
        // percentage in place of the shadow settings.
        panelThumbnails.add("hfill", ui.includeWatermarkTextFilterOnThumbnails);
        panelThumbnails.add("left hfill", ui.prescaleWatermarkTextFilterOnThumbnails);

        panelThumbnails.add("br",new JLabel("Text"));
        panelThumbnails.add("tab",ui.watermarkTextFilterTextOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Color"));
        panelThumbnails.add("tab",ui.watermarkTextFilterColorOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Margin"));
        panelThumbnails.add("tab",ui.watermarkTextFilterMarginOnThumbnails);

        panelThumbnails.add("br",new JLabel("Font Face"));
        panelThumbnails.add("tab",ui.watermarkTextFilterFontFaceOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Style"));
        panelThumbnails.add("tab",ui.watermarkTextFilterFontStyleOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Font Size"));
        panelThumbnails.add("tab",ui.watermarkTextFilterFontSizeOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Align"));
        panelThumbnails.add("tab",ui.watermarkTextFilterHorizontalAlignOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Align"));
        panelThumbnails.add("tab",ui.watermarkTextFilterVerticalAlignOnThumbnails);
        panelThumbnails.add("tab hfill",ui.watermarkTextFilterAntiAliasOnThumbnails);

        panelThumbnails.add("br",new JLabel("Hor. Offset"));
        panelThumbnails.add("tab",ui.watermarkTextFilterHorizontalOffsetOnThumbnails);
        panelThumbnails.add("tab",new JLabel("Ver. Offset"));
        panelThumbnails.add("tab",ui.watermarkTextFilterVerticalOffsetOnThumbnails);

        panelThumbnails.add("br",new JLabel("Strength"));
        panelThumbnails.add("tab",ui.watermarkTextFilterStrengthPercentOnThumbnails);
        // As in the zoom panel, the "%" label is added with no constraint so it stays right after
        // the strength field.
        panelThumbnails.add(new JLabel("%"));

        // create text filter on slides panel
        ControlPanel panelSlides = createControlPanel("",5,1);

        // Slide twin of the thumbnail group, ending in the same strength row.
        panelSlides.add("hfill", ui.includeWatermarkTextFilterOnSlides);
        panelSlides.add("left hfill", ui.prescaleWatermarkTextFilterOnSlides);

        panelSlides.add("br",new JLabel("Text"));
        panelSlides.add("tab",ui.watermarkTextFilterTextOnSlides);
        panelSlides.add("tab",new JLabel("Color"));
        panelSlides.add("tab",ui.watermarkTextFilterColorOnSlides);
        panelSlides.add("tab",new JLabel("Margin"));
        panelSlides.add("tab",ui.watermarkTextFilterMarginOnSlides);

        panelSlides.add("br",new JLabel("Font Face"));
        panelSlides.add("tab",ui.watermarkTextFilterFontFaceOnSlides);
        panelSlides.add("tab",new JLabel("Font Style"));
        panelSlides.add("tab",ui.watermarkTextFilterFontStyleOnSlides);
        panelSlides.add("tab",new JLabel("Font Size"));
        panelSlides.add("tab",ui.watermarkTextFilterFontSizeOnSlides);

        panelSlides.add("br",new JLabel("Hor. Align"));
        panelSlides.add("tab",ui.watermarkTextFilterHorizontalAlignOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Align"));
        panelSlides.add("tab",ui.watermarkTextFilterVerticalAlignOnSlides);
        panelSlides.add("tab hfill",ui.watermarkTextFilterAntiAliasOnSlides);

        panelSlides.add("br",new JLabel("Hor. Offset"));
        panelSlides.add("tab",ui.watermarkTextFilterHorizontalOffsetOnSlides);
        panelSlides.add("tab",new JLabel("Ver. Offset"));
        panelSlides.add("tab",ui.watermarkTextFilterVerticalOffsetOnSlides);

        panelSlides.add("br",new JLabel("Strength"));
        panelSlides.add("tab",ui.watermarkTextFilterStrengthPercentOnSlides);
        panelSlides.add(new JLabel("%"));

        // return panel
        panel.add("p vtop hfill",panelThumbnails);
        // Thumbnails first, then slides on a new row, matching the other two text tabs.
        panel.add("br hfill",panelSlides);
        return panel;
    }
}
