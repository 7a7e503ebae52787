package se.dradedex.jalbum;

/**
 * Listens to the progress of an {@link UploadBean} upload.
 */
public interface UploadListener {
    /**
     * Called on every chunk of data sent, with the number of bytes sent so far in this upload.
     */
    void bytesTransferred(long count);
}
