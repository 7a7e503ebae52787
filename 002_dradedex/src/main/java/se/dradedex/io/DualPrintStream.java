/*
 * Copies print output to two print streams: each byte or byte range goes first to one stream, then
 * the other, and a flush reaches both. The true argument turns on autoflush.
 */
package se.dradedex.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream that writes everything to two streams.
 */
public class DualPrintStream extends PrintStream {
    public DualPrintStream(final PrintStream first, final PrintStream second) {
        super(new OutputStream() {
            public void write(int b) {
                first.write(b);
                second.write(b);
            }

            public void write(byte[] b, int off, int len) {
                first.write(b, off, len);
                second.write(b, off, len);
            }

            public void flush() {
                first.flush();
                second.flush();
            }
        }, true);
    }
}
