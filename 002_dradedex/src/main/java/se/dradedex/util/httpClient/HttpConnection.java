/*
 * Posts a form as a UTF-8 URL-encoded body to the URL given at construction and returns the
 * reply's status, reason text, body bytes and charset as an HttpResponse.
 */
package se.dradedex.util.httpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A connection to an HTTP address (the standard http.proxyHost/http.proxyPort settings apply).
 */
public class HttpConnection {
    private URL url;

    public HttpConnection(URL url) {
        this.url = url;
    }

    /**
     * Posts the form as application/x-www-form-urlencoded and reads the reply.
     */
    public HttpResponse Post(Properties form) throws IOException {
        StringBuffer body = new StringBuffer();
        for (Iterator it = form.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // An ampersand goes only between pairs, so {a=1, b=x y} gives "a=1&b=x+y"; URLEncoder
            // writes a space as a plus sign.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode((String) e.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        int status = conn.getResponseCode();
        // HttpURLConnection throws from getInputStream for error statuses, so 400 and up read the
        // error stream, which may be null and then gives an empty body.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        byte[] content = in == null ? new byte[0] : in.readAllBytes();
        if (in != null) in.close();
        String type = conn.getContentType();
        int cs = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        // The charset is the text after "charset=" in the Content-Type: "text/html;
        // charset=ISO-8859-1" gives "ISO-8859-1", and a missing type or parameter gives UTF-8.
        String charset = cs < 0 ? "UTF-8" : type.substring(cs + 8).trim();
        HttpResponse response = new HttpResponse(status, conn.getResponseMessage(), content, charset);
        conn.disconnect();
        return response;
    }
}
