/*
 * Tests the update check: the program fetches the vendor site's data over HTTP through the proxy
 * properties, which useSite points at a local server, and reacts with an option pane or by opening
 * a page. setUp replaces System.out with a stream that writes each byte both to a buffer and to
 * the real console, so tests can search what was printed while output still shows. It also waits
 * for the check the frame's constructor starts, so that check cannot take a pane meant for a test.
 * The answer, find and useSite helpers also serve the publish and share tests.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import vendorsite.VendorSite;

/** The update check against the vendor-site stand-in, reached through the proxy setting. */
class UpdateCheckTest {
    /**
     * One frame for every test; checker reads its private updateCheckerThread field.
     */
    static JAlbumFrame frame;
    /**
     * Collects all bytes printed since setUp and is never cleared, so tests only assert with
     * contains.
     */
    static ByteArrayOutputStream out = new ByteArrayOutputStream();
    static PrintStream console;
    VendorSite site;

    @BeforeAll
    static void setUp() throws Exception {
        frame = new JAlbumFrame(null);
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
        if (checker() != null)
            checker().join(); // the check on start, before any stand-in runs
    }

    @AfterAll
    static void restore() throws Exception {
        System.setOut(console);
        // Port 0 leaves nothing to connect to, and the cached site object is dropped.
        useSite(0); // forgets the site data read here
        System.clearProperty("http.proxyHost");
    }

    @AfterEach
    void tearDown() {
        if (site != null)
            site.stop();
    }

    /** Points the program at a fresh stand-in serving this version, or at a closed port. */
    static void useSite(int port) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Clearing the private static theInstance makes the next JAlbumSite.getInstance fetch and
        // parse the site data again rather than reuse a cached copy.
        Field instance = JAlbumSite.class.getDeclaredField("theInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for a shown option pane, answers it with value and returns its message (null if none). */
    static String answer(Object value) throws Exception {
        // Polls for about ten seconds; setValue on the event thread closes the pane with value and
        // unblocks the code that showed it.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                final JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class) : null;
                if (pane != null) {
                    SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                    Object message = pane.getMessage();
                    // A text component message is read as its text; any other message goes through
                    // String.valueOf, so a null message returns "null".
                    return message instanceof JTextComponent ? ((JTextComponent) message).getText() : String.valueOf(message);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first, checking c itself first and returning the first component of the type in child
     * order.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Reads the thread field after starting the check so the test can join the check's thread.
     */
    static Thread check(boolean onStartup) throws Exception {
        frame.checkForUpdates(onStartup);
        return checker();
    }

    static Thread checker() throws Exception {
        Field thread = JAlbumFrame.class.getDeclaredField("updateCheckerThread");
        thread.setAccessible(true);
        return (Thread) thread.get(frame);
    }

    @Test
    void newerVersionOnStartAsksAndOpensHistory() throws Exception {
        // 7.5 is newer than the running version, which the next test shows to be 7.4, so a startup
        // check asks; answering yes opens the history page, seen in the printed output.
        site = new VendorSite(0, "7.5");
        useSite(site.getPort());
        Thread t = check(true);
        assertEquals(java.text.MessageFormat.format(Msg.getString("ui.newUpdateAvailable"), "7.5"), answer(JOptionPane.YES_OPTION));
        t.join(5000);
        assertTrue(out.toString().contains("BrowserLauncher: open http://photo-site.example/history.jsp"));
    }

    @Test
    void currentVersionFromMenuSaysSo() throws Exception {
        site = new VendorSite(0, "7.4");
        useSite(site.getPort());
        Thread t = check(false);
        assertEquals(Msg.getString("ui.versionIsCurrentInfo"), answer(JOptionPane.OK_OPTION));
        t.join(5000);
    }

    @Test
    void stoppedSiteShowsErrorFromMenuOnly() throws Exception {
        site = new VendorSite(0, "7.5");
        // Stopping it before useSite leaves a port with nothing listening, so the check's
        // connection fails.
        site.stop();
        useSite(site.getPort());
        site = null;
        // A startup failure shows no pane, so the thread ends by itself; the menu check with the
        // same failure shows a message.
        Thread t = check(true);
        t.join(5000);
        assertFalse(t.isAlive()); // no dialog waits for an answer
        t = check(false);
        assertNotNull(answer(JOptionPane.OK_OPTION));
        t.join(5000);
    }

    @Test
    void padWithoutVersionOrExtensionData() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array lets the handler read whatever the test stores later; the first
        // document has neither version nor extension data.
        final String[] pad = {"<Program_Info></Program_Info>"};
        server.createContext("/", ex -> {
            // A length of 0 sends the body chunked with no fixed length; closing the exchange ends
            // it.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(pad[0].getBytes());
            ex.close();
        });
        server.start();
        try {
            useSite(server.getAddress().getPort());
            // Parsing fails with an IOException whose message begins with the missing-version
            // text.
            IOException e = assertThrows(IOException.class, () -> JAlbumSite.getInstance());
            assertTrue(e.getMessage().startsWith(Msg.getString("ui.cannotFindVersionInformationError")));
            // The next call fetches this document; a version alone is enough, and without
            // extension data the add-album URL is null.
            pad[0] = "<Program_Version>7.6</Program_Version>";
            JAlbumSite jsite = JAlbumSite.getInstance();
            assertEquals("7.6", jsite.getClientVersion());
            assertNull(jsite.getAddAlbumUrl());
        } finally {
            server.stop(0);
        }
    }
}
