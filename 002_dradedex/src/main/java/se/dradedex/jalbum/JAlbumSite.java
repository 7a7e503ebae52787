package se.dradedex.jalbum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import se.dradedex.tags.AttributeTokenizer;
import se.dradedex.tags.Element;
import se.dradedex.tags.ElementException;
import se.dradedex.tags.Elements;
import se.dradedex.util.IO;

/**
 * Contains data fetched from the vendor site.
 */
public class JAlbumSite {
    private static JAlbumSite theInstance;
    /** The content of the PAD file. */
    private String padContent;
    private String clientVersion;
    private Properties properties;

    /**
     * Gets the client version.
     */
    public String getClientVersion() {
        return this.clientVersion;
    }

    /**
     * Gets the activation url for myJAlbum.
     */
    public String getMyJAlbumActivationUrl() {
        return getProperty("myJAlbumActivationUrl");
    }

    /**
     * Gets the alternative activation url for myJAlbum.
     */
    public String getMyJAlbumAltActivationUrl() {
        return getProperty("myJAlbumAltActivationUrl");
    }

    /**
     * Gets the info url for myJAlbum.
     */
    public String getMyJAlbumInfoUrl() {
        return getProperty("myJAlbumInfoUrl");
    }

    /**
     * Gets the url for the myJAlbum quota page.
     */
    public String getMyJAlbumQuotaUrl() {
        return getProperty("myJAlbumQuotaUrl");
    }

    /**
     * Gets the url for password protecting an album for myJAlbum.
     */
    public String getMyJAlbumPasswordProtectUrl(String hostName) {
        String path = getProperty("myJAlbumPasswordProtectPath");
        if (path == null)
            return null;
        return IO.combinePaths("http://" + hostName, path);
    }

    /**
     * Gets the url for upgrading a myJAlbum account.
     */
    public String getMyJAlbumUpgradeUrl() {
        String url = getProperty("myJAlbumUpgradeUrl");
        return url != null ? url : getMyJAlbumInfoUrl();
    }

    /**
     * Gets the addAlbum url.
     */
    public String getAddAlbumUrl() {
        return getProperty("addAlbumUrl");
    }

    /**
     * Gets the addAlbum info url.
     */
    public String getAddAlbumInfoUrl() {
        return getProperty("addAlbumInfoUrl");
    }

    /**
     * Gets the jalbum community url.
     */
    public String getCommunityUrl() {
        return getProperty("communityUrl");
    }

    /**
     * Gets a property fetched from the site.
     */
    private String getProperty(String property) {
        return properties.getProperty(property);
    }

    /**
     * Gets all properties fetched from the site.
     */
    private Properties getProperties() {
        return properties;
    }

    /**
     * Private constructor.
     */
    private JAlbumSite() throws IOException, ElementException {
        URL padUrl = new URL("http://photo-site.example/pad.xml?java.version=" + IO.urlEncode(System.getProperty("java.version")) + "&jalbum.version=" + IO.urlEncode("7.4") + "&os.name=" + IO.urlEncode(System.getProperty("os.name")));
        BufferedReader in = new BufferedReader(new InputStreamReader(padUrl.openStream()));
        padContent = IO.readAll(in);
        Element programVersion = Elements.getElementByName("Program_Version", padContent, false);
        if (programVersion == null)
            throw new IOException(Msg.getString("ui.cannotFindVersionInformationError") + " " + padUrl);
        clientVersion = programVersion.getContent();

        Element extensionData = Elements.getElementByName("JalbumExtension_Data", padContent, false);
        if (extensionData == null)
            properties = new Properties(); // No extension data, create empty properties
        else
            properties = AttributeTokenizer.getProperties(extensionData.getContent());
    }

    /**
     * Gets the instance.
     */
    public static JAlbumSite getInstance() throws ElementException, IOException {
        if (theInstance == null)
            theInstance = new JAlbumSite();
        return theInstance;
    }
}
