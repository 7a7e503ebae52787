package se.dradedex.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Which files an album can show.
 */
public class FileFilters {
    private static final List SUPPORTED = Arrays.asList(new String[] {"jpg", "jpeg", "png", "gif", "bmp",
        "mpg", "mpeg", "avi", "mov", "mp4", "wmv", "mp3", "wav", "wma", "mid"});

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
        return SUPPORTED.contains(getExtensionOf(f));
    }
}
