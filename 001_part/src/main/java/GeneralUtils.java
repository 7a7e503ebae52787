/*
 * Static helpers for the rest of the skin. File reading and copying log failures to standard
 * output instead of throwing. Other helpers cover placeholder substitution and repeated string
 * replacement, stripping HTML tags, lenient parsing of leading numbers, and probing an image's
 * pixel size with a fallback. Null or blank input generally yields the input itself, an empty
 * string, zero or the caller's default rather than an exception.
 */
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;

import se.dradedex.util.IO;

public final class GeneralUtils
{
    private static File skinDirectory;

    public static void setSkinDirectory(File skinDirectory)
    {
        GeneralUtils.skinDirectory = skinDirectory;
    }

    /**
     * Writes the message and then the stack trace to standard output; either may be null and is
     * then skipped.
     */
    public static void log(String message, Throwable e)
    {
        if (message != null) {
            System.out.println(message);
        }
        if (e != null) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns "" for a null, missing or zero-length file and also when reading fails, so an empty
     * result can't tell an empty file from an error except through the log.
     */
    public static String readTextFile(File file)
    {
        if (file == null || !file.exists() || file.length() <= 0) {
            return "";
        }
        try {
            return IO.readTextFile(file);
        } catch (IOException e) {
            GeneralUtils.log("Error reading text file!", e);
        }
        return "";
    }

    public static void copyFile(File from, File to)
    {
        try {
            IO.copyFile(from, to, true);
        } catch (IOException e) {
            GeneralUtils.log("Error copying file!", e);
        }
    }

    /**
     * Replaces {n} with args[n].toString(); anything that isn't a parsable, in-range index is
     * copied literally. Example: "Hi {0}, {x}{}" with args {"Bob"} gives "Hi Bob, {x}{}", since
     * "x" fails to parse and "{}" has nothing between the braces.
     */
    public static String formatBigTemplate(String template, Object[] args)
    {
        StringBuffer result = new StringBuffer();
        int endIndex;
        char c;

        for (int i = 0; i < template.length(); i++) {
            c = template.charAt(i);
            if (c == '{') {
                endIndex = template.indexOf("}", i);
                if (endIndex > i+1) {
                    try {
                        Object obj = args[Integer.parseInt(template.substring(i+1, endIndex))];
                        result.append(obj == null ? obj : obj.toString());
                        // Jump to the closing brace; the loop's i++ then moves past it.
                        i = endIndex;
                        continue;
                    } catch(Exception ex) {
                        // Do nothing here, just use argument as a part of the template
                    }
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Example: replacing "a" with "aa" in "aa" finds index 0 and gives "aaa". The next search
     * starts at 2, finds index 2 and gives "aaaa". The next search starts at 4 and ends the loop.
     */
    public static String replaceAll(String text, String from, String to)
    {
        if (isEmptyString(text)) return text;
        StringBuffer sb = new StringBuffer(text);
        int i=-1;
        // Continue searching after the inserted replacement
        while ((i=sb.toString().indexOf(from, i==-1?0:i+to.length())) != -1) {
            sb.replace(i, i+from.length(), to);
        }
        return sb.toString();
    }

    /**
     * Any object counts as empty when it is null or its toString() is blank after trimming, so "
     * " is empty.
     */
    public static boolean isEmptyString(Object s)
    {
        return (s == null || s.toString().trim().equals(""));
    }

    /**
     * Drops every <...> tag and every double quote, so "a<b>c\"d" gives "acd"; text with neither
     * character is returned as the same string.
     */
    public static String clearHtmlCode(String s)
    {
        if (isEmptyString(s) || (s.indexOf("<") == -1 && s.indexOf("\"") == -1)) {
            return s;
        }
        StringBuffer res = new StringBuffer();
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c == '<') {
                // Skip the html tag
                i = s.indexOf(">", i);
                // With no closing '>' the rest of the string is discarded.
                if (i == -1) {
                    break;
                }
            } else if (c != '\"') {
                // Append only if it's not " character
                res.append(c);
            }
        }
        return res.toString();
    }

    /**
     * Falls back to defWidth x defHeight for a null or missing file, a malformed URL, or an image
     * whose reported width or height is not positive.
     */
    public static Dimension getImageDimension(File imageFile, int defWidth, int defHeight)
    {
        if (imageFile == null || !imageFile.exists()) {
            return new Dimension(defWidth, defHeight);
        }

        try {
            return getImageDimensionImpl(imageFile, defWidth, defHeight);
        } catch (MalformedURLException e) {
            GeneralUtils.log("Error while calculating the dimension of the image!", e);
        }
        return new Dimension(defWidth, defHeight);
    }

    private static Dimension getImageDimensionImpl(File imageFile, int defWidth, int defHeight) throws MalformedURLException
    {
        ImageIcon oImageIcon = new ImageIcon(imageFile.toURL());
        Dimension dim = new Dimension(oImageIcon.getIconWidth(), oImageIcon.getIconHeight());
        // Only the size is kept, so the loaded image data is flushed right away.
        oImageIcon.getImage().flush();
        if (dim.width <= 0 || dim.height <= 0) {
            dim.width = defWidth;
            dim.height = defHeight;
        }
        return dim;
    }

    /**
     * Example: ("a", "b", true) gives "a * b", while false gives "a <br/>\nb".
     */
    public static String appendString(String origString, String toAppend, boolean bullet)
    {
        return appendString(origString, toAppend, bullet ? " * " : " <br/>\n");
    }

    public static String appendString(String origString, String toAppend, String separator)
    {
        // A blank toAppend returns origString untouched, which may be null; a blank origString
        // yields toAppend with no separator.
        if (isEmptyString(toAppend)) return origString;
        String current = origString == null || origString.trim().equals("") ? "" : origString + separator;
        return current + toAppend;
    }

    public static String convertToString(Object obj)
    {
        if (obj == null) {
            return null;
        }
        return obj.toString();
    }

    /**
     * Parses only the leading digits: "12px" gives 12, while "-5" or "px" give 0 since a sign
     * isn't a digit. A digit run beyond int range makes parseInt throw.
     */
    public static int convertToInteger(Object obj)
    {
        if (GeneralUtils.isEmptyString(obj)) {
            return 0;
        }
        String value = obj.toString();
        int i = 0;
        for (; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                break;
            }
        }
        if (i > 0) {
            return Integer.parseInt(value.substring(0, i));
        }
        return 0;
    }

    /**
     * Keeps the leading run of digits, dots and signs: "1.8 mm" gives 1.8 and "f/2" gives 0. A run
     * that isn't a valid number, such as "1-2", makes parseDouble throw.
     */
    public static double convertToDouble(Object obj)
    {
        if (GeneralUtils.isEmptyString(obj)) {
            return 0;
        }
        String value = obj.toString();
        int i = 0;
        char c;
        for (; i < value.length(); i++) {
            c = value.charAt(i);
            if (!(Character.isDigit(c) || c == '.' || c == '+' || c == '-')) {
                break;
            }
        }
        if (i > 0) {
            return Double.parseDouble(value.substring(0, i));
        }
        return 0;
    }

    /**
     * Creates the parent folders and returns the same file so the call can be chained.
     */
    public static File ensureParentFoldersExist(File file)
    {
        File parent = file.getParentFile();
        parent.mkdirs();
        return file;
    }

    /**
     * Cuts at the first dot, so newExt must carry its own dot: ("a.b.jpg", ".png") gives "a.png".
     * With no dot, a leading dot or a trailing dot, newExt is appended to the whole name.
     */
    public static String replaceFileExtension(String s, String newExt)
    {
        int i = s.indexOf(".");
        if (i < s.length()-1 && i > 0) {
            return s.substring(0, i) + newExt;
        }
        return s + newExt;
    }
}
