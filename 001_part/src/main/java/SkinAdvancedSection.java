import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

/**
 * Advanced tab. It stacks four titled panels top to bottom, with each one starting a new paragraph
 * of the RiverLayout.
 */
public class SkinAdvancedSection extends SkinAbstractSection {

    public SkinAdvancedSection(SkinPanel parent) {

        // must always be called in all tab initialization methods
        super(new RiverLayout(0, 0),parent);

        // The add order sets the on-screen order. "vtop" pins the first panel to the top, and
        // "hfill" stretches each panel to the full width.
        add("p vtop hfill",getPhotographicInfoPanel());
        add("p hfill",getTextTruncationPanel());
        add("p hfill",getOnlinePrintingPanel());
        add("p hfill",getVoiceAnnotationPanel());
    }

    /**
     * This method builds GUI for the text truncation panel.
     * @return The text truncation GUI.
     */
    private ControlPanel getTextTruncationPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("Text Truncation",3,1);

        panel.add(new JLabel(
            "Long text strings may ruin the layout of your albums. " +
            "You can specify below the maximum length of text"));

        // This label is the only place that tells users that -1 means unlimited for both length
        // fields below.
        panel.add("br",new JLabel("strings in two locations " +
            "(use -1 to specify 'unlimited length'):"));

        panel.add("br hfill", ui.enableTextTruncation);

        panel.add("br",new JLabel("Folder Title Length on Top Path Bar"));
        panel.add("tab", ui.maximumFolderLengthOnPathBar);
        // A fixed 30-pixel gap separates the two label/field pairs. The next label has no "br", so
        // both pairs share one row.
        panel.add("tab", Box.createHorizontalStrut(30));

        panel.add(new JLabel("Thumbnail Caption Length"));
        panel.add("tab", ui.maximumThumbnailCaptionLength);

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the photographic information panel.
     * @return The photographic information GUI.
     */
    private ControlPanel getPhotographicInfoPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("Photographic Information",3,1);

        // The custom field list is wrapped in a scroll pane so that a long list scrolls instead of
        // growing the panel. 100x100 is only the preferred starting size; "hfill vfill" lets it
        // stretch.
        JScrollPane jsp = new JScrollPane(ui.customMetadataFields);
        jsp.setPreferredSize(new Dimension(100,100));

        panel.add(new JLabel("Meta-data Display Mode"));
        panel.add("tab", ui.metadataDisplayMode);

        panel.add("br",new JLabel("Meta-data Custom Fields"));
        panel.add("tab hfill vfill",jsp);

        // return panel
        return panel;
    }

    /**
     * This method builds the GUI for the online print ordering panel.
     * @return The online print ordering GUI.
     */
    private ControlPanel getOnlinePrintingPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("On-line print ordering",3,1);

        panel.add(new JLabel("Printing service linking"));
        // The control has no constraint, so it follows its label on the same line.
        panel.add(ui.printing);

        // "p" starts a new paragraph, so the explanation sits below the control row.
        panel.add("p",new JLabel(
            "Each slide may contain a link that " +
            "puts that image into a shopping cart " +
            "for printing and delivery."));

        // return panel
        return panel;
    }

    /**
     * This method builds GUI for voice annotation panel.
     * @return The voice annotation GUI.
     */
    private Component getVoiceAnnotationPanel() {
        // create panel and add components
        ControlPanel panel = createControlPanel("Voice Annotation",3,1);

        panel.add(ui.showAudioConsole);
        // A 30-pixel gap keeps this control apart from the dimension label on the same line.
        panel.add(Box.createHorizontalStrut(30));

        panel.add(new JLabel("Audio Console Dimension"));
        panel.add(ui.audioConsoleDimension);

        // return panel
        return panel;
    }
}
