/*
 * Runs the update check on its own thread: it fetches the latest client version from the vendor
 * site and compares it with 7.4. A manual check reports the result or any error in a dialog, while
 * a startup check stays silent unless a newer version exists, in which case it offers to open the
 * history page.
 */
package se.dradedex.jalbum;

import edu.stanford.ejalbert.BrowserLauncher;

import java.lang.module.ModuleDescriptor.Version;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class UpdateCheckThread extends Thread {
    private final JAlbumFrame frame;
    private final boolean onStartup;

    UpdateCheckThread(JAlbumFrame frame, String name, boolean onStartup) {
        super(name);
        this.frame = frame;
        this.onStartup = onStartup;
    }

    @Override
    public void run() {
        try {
            frame.statusBar.pushText(Msg.getString("ui.updateCheckInfo"));
            String clientVersion = JAlbumSite.getInstance().getClientVersion();
            // Compares by version order, not string order: a site version of "7.4" or older counts
            // as current, while "7.10" is newer than "7.4" and leads to the download offer.
            if (0 >= Version.parse(clientVersion).compareTo(Version.parse("7.4"))) {
                if (!this.onStartup) {
                    String msg = Msg.getString("ui.versionIsCurrentInfo");
                    JOptionPane.showMessageDialog(frame, msg, Msg.getString("ui.checkForUpdates"), JOptionPane.INFORMATION_MESSAGE);
                }
                return;
            }

            String msg = MessageFormat.format(Msg.getString("ui.newUpdateAvailable"), clientVersion);
            int answer = JOptionPane.showConfirmDialog(frame, msg, Msg.getString("ui.checkForUpdatesTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                BrowserLauncher.openURL("http://photo-site.example/history.jsp");
            }
        } catch (Exception ex) {
            if (!this.onStartup) {
                JOptionPane.showMessageDialog(frame, ex.toString(), Msg.getString("ui.checkForUpdatesTitle"), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            // Popped in finally so the status text is removed on every exit, including the early
            // return and any exception.
            frame.statusBar.popText(Msg.getString("ui.updateCheckInfo"));
        }
    }
}
