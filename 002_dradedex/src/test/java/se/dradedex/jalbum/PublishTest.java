/*
 * Drives the publish flow end to end through the frame's Swing UI, against a local vendor site
 * reached as HTTP proxy and an in-process FTP server, while capturing standard output. Publish is
 * tried first with a missing output folder, then with an invalid port, then with a valid one, and
 * each option pane is answered from the test thread through UpdateCheckTest.answer. After the
 * upload, the marketing dialog's two buttons are clicked and their check labels polled by
 * reflection. The finally block restores stdout, the proxy properties and both servers, because
 * the other test classes share them.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vendorsite.VendorSite;

/** The Publish action, its wizard and the tell-a-friend dialog. */
class PublishTest {
    @TempDir
    File temp;

    /**
     * Polls every open window up to 100 times, 100 ms apart, so it waits about ten seconds for a
     * showing instance of type, then returns null; windows opened through invokeLater appear
     * asynchronously.
     */
    static Window showing(Class type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first search of the component tree for a JButton whose text equals text exactly,
     * returning the first match in child order or null.
     */
    static JButton button(java.awt.Component c, String text) {
        if (c instanceof JButton && text.equals(((JButton) c).getText()))
            return (JButton) c;
        if (c instanceof java.awt.Container)
            for (java.awt.Component child : ((java.awt.Container) c).getComponents())
                if (button(child, text) != null)
                    return button(child, text);
        return null;
    }

    /** Whether the dialog's check mark shows within a few seconds. */
    static boolean check(JMarketingDialog dialog, String field) throws Exception {
        // The label fields are private, so they are read reflectively; 50 polls at 100 ms give up
        // after about five seconds and return the visibility at that moment.
        Field f = JMarketingDialog.class.getDeclaredField(field);
        f.setAccessible(true);
        for (int i = 0; i < 50 && !((JLabel) f.get(dialog)).isVisible(); i++)
            Thread.sleep(100);
        return ((JLabel) f.get(dialog)).isVisible();
    }

    @Test
    void publishUploadsThenTellsAFriend() throws Exception {
        // A folder name with a space and an ampersand, so the later assertions can see it
        // HTML-escaped in a dialog and percent-encoded in printed links.
        File images = new File(temp, "a b&c");
        File out = new File(temp, "out");
        File remote = new File(temp, "remote");
        images.mkdirs();
        remote.mkdirs();
        // Reports version 7.4; useSite routes the program's HTTP requests through this server as
        // proxy.
        VendorSite site = new VendorSite(0, "7.4");
        UpdateCheckTest.useSite(site.getPort());
        int port = UploadTest.startFtp(remote);
        JAlbumFrame frame = new JAlbumFrame(null);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflushing capture of System.out, searched below for the URLs the program prints.
        System.setOut(new PrintStream(printed, true));
        try {
            frame.settingsWindow.directory.setText(images.getPath());
            frame.settingsWindow.outputDirectory.setText(out.getPath());
            // Runs on the event thread after the folder fields are filled, so the engine picks up
            // the chosen folders.
            SwingUtilities.invokeAndWait(() -> {
                frame.ui2Engine();
                frame.initView();
            });
            // invokeLater rather than invokeAndWait, because the action shows a modal pane that
            // blocks until answer dismisses it.
            SwingUtilities.invokeLater(() -> frame.actions.showPublishWindowAction.actionPerformed(null));
            // The output folder does not exist yet, so publish is refused with this message and no
            // wizard is created.
            assertEquals(Msg.getString("publish.invalidOutputDirectoryError"), UpdateCheckTest.answer(JOptionPane.CANCEL_OPTION));
            assertNull(frame.publishWizard);

            // With the folder present and holding an index page, the second attempt opens the
            // wizard.
            out.mkdirs();
            Files.writeString(new File(out, "index.html").toPath(), "<html>album</html>");
            SwingUtilities.invokeLater(() -> frame.actions.showPublishWindowAction.actionPerformed(null));
            JPublishWizard wizard = (JPublishWizard) showing(JPublishWizard.class);
            SwingUtilities.invokeAndWait(() -> {
                wizard.server.setText("127.0.0.1");
                // "21a" is not a number, so the first publish click must show a message that
                // mentions the port.
                wizard.port.setText("21a");
                wizard.user.setText("u");
                wizard.password.setText("p");
                wizard.remoteDirectory.setText("album");
                // A URL with a non-ASCII letter and a space, checked later in percent-encoded
                // UTF-8 form.
                wizard.albumUrl.setText("http://host.test/é x");
            });
            SwingUtilities.invokeLater(() -> wizard.publishButton.doClick());
            assertTrue(UpdateCheckTest.answer(JOptionPane.OK_OPTION).contains("port"));
            // With a valid port the click uploads the output folder into remote/album and then
            // opens the marketing dialog.
            SwingUtilities.invokeAndWait(() -> {
                wizard.port.setText(String.valueOf(port));
                wizard.publishButton.doClick();
            });
            JMarketingDialog market = (JMarketingDialog) showing(JMarketingDialog.class);
            assertEquals("<html>album</html>", Files.readString(new File(remote, "album/index.html").toPath()));

            // The community button shows a pane whose message carries the image folder name,
            // either HTML-escaped as a b&amp;c or raw.
            SwingUtilities.invokeLater(() -> button(market, Msg.getString("market.tellJAlbumCommunity")).doClick());
            String answer = UpdateCheckTest.answer(JOptionPane.OK_OPTION);
            assertTrue(answer.contains("a b&amp;c") || answer.contains("a b&c"), answer);
            // The printed album URL has é encoded as %C3%A9 and the space as %20.
            assertTrue(printed.toString().contains("albumUrl=http://host.test/%C3%A9%20x"), printed.toString());
            assertTrue(check(market, "tellCommunityCheck"));

            // The email link carries the folder name encoded as a%20b%26c and the already encoded
            // album URL encoded again, so each % becomes %25.
            SwingUtilities.invokeAndWait(() -> button(market, Msg.getString("market.emailYourFriends")).doClick());
            assertTrue(check(market, "emailCheck"));
            assertTrue(printed.toString().contains("a%20b%26c"), printed.toString());
            assertTrue(printed.toString().contains("http://host.test/%25C3%25A9%2520x"), printed.toString());
        } finally {
            // useSite(0) points the proxy at port 0 and drops the cached site object, so later
            // tests start from fresh site data.
            System.setOut(console);
            UpdateCheckTest.useSite(0);
            System.clearProperty("http.proxyHost");
            site.stop();
            UploadTest.ftp.stop();
        }
    }
}
