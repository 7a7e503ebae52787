package se.dradedex.jalbum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import se.dradedex.util.IO;

/**
 * The shares of the share window and the small web server that serves them on this machine. A
 * share is an album's output directory, served under /NAME/ where NAME is the directory's name.
 * The shares, the port and the auto-start setting persist in a properties file.
 */
class ShareBean implements HttpHandler {
    private final File settingsFile;
    /** Share name to output directory. */
    private Map shares = new TreeMap();
    private boolean autoStart;
    private int port = 8080;
    private HttpServer server;

    ShareBean(File settingsFile) {
        this.settingsFile = settingsFile;
        try {
            Properties props = IO.readPropertyFile(settingsFile);
            autoStart = Boolean.valueOf(props.getProperty("autoStart")).booleanValue();
            port = Integer.parseInt(props.getProperty("port", "8080"));
            for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                if (key.startsWith("share."))
                    shares.put(key.substring(6), new File(props.getProperty(key)));
            }
        } catch (IOException ex) {
            // nothing shared yet
        }
    }

    boolean isRunning() {
        return server != null;
    }

    /** Share name to output directory. */
    Map getShares() {
        return shares;
    }

    boolean isAutoStart() {
        return autoStart;
    }

    void setAutoStart(boolean autoStart) throws IOException {
        this.autoStart = autoStart;
        save();
    }

    /** The port served on while running, else the one set. */
    int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    void setPort(int port) throws IOException {
        this.port = port;
        save();
    }

    void addShare(File dir) throws IOException {
        shares.put(dir.getName(), dir);
        save();
    }

    void removeShare(String name) throws IOException {
        shares.remove(name);
        save();
    }

    String getAddress(String name) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/" + name + "/";
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    void stop() {
        server.stop(0);
        server = null;
    }

    /**
     * The file a request path names: /NAME/PATH in the share NAME, a folder's index.html for a
     * folder; null when there is no such share or file, or when the path climbs out of the share.
     */
    File getFile(String path) {
        String[] parts = path.substring(1).split("/", 2);
        File dir = (File) shares.get(parts[0]);
        if (dir == null || path.indexOf("..") >= 0)
            return null;
        File f = new File(dir, parts.length > 1 ? parts[1] : "");
        if (f.isDirectory())
            f = new File(f, "index.html");
        return f.isFile() ? f : null;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File f = getFile(path);
        if (f == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
        } else if (path.indexOf('/', 1) < 0) { // a share without the ending slash: relative links need it
            exchange.getResponseHeaders().set("Location", path + "/");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_PERM, -1);
        } else {
            String type = URLConnection.guessContentTypeFromName(f.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, f.length());
            OutputStream out = exchange.getResponseBody();
            Files.copy(f.toPath(), out);
            out.close();
        }
        exchange.close();
    }

    private void save() throws IOException {
        Properties props = new Properties();
        props.setProperty("autoStart", String.valueOf(autoStart));
        props.setProperty("port", String.valueOf(port));
        for (Iterator it = shares.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            props.setProperty("share." + e.getKey(), ((File) e.getValue()).getPath());
        }
        FileOutputStream out = new FileOutputStream(settingsFile);
        props.store(out, "Shared albums");
        out.close();
    }
}
