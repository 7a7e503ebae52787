/*
 * Tests the command-line upload: JAlbumConsole is built from a Properties object as the command
 * line would build it, uploading a temporary album folder to an FTP server embedded in the test.
 * The server starts once per class, serving the remote temporary folder as home for user u with
 * password p, and its startFtp method and ftp field are also used by the publish test. Each test
 * writes files of set sizes, runs an upload mode and checks the remote copies by length, capturing
 * what the console prints.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.enterprisedt.net.ftp.FTPException;

/** Console upload to an in-process FTP server on loopback (user u, password p). */
class UploadTest {
    /**
     * Holds the server from the latest startFtp call, which stopFtp and the publish test stop.
     */
    static FtpServer ftp;
    static int port;
    @TempDir
    static File remote;
    @TempDir
    File album;

    @BeforeAll
    static void startFtp() throws Exception {
        port = startFtp(remote);
    }

    @AfterAll
    static void stopFtp() {
        ftp.stop();
    }

    /**
     * Listens on loopback at a system-chosen port; the real port is read back from the started
     * listener because the configured value is 0.
     */
    static int startFtp(File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(home.getPath());
        // Write permission lets the upload create folders and store files under the home folder.
        user.setAuthorities(List.of(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
        return ((DefaultFtpServer) ftp).getListener("default").getPort();
    }

    /** Runs the console as the command line does, returning what it printed. */
    String console(String mode, String password) throws Exception {
        Properties props = new Properties();
        props.setProperty("outputDirectory", album.getPath());
        props.setProperty("server", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("user", "u");
        props.setProperty("password", password);
        props.setProperty("remoteDirectory", "web/album");
        // The mode option carries an empty value; its presence alone selects the upload mode.
        props.setProperty(mode, "");
        return printed(props);
    }

    /** What the console prints when run with these options. */
    static String printed(Properties props) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console prints progress to System.out, so it is redirected around the constructor
        // and restored in finally even when the upload throws.
        System.setOut(new PrintStream(out, true));
        try {
            new JAlbumConsole(props);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /**
     * Creates the parent folders, then a file of size zero bytes.
     */
    static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    @Test
    void uploadAllSendsTheAlbumWithADotPerChunk() throws Exception {
        // 20000 bytes is enough to print at least three progress dots; the 300-byte file checks a
        // nested folder.
        write(new File(album, "index.html"), 20000);
        write(new File(album, "slides/a.jpg"), 300);
        String out = console("uploadAll", "p");
        assertEquals(20000, new File(remote, "web/album/index.html").length());
        assertEquals(300, new File(remote, "web/album/slides/a.jpg").length());
        assertTrue(out.contains("..."), out);
    }

    @Test
    void smartUploadSendsOnlyWhatChanged() throws Exception {
        write(new File(album, "index.html"), 100);
        write(new File(album, "slides/a.jpg"), 300);
        write(new File(album, "slides/b.jpg"), 300);
        console("uploadAll", "p");
        // The remote copies are deleted so the next upload shows exactly which files it sends.
        for (String name : new String[] {"index.html", "slides/a.jpg", "slides/b.jpg"})
            new File(remote, "web/album/" + name).delete();
        // a.jpg changes size from 300 to 301 and new/c.jpg is added, so smart upload sends only
        // these two and leaves the unchanged index.html and b.jpg missing remotely.
        write(new File(album, "slides/a.jpg"), 301);
        write(new File(album, "new/c.jpg"), 5);
        console("smartUpload", "p");
        assertFalse(new File(remote, "web/album/index.html").exists());
        assertFalse(new File(remote, "web/album/slides/b.jpg").exists());
        assertEquals(301, new File(remote, "web/album/slides/a.jpg").length());
        assertEquals(5, new File(remote, "web/album/new/c.jpg").length());
        // The upload record used to spot changes must not appear in the remote folder.
        assertFalse(new File(remote, "web/album/" + UploadBean.UPLOAD_RECORD).exists());
    }

    @Test
    void wrongPasswordEndsWithTheServersError() throws Exception {
        write(new File(album, "index.html"), 10);
        // The server rejects the login with reply 530, and the exception carries that code out of
        // the console constructor.
        FTPException e = assertThrows(FTPException.class, () -> console("uploadAll", "wrong"));
        assertEquals(530, e.getReplyCode());
    }
}
