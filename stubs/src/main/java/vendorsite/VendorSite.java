/*
 * Stand-in for the vendor's web site (http://photo-site.example/...), a server that can't be had
 * here. The program reaches it through the standard proxy setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so no code changes for it. It serves pad.xml
 * (the current Program_Version and the JalbumExtension_Data addresses) for the update check, and
 * answers the add-album form that the tell-a-friend dialog posts.
 * Start: java -cp CLASSES vendorsite.VendorSite PORT PROGRAM_VERSION
 */
package vendorsite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class VendorSite {
  static final String SITE = "http://photo-site.example";
  private final HttpServer server;

  /** Serves on the loopback port (0 = any free one) with the given current program version. */
  public VendorSite(int port, final String programVersion) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/pad.xml", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        reply(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XML_DIZ_INFO>\n<Program_Info>\n<Program_Version>"
            + programVersion + "</Program_Version>\n</Program_Info>\n<JalbumExtension_Data>addAlbumUrl=\"" + SITE
            + "/addAlbum\" addAlbumInfoUrl=\"" + SITE + "/addAlbumInfo.html\" communityUrl=\"" + SITE
            + "/community.html\"</JalbumExtension_Data>\n</XML_DIZ_INFO>\n");
      }
    });
    server.createContext("/addAlbum", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        Map form = readForm(ex.getRequestBody());
        if (form.get("albumUrl") == null) {
          reply(ex, "<result>error</result><htmlMessage><html>The album's address (albumUrl) is missing.</html></htmlMessage>");
        } else {
          System.out.println("VendorSite: album added " + form);
          reply(ex, "<result>ok</result><htmlMessage><html>The album <b>" + form.get("albumName") + "</b> at "
              + form.get("albumUrl") + " was added to the community.</html></htmlMessage>");
        }
      }
    });
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  static Map readForm(InputStream in) throws IOException {
    Map form = new HashMap();
    String body = new String(in.readAllBytes(), "UTF-8");
    String[] pairs = body.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0)
        form.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
    }
    return form;
  }

  static void reply(HttpExchange ex, String text) throws IOException {
    byte[] bytes = text.getBytes("UTF-8");
    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    ex.sendResponseHeaders(200, bytes.length);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
  }

  public static void main(String[] args) throws IOException {
    VendorSite site = new VendorSite(Integer.parseInt(args[0]), args[1]);
    System.out.println("Vendor site stand-in on 127.0.0.1:" + site.getPort() + ", Program_Version " + args[1]);
  }
}
