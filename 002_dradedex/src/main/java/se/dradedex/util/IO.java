package se.dradedex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;

/**
 * File and text helpers.
 */
public class IO {
    /**
     * Reads a property file; a missing file throws IOException.
     */
    public static Properties readPropertyFile(File f) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(f);
        try {
            props.load(in);
        }
        finally {
            in.close();
        }
        return props;
    }

    /**
     * Reads a property file as a map.
     */
    public static Map readMapFile(File f) throws IOException {
        return readPropertyFile(f);
    }

    /**
     * Closes the stream if there is one, ignoring errors.
     */
    public static void close(OutputStream out) {
        try {
            if (out != null) out.close();
        }
        catch (IOException ex) {
        }
    }

    /**
     * The name without its extension: "Plain.css" gives "Plain".
     */
    public static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Joins two parts of a path or URL with one slash: "http://a/b/" and "/c" give "http://a/b/c".
     */
    public static String combinePaths(String first, String second) {
        if (first.endsWith("/")) first = first.substring(0, first.length() - 1);
        if (second.startsWith("/")) second = second.substring(1);
        return first + "/" + second;
    }

    /**
     * UTF-8 URL encoding that keeps slashes and writes a space as %20: "a b/c" gives "a%20b/c".
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%2F", "/");
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads all characters up to the end and closes the reader.
     */
    public static String readAll(Reader in) throws IOException {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[8192];
        try {
            for (int n; (n = in.read(buf)) > 0;)
                sb.append(buf, 0, n);
        }
        finally {
            in.close();
        }
        return sb.toString();
    }

    /**
     * Reads a UTF-8 text file.
     */
    public static String readTextFile(File f) throws IOException {
        return readAll(new InputStreamReader(new FileInputStream(f), "UTF-8"));
    }

    /**
     * Copies a file. The target may be a folder, which then gets a file of the same name.
     * @param keepDate whether the copy keeps the modification time of the original
     */
    public static void copyFile(File from, File to, boolean keepDate) throws IOException {
        if (to.isDirectory()) to = new File(to, from.getName());
        if (keepDate)
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        else
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
