/*
 * Holds a finished HTTP reply; the body stays as bytes and is decoded only when its text is asked
 * for.
 */
package se.dradedex.util.httpClient;

import java.io.UnsupportedEncodingException;

/**
 * The status and body of an HTTP reply.
 */
public class HttpResponse {
    private int statusCode;
    private String reasonLine;
    private byte[] content;
    private String charset;

    public HttpResponse(int statusCode, String reasonLine, byte[] content, String charset) {
        this.statusCode = statusCode;
        this.reasonLine = reasonLine;
        this.content = content;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonLine() {
        return reasonLine;
    }

    /**
     * Decodes with the charset taken from the reply; a charset name that Java does not know throws
     * here.
     */
    public String getContentAsString() throws UnsupportedEncodingException {
        return new String(content, charset);
    }
}
