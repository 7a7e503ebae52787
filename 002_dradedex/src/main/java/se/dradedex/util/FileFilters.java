package se.dradedex.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Which files an album can show.
 */
public class FileFilters {
    /** The extensions of images, which are scaled; the others are movie and sound files */
    public static final List IMAGES = Arrays.asList(new String[] {"jpg", "jpeg", "png", "gif", "bmp"});
    private static final List MEDIA = Arrays.asList(new String[] {"mpg", "mpeg", "avi", "mov", "mp4", "wmv", "mp3", "wav", "wma", "mid"});

    /**
     * The extension in lower case without the dot, "" if none: "A.JPG" gives "jpg".
     */
    public static String getExtensionOf(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * True for images and for the movie and sound files that skins show.
     */
    public static boolean isFileSupported(File f) {
        return isImage(f) || MEDIA.contains(getExtensionOf(f));
    }

    public static boolean isImage(File f) {
        return IMAGES.contains(getExtensionOf(f));
    }
}
