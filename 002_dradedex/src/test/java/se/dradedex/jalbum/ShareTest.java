/*
 * Tests the album-sharing web server: a shared output folder is served over HTTP on loopback,
 * stopped, auto-started from a saved settings file, and its request paths are mapped to files. One
 * frame and two temporary folders are created once for the class and shared by every test, so each
 * test that adds a share or starts the server undoes it before it ends. The output folder holds an
 * index page and one slide, which are fetched back and compared byte for byte.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sharing albums through the program's own web server on loopback. */
class ShareTest {
    /**
     * Shared by all tests; setUp fills its folder fields and calls directorySelected so the share
     * window knows the current album.
     */
    static JAlbumFrame frame;
    @TempDir
    static File images;
    @TempDir
    static File out;

    @BeforeAll
    static void setUp() throws Exception {
        // Content fetched back over HTTP; slides/a.jpg checks a nested path and binary bytes.
        Files.writeString(new File(out, "index.html").toPath(), "<html>album</html>");
        new File(out, "slides").mkdir();
        Files.write(new File(out, "slides/a.jpg").toPath(), new byte[] {1, 2, 3});
        frame = new JAlbumFrame(null);
        frame.settingsWindow.directory.setText(images.getPath());
        frame.settingsWindow.outputDirectory.setText(out.getPath());
        frame.directorySelected();
    }

    /**
     * Binds a system-chosen port and closes it again, returning its number for the server to bind
     * later.
     */
    static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    /**
     * Throws IOException when nothing listens, which the stop check below relies on.
     */
    static byte[] get(String address) throws IOException {
        return new URL(address).openStream().readAllBytes();
    }

    @Test
    void shareCurrentAlbumServesItUntilStopped() throws Exception {
        JShareWindow window = frame.shareWindow;
        window.shareBean.setPort(freePort());
        // On the event thread, in order: open the share window, add the current album as a share,
        // start the server.
        SwingUtilities.invokeAndWait(() -> {
            frame.actions.showShareWindowAction.actionPerformed(null);
            window.shareCurrentButton.doClick();
            window.startButton.doClick();
        });
        // The address of the share named after the output folder; its root serves index.html.
        String address = window.shareBean.getAddress(out.getName());
        assertEquals("<html>album</html>", new String(get(address)));
        assertArrayEquals(new byte[] {1, 2, 3}, get(address + "slides/a.jpg"));
        // The start button toggles, so a second click stops the server and the next fetch must
        // fail.
        SwingUtilities.invokeAndWait(() -> window.startButton.doClick());
        assertThrows(IOException.class, () -> get(address));
        // Removes the share so the other tests see the shared frame without it.
        window.shareBean.removeShare(out.getName());
    }

    @Test
    void autoStartServesTheSharesOnTheNextStart() throws Exception {
        // A settings file in the user's home that a new frame reads when constructed; share.shared
        // adds a share named shared, with backslashes turned to slashes because Properties reads
        // backslash as an escape.
        File settings = new File(System.getProperty("user.home"), ".jalbum-shares.properties");
        int port = freePort();
        Files.writeString(settings.toPath(), "autoStart=true\nport=" + port + "\nshare.shared=" + out.getPath().replace('\\', '/') + "\n");
        JAlbumFrame next = new JAlbumFrame(null);
        try {
            byte[] page = null;
            // The server starts in the background, so the fetch is retried for up to about five
            // seconds until it answers.
            for (int i = 0; i < 50 && page == null; i++) {
                try {
                    page = get("http://127.0.0.1:" + port + "/shared/");
                } catch (IOException ex) {
                    Thread.sleep(100);
                }
            }
            assertEquals("<html>album</html>", new String(page));
        } finally {
            // Stops the server and deletes the settings file so frames built later do not
            // auto-start.
            next.shareWindow.buttonListener.doStopServer();
            settings.delete();
        }
    }

    @Test
    void exitWithActiveSharesAsksAndCancelKeepsRunning() throws Exception {
        ShareBean shares = frame.shareWindow.shareBean;
        // Port 0 lets the system pick a free port.
        shares.setPort(0);
        shares.addShare(out);
        shares.start();
        try {
            // askStopSharing shows a modal pane, so it runs on the event thread inside a
            // FutureTask whose result is read after answer cancels the pane; cancelling yields
            // false.
            FutureTask<Boolean> exit = new FutureTask<>(() -> frame.askStopSharing());
            SwingUtilities.invokeLater(exit);
            assertEquals(Msg.getString("ui.activeSharesWarning"), UpdateCheckTest.answer(JOptionPane.CANCEL_OPTION));
            assertFalse(exit.get());
        } finally {
            shares.stop();
            shares.removeShare(out.getName());
        }
    }

    @Test
    void requestPathsMapToTheSharesFiles() throws Exception {
        // A separate bean with its own properties file, leaving the frame's shares untouched.
        ShareBean shares = new ShareBean(new File(images, "shares.properties"));
        shares.addShare(out);
        String name = "/" + out.getName();
        // The share name with or without a trailing slash maps to index.html; a missing file, any
        // path containing .. even if it leads back into the share, and an unknown share name all
        // give null.
        assertEquals(new File(out, "index.html"), shares.getFile(name + "/"));
        assertEquals(new File(out, "index.html"), shares.getFile(name));
        assertEquals(new File(out, "slides/a.jpg"), shares.getFile(name + "/slides/a.jpg"));
        assertNull(shares.getFile(name + "/slides/b.jpg"));
        assertNull(shares.getFile(name + "/../" + out.getName() + "/index.html"));
        assertNull(shares.getFile("/other/index.html"));
    }

    @Test
    void shareCurrentNeedsImageAndOutputFolders() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Blanking the output folder disables sharing the current album, and restoring it
            // enables it again.
            frame.settingsWindow.outputDirectory.setText("");
            frame.directorySelected();
            assertFalse(frame.shareWindow.shareCurrentButton.isEnabled());
            frame.settingsWindow.outputDirectory.setText(out.getPath());
            frame.directorySelected();
            assertTrue(frame.shareWindow.shareCurrentButton.isEnabled());
        });
    }
}
