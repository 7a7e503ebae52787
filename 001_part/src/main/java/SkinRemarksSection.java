/*
 * Lays out the settings tab for viewer remarks. Three titled control panels group the database
 * connection fields, the album admin, date, CAPTCHA and moderation options, and the e-mail
 * notification fields. They are stacked under a server-requirement note, the slide and folder
 * inclusion toggles and the display-status selector. Every input widget is a field of the
 * SkinPanel passed in, so this class only places those widgets and reads no values.
 */
import javax.swing.Box;
import javax.swing.JLabel;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.RiverLayout;

public class SkinRemarksSection extends SkinAbstractSection {
    public SkinRemarksSection(SkinPanel panel) {
        // The layout gaps are zero, and children are added with string constraints: "br" starts a
        // new row, "tab" aligns to the next tab stop and "hfill" stretches the widget
        // horizontally.
        super(new RiverLayout(0, 0), panel);

        // The three panels are created up front so each can be filled independently; they appear
        // on screen in the order of the final add calls, not in the order they are filled.
        ControlPanel database = createControlPanel("Database", 5, 3);
        ControlPanel notification = createControlPanel("Notification", 5, 3);
        ControlPanel slideRemarks = createControlPanel("Album", 5, 3);

        // Database
        database.add(new JLabel("Type:"));
        database.add("tab", panel.remarksDatabaseType);
        database.add("tab", new JLabel("URL:"));
        database.add("tab", panel.remarksDatabaseUrl);
        database.add("br", new JLabel("DB Name:"));
        database.add("tab", panel.remarksDatabaseName);
        database.add("tab", new JLabel("Table Name:"));
        database.add("tab", panel.remarksDatabaseTableName);
        database.add("br", new JLabel("User Name:"));
        database.add("tab", panel.remarksDatabaseUserName);
        database.add("tab", new JLabel("Password:"));
        database.add("tab", panel.remarksDatabasePassword);

        // Album
        slideRemarks.add(new JLabel("Admin Username:"));
        slideRemarks.add("tab", panel.remarksAdminUser);
        slideRemarks.add("tab", new JLabel("Admin Password:"));
        slideRemarks.add("tab", panel.remarksAdminPassword);
        slideRemarks.add("br", new JLabel("Date Format:"));
        slideRemarks.add("tab", panel.remarksDateFormat);
        slideRemarks.add("tab", new JLabel("Date Suffix:"));
        slideRemarks.add("tab", panel.remarksDateSuffix);
        // The CAPTCHA toggle starts its own row, and the glue pushes the digit count label and
        // field toward the tab stops to its right.
        slideRemarks.add("br", panel.remarksUseCaptcha);
        slideRemarks.add("tab", Box.createGlue());
        slideRemarks.add("tab", new JLabel("CAPTCHA Digits:"));
        slideRemarks.add("tab", panel.remarksCaptchaDigits);
        slideRemarks.add("br hfill", panel.remarksUseModeration);

        // Notification
        notification.add("hfill", panel.remarksNotifyViaEmail);
        notification.add("br", new JLabel("'To' E-Mail:"));
        notification.add("tab", panel.remarksNotifyToEmail);
        notification.add("tab", new JLabel("'From' E-Mail:"));
        notification.add("tab", panel.remarksNotifyFromEmail);

        // A JLabel shows plain text on one line, so the note is split across two labels, and the
        // leading spaces indent the continuation under the first line.
        add(new JLabel("Note: This feature needs server side PHP support as well as a database server (either MySQL or PostgreSQL); the album"));
        add("br", new JLabel("           will need to be viewed from a web server for the feature to function."));
        add("br hfill", panel.includeViewerRemarksOnSlides);
        add("tab hfill", panel.includeViewerRemarksOnFolders);
        add("br", new JLabel("Remarks Section Display Status"));
        // No constraint is given, so the selector stays on the same row as its label.
        add(panel.remarksSectionDisplayStatus);
        add("br hfill", database);
        add("br hfill", slideRemarks);
        add("br hfill", notification);
    }
}
