/*
 * Builds the slide-page settings tab from five titled control panels and a trailing glue
 * component, all placed in a GridBagLayout. Each private factory method wires fields of the
 * inherited ui object into one panel, using layout strings such as "br" for a new row and "tab"
 * for column alignment. A single GridBagConstraints object is changed between additions, so a
 * setting made before one add call stays in effect for every later call until it is changed again.
 * The result is two rows of panels at the top, then full-width panels, and glue that takes up the
 * rest of the height.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;

import se.dradedex.component.ControlPanel;

public class SkinSlideSection extends SkinAbstractSection {
    public SkinSlideSection(SkinPanel panel) {
        super(panel);
        GridBagLayout layout = new GridBagLayout();
        // Fill BOTH, the NORTHWEST anchor and horizontal weight 1 are set once and apply to every
        // component added below.
        GridBagConstraints c = new GridBagConstraints();

        setLayout(layout);
    
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;

        // With the default relative gridwidth, Slide Show and Slide Page Thumbnails sit side by
        // side. Setting REMAINDER before Misc makes Misc the last cell of that first row.
        addToContainer(getSlideShowPanel(), this, layout, c);
        addToContainer(getSlidePageThumbnailsPanel(), this, layout, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addToContainer(getSlideMiscPanel(), this, layout, c);
        // gridwidth is still REMAINDER, so Content and Comment each take a full row of their own.
        addToContainer(getSlideContentPanel(), this, layout, c);
        addToContainer(getSlideCommentPanel(), this, layout, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The glue spans the remaining rows and columns with vertical weight 1. It absorbs the
        // leftover height, so the panels stay packed at the top-left.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        addToContainer(Box.createGlue(), this, layout, c);
    }

    private ControlPanel getSlideShowPanel() {
        ControlPanel slideShow = createControlPanel("Slide Show", 3);
        slideShow.add("hfill", ui.includeSlideShow);
        slideShow.add("br hfill", ui.cyclicSlideShow);
        slideShow.add("br", new JLabel("Delay (sec)"));
        slideShow.add("tab", ui.slideShowDelay);
        slideShow.add("br", new JLabel("Delay on Movies (sec)"));
        slideShow.add("tab", ui.slideShowMovieDelay);
        slideShow.add("br", new JLabel("Delay on Comments (sec)"));
        slideShow.add("tab", ui.slideShowCommentDelay);
        return slideShow;
    }

    private ControlPanel getSlidePageThumbnailsPanel() {
        ControlPanel slidePageThumbnails = createControlPanel("Slide Page Thumbnails", 3, 5);
        slidePageThumbnails.add("hfill", ui.includeSlidePageThumbnails);
        slidePageThumbnails.add("br", new JLabel("Count"));
        // The count field has no constraint, so it follows its label on the same row; the ratio
        // field and its "%" label below do the same.
        slidePageThumbnails.add(ui.slidePageThumbnailCount);
        slidePageThumbnails.add("br", new JLabel("Ratio"));
        slidePageThumbnails.add(ui.slidePageThumbnailRatio);
        // The ratio is entered as a percentage. Slide reads slidePageThumbnailRatio and divides it
        // by 100 before scaling the thumbnails.
        slidePageThumbnails.add(new JLabel("%"));
        return slidePageThumbnails;
    }

    private ControlPanel getSlideMiscPanel() {
        ControlPanel misc = createControlPanel("Misc", 3);
        misc.add(new JLabel("Movie Slides Dimension"));
        misc.add("hfill", ui.movieSlideDimension);
        misc.add("br hfill", ui.prefetchSiblingSlides);
        misc.add("br hfill", ui.includeBlendingEffectOnSlides);
        misc.add("br hfill", ui.includeMoveForwardFacility);
        return misc;
    }

    private ControlPanel getSlideContentPanel() {
        ControlPanel slideContent = createControlPanel("Slide Displayed Information", 3);
        slideContent.add(new JLabel("Slide HTML Title"));
        slideContent.add("tab", ui.slideHtmlTitleContent);
        slideContent.add("br", new JLabel("Breadcrumb Trail Content"));
        slideContent.add("tab", ui.slideBreadcrumbTrailContent);
        slideContent.add("br", new JLabel("Slide Caption Content"));
        slideContent.add("tab hfill", ui.slideCaptionContent);
        return slideContent;
    }

    private ControlPanel getSlideCommentPanel() {
        ControlPanel slideComment = createControlPanel("Slide Comment");
        slideComment.add("hfill", ui.enableDedicatedSlideCommentSection);
        slideComment.add("br", new JLabel("Horizontal Align"));
        slideComment.add("tab", ui.slideCommentHorizontalAlign);
        // The vertical position stays on the same row as the horizontal alignment. Slide compares
        // its text, ignoring case, with "Top (Below Navigation)", "Top (Above Navigation)" and
        // "Bottom".
        slideComment.add(new JLabel("Vertical Position"));
        slideComment.add(ui.slideCommentVerticalPosition);
        return slideComment;
    }
}
