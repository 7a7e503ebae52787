/*
 * Builds the skin's About section of the settings panel. It holds a single control panel stretched
 * across the section, with label/value rows for the skin version and clickable links to the home
 * page, documentation, change history, forum and contact address.
 */
import javax.swing.JLabel;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.JLinkLabel;
import se.dradedex.component.RiverLayout;

public class SkinAboutSection extends SkinAbstractSection
{
    public SkinAboutSection(SkinPanel skinPanel)
    {
        // In RiverLayout constraints, "p hfill" starts a new paragraph and stretches the panel
        // horizontally. Below, "br" starts a new row and "tab" aligns the next component to a tab
        // stop, which gives the two-column layout.
        super(new RiverLayout(2, 2), skinPanel);
        add("p hfill", getAboutPanel());
    }

    private ControlPanel getAboutPanel()
    {
        ControlPanel controlPanel = createControlPanel("About...", 5);
        JLinkLabel homeLink = new JLinkLabel("http://skin-home.example");
        JLinkLabel docsLink = new JLinkLabel("http://skin-home.example/docs.html");
        JLinkLabel histLink = new JLinkLabel("http://skin-home.example/history.html");
        JLinkLabel forumLink = new JLinkLabel("http://jalbum.net/forum/forum.jspa?forumID=16");
        JLinkLabel contactLink = new JLinkLabel("contact@skin-home.example");

        // The constructor text is what each label shows, while setURL sets what a click opens,
        // which for the contact link is a mailto: address.
        homeLink.setURL("http://skin-home.example");
        homeLink.setToolTipText("http://skin-home.example");
        docsLink.setURL("http://skin-docs.example");
        docsLink.setToolTipText("http://skin-docs.example");
        histLink.setURL("http://skin-home.example/history.html");
        histLink.setToolTipText("http://skin-home.example/history.html");
        forumLink.setURL("http://jalbum.net/forum/forum.jspa?forumID=16");
        forumLink.setToolTipText("http://jalbum.net/forum/forum.jspa?forumID=16");
        contactLink.setURL("mailto:contact@skin-home.example");
        contactLink.setToolTipText("contact@skin-home.example");

        controlPanel.add(new JLabel("Skin Date/Version:"));
        controlPanel.add("tab", new JLabel("November 28, 2007 (v4.1)"));

        controlPanel.add("br", new JLabel("Home Page:"));
        controlPanel.add("tab", homeLink);

        controlPanel.add("br", new JLabel("Documentation & User Guide:"));
        controlPanel.add("tab", docsLink);

        controlPanel.add("br", new JLabel("Changes History:"));
        controlPanel.add("tab", histLink);

        controlPanel.add("br", new JLabel("Forums:"));
        controlPanel.add("tab", forumLink);

        controlPanel.add("br", new JLabel("Contact Author:"));
        // Added with no constraint, these three stay on the same row, putting the contact link in
        // parentheses after the author label.
        controlPanel.add("tab", new JLabel("Skin Author ("));
        controlPanel.add(contactLink);
        controlPanel.add(new JLabel(")"));
        return controlPanel;
    }
}
