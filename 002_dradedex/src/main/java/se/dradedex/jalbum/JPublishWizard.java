/*
 * Collects FTP account details, stores them in a static Properties shared by every wizard of the
 * session, and binds them onto a new UploadBean when Publish is pressed. The upload runs on a
 * worker thread: it lists the files of the engine's output folder to send, sums their sizes for
 * the progress bar, connects, uploads, then opens the tell-a-friend dialog on the event thread.
 * Publish stays disabled while a run is under way.
 */
package se.dradedex.jalbum;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import se.dradedex.component.RiverLayout;
import se.dradedex.util.BeanBinder;
import se.dradedex.util.BeanBinderException;
import se.dradedex.util.Debug;

/**
 * Publishes the album: the FTP account settings, the upload of the output directory with its
 * progress, then the tell-a-friend dialog with the album's address.
 */
public class JPublishWizard extends JDialog {
    /** The account settings of this session, by UploadBean property name (plus albumUrl). */
    private static Properties account = new Properties();

    /**
     * The owning window, passed on to the tell-a-friend dialog.
     */
    private final JAlbumFrame window;
    private final AlbumBean engine;
    /**
     * Each field starts with the value stored by the last publish of this session, or a default
     * when none was stored; the port defaults to 21.
     */
    JTextField server = new JTextField(account.getProperty("server", ""), 20);
    JTextField port = new JTextField(account.getProperty("port", "21"), 5);
    JTextField user = new JTextField(account.getProperty("user", ""), 12);
    JPasswordField password = new JPasswordField(account.getProperty("password", ""), 12);
    JTextField remoteDirectory = new JTextField(account.getProperty("remoteDirectory", ""), 20);
    JTextField albumUrl = new JTextField(account.getProperty("albumUrl", "http://"), 30);
    JProgressBar progressBar = new JProgressBar(0, 100);
    JButton publishButton = new JButton(Msg.getString("wiz.publish"));

    public JPublishWizard(JAlbumFrame window, AlbumBean engine) {
        super(window, Msg.getString("publish.publishAlbumTitle"), false);
        this.window = window;
        this.engine = engine;
        Container c = getContentPane();
        c.setLayout(new RiverLayout());
        c.add("p", new JLabel(Msg.getString("wiz.server")));
        c.add("tab hfill", server);
        c.add("br", new JLabel(Msg.getString("wiz.port")));
        c.add("tab", port);
        c.add("br", new JLabel(Msg.getString("wiz.user")));
        c.add("tab", user);
        c.add("br", new JLabel(Msg.getString("wiz.password")));
        c.add("tab", password);
        c.add("br", new JLabel(Msg.getString("wiz.remoteDirectory")));
        c.add("tab hfill", remoteDirectory);
        c.add("br", new JLabel(Msg.getString("wiz.albumUrl")));
        c.add("tab hfill", albumUrl);
        c.add("p hfill", progressBar);
        c.add("p center", publishButton);
        JButton closeButton = new JButton(Msg.getString("close"));
        c.add(closeButton);
        publishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                publish();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        pack();
    }

    /**
     * Opens the wizard as the Publish action does.
     */
    public static void showWizard(JAlbumFrame frame) {
        // Builds a PublishWizardAction over the frame's actions and fires it directly with a
        // synthetic event whose source is the frame and whose command is null.
        new PublishWizardAction(frame.actions).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * The id of the hosted account; the wizard has no sign-in, so there is none.
     */
    public String getMyJAlbumCid() {
        return null;
    }

    /**
     * Uploads on a worker thread what changed since the last upload, then shows the
     * tell-a-friend dialog.
     */
    void publish() {
        // The fields are copied into account first, so the next wizard opened in this session
        // shows them and the binder reads them from one place.
        account.setProperty("server", server.getText());
        account.setProperty("port", port.getText());
        account.setProperty("user", user.getText());
        account.setProperty("password", new String(password.getPassword()));
        account.setProperty("remoteDirectory", remoteDirectory.getText());
        account.setProperty("albumUrl", albumUrl.getText());
        final UploadBean uploadBean = new UploadBean();
        try {
            // If binding fails, an error is shown and publish returns before the button is
            // disabled, so no upload starts.
            BeanBinder.setProperties(uploadBean, account);
        } catch (BeanBinderException ex) {
            Debug.showErrorDialog(this, ex);
            return;
        }
        // Disabled here and re-enabled only in the worker's finally, so a second upload cannot be
        // started while one runs.
        publishButton.setEnabled(false);
        progressBar.setValue(0);
        new Thread("Publisher") {
            public void run() {
                try {
                    File dir = engine.getInterpretedOutputDirectory();
                    Map files = uploadBean.getFilesToUpload(dir, false);
                    // The sum starts at 1, so the divisor below is never zero even when nothing
                    // needs sending; with files of 300 and 699 bytes the total is 1000.
                    long size = 1;
                    for (Iterator it = files.keySet().iterator(); it.hasNext();)
                        size += new File(dir, (String) it.next()).length();
                    final long total = size;
                    uploadBean.addUploadListener(new UploadListener() {
                        public void bytesTransferred(long count) {
                            // The product is taken in long before dividing, so large counts do not
                            // overflow int; with a total of 1000, a count of 250 shows 25.
                            progressBar.setValue((int) (count * 100 / total));
                        }
                    });
                    uploadBean.connect();
                    uploadBean.upload(dir, files);
                    progressBar.setValue(100);
                    // The tell-a-friend dialog is created on the event thread, with the address
                    // typed in the albumUrl field.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JMarketingDialog dialog = new JMarketingDialog(JPublishWizard.this, window, albumUrl.getText());
                            dialog.setLocationRelativeTo(JPublishWizard.this);
                            dialog.setVisible(true);
                        }
                    });
                } catch (Exception ex) {
                    // Any failure while listing, connecting or uploading shows an error and skips
                    // the tell-a-friend dialog.
                    Debug.showErrorDialog(JPublishWizard.this, ex);
                } finally {
                    publishButton.setEnabled(true);
                }
            }
        }.start();
    }
}
