package se.dradedex.jalbum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPControlSocket;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;

import se.dradedex.util.IO;

/**
 * Uploads the output directory of an album to an FTP server. A bean: its properties are set by
 * name from the same command-line options as those of {@link AlbumBean}.
 */
public class UploadBean {
    /** Size and checksum of every file sent, kept in the output directory for the next smart upload. */
    static final String UPLOAD_RECORD = "upload-record.properties";
    /** The record's key for the server and remote directory it holds the files of. */
    private static final String DESTINATION = "@destination";

    private String server = "";
    private int port = FTPControlSocket.CONTROL_PORT;
    private String user = "anonymous";
    private String password = "";
    private String remoteDirectory = "";
    private FTPClient ftp;
    private List listeners = new ArrayList();
    /** Bytes sent in this upload before the current file. */
    private long sent;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void addUploadListener(UploadListener l) {
        listeners.add(l);
    }

    /**
     * Connects and logs in. A refused login ends with the server's reply as an FTPException.
     */
    public void connect() throws IOException, FTPException {
        ftp = new FTPClient();
        ftp.setRemoteHost(server);
        ftp.setRemotePort(port);
        ftp.connect();
        ftp.login(user, password);
        ftp.setType(FTPTransferType.BINARY);
        ftp.setProgressMonitor(new FTPProgressMonitor() {
            public void bytesTransferred(long count) {
                for (Iterator it = listeners.iterator(); it.hasNext();)
                    ((UploadListener) it.next()).bytesTransferred(sent + count);
            }
        }, 4096);
    }

    /**
     * Uploads the engine's output directory into the remote directory: every file, or when
     * fullUpdate is false only the files whose size or content differ from the record of the last
     * upload. Closes the connection.
     */
    public void uploadAlbum(AlbumBean engine, boolean fullUpdate) throws IOException, FTPException {
        File dir = engine.getInterpretedOutputDirectory();
        upload(dir, getFilesToUpload(dir, fullUpdate));
    }

    /**
     * Uploads the files of dir that getFilesToUpload found and records their stamps. Closes the
     * connection.
     */
    void upload(File dir, Map files) throws IOException, FTPException {
        Properties record = readRecord(dir);
        Set made = new HashSet();
        String base = remoteDirectory.length() == 0 ? "" : remoteDirectory + "/";
        sent = 0;
        try {
            for (Iterator it = files.keySet().iterator(); it.hasNext();) {
                String path = (String) it.next();
                File f = new File(dir, path);
                if (path.indexOf('/') > 0)
                    mkdirs(base + path.substring(0, path.lastIndexOf('/')), made);
                else
                    mkdirs(remoteDirectory, made);
                ftp.put(f.getPath(), base + path);
                sent += f.length();
                record.setProperty(path, (String) files.get(path));
            }
        } finally {
            FileOutputStream out = new FileOutputStream(new File(dir, UPLOAD_RECORD));
            record.store(out, "Files uploaded");
            out.close();
        }
        ftp.quit();
    }

    /**
     * The paths, relative to dir and separated by '/', of the files an upload sends, each with its
     * stamp (size and checksum).
     */
    Map getFilesToUpload(File dir, boolean fullUpdate) throws IOException {
        Map files = new LinkedHashMap();
        addFiles(dir, "", fullUpdate ? new Properties() : readRecord(dir), files);
        return files;
    }

    private void addFiles(File dir, String path, Properties record, Map files) throws IOException {
        File[] list = dir.listFiles();
        for (int i = 0; i < list.length; i++) {
            String name = path + list[i].getName();
            if (list[i].isDirectory())
                addFiles(list[i], name + "/", record, files);
            else if (!name.equals(UPLOAD_RECORD)) {
                String stamp = stamp(list[i]);
                if (!stamp.equals(record.getProperty(name)))
                    files.put(name, stamp);
            }
        }
    }

    private static String stamp(File f) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(f.toPath()));
        return f.length() + " " + crc.getValue();
    }

    /**
     * The record of the last upload, empty when there is none or when it went elsewhere.
     */
    private Properties readRecord(File dir) throws IOException {
        File f = new File(dir, UPLOAD_RECORD);
        Properties record = f.exists() ? IO.readPropertyFile(f) : new Properties();
        String destination = user + "@" + server + ":" + port + "/" + remoteDirectory;
        if (!destination.equals(record.getProperty(DESTINATION)))
            record.clear();
        record.setProperty(DESTINATION, destination);
        return record;
    }

    /**
     * Makes each folder of the path that this upload has not made yet; existing ones refuse
     * quietly.
     */
    private void mkdirs(String path, Set made) throws IOException {
        for (int i = 0; i < path.length();) {
            int j = path.indexOf('/', i + 1);
            if (j < 0)
                j = path.length();
            String folder = path.substring(0, j);
            if (made.add(folder)) {
                try {
                    ftp.mkdir(folder);
                } catch (FTPException ex) {
                    // exists already
                }
            }
            i = j;
        }
    }
}
