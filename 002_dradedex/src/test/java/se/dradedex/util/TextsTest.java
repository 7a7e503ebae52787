/*
 * Checks SmartResourceBundle reading .properties bundles from a directory on disk, and Replacer
 * applying string replacements in the order they were added. The bundle test changes the default
 * locale and the bundle default directory, both static, and restores them in finally.
 */
package se.dradedex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.jalbum.Config;

/**
 * Texts bundles on disk, and the ordered replacements of the mail encoder.
 */
class TextsTest {
    @TempDir
    File dir;

    @Test
    void bundleLooksUpLanguageThenPlainFile() throws Exception {
        new File(dir, "texts").mkdir();
        Files.writeString(new File(dir, "texts/texts.properties").toPath(), "up=Up\nnext=Next\n");
        Files.writeString(new File(dir, "texts/texts_sv.properties").toPath(), "up=Upp\n");
        Locale locale = Locale.getDefault();
        try {
            // With sv_SE as the default, the bundle tries the sv file first and falls back to the
            // plain file for keys it lacks, such as next.
            Locale.setDefault(new Locale("sv", "SE"));
            SmartResourceBundle.setDefaultDir(dir);
            SmartResourceBundle texts = SmartResourceBundle.getBundle("texts/texts");
            assertEquals("Upp", texts.getString("up"));
            assertEquals("Next", texts.getString("next"));
            // A missing key and a base name with no file both throw MissingResourceException.
            assertThrows(MissingResourceException.class, () -> texts.getString("down"));
            assertThrows(MissingResourceException.class, () -> SmartResourceBundle.getBundle("texts/other"));

            // German has no file, so an absolute base name still resolves to the plain
            // texts.properties.
            Locale.setDefault(Locale.GERMAN);
            String absolute = new File(dir, "texts/texts").getAbsolutePath();
            assertEquals("Up", SmartResourceBundle.getBundle(absolute).getString("up"));
        } finally {
            Locale.setDefault(locale);
            SmartResourceBundle.setDefaultDir(Config.getConfig().progDir);
        }
    }

    @Test
    void replacementsInOrderAddedAndNotRescanned() {
        Replacer encoder = new Replacer();
        encoder.add("%", "%25");
        encoder.add(" ", "%20");
        encoder.add("\n", "%0D%0A");
        // Replacing "%" first keeps the "%" in the later "%20" and "%0D%0A" intact: "50% off\n"
        // becomes 50%25, then %20, then %0D%0A.
        assertEquals("50%25%20off%0D%0A", encoder.replace("50% off\n"));

        Replacer first = new Replacer();
        first.add("a", "1");
        first.add("ab", "2");
        // "a" was added before "ab", so each a becomes 1 and "ab" never matches, giving "1b1"
        // rather than "21".
        assertEquals("1b1", first.replace("aba"));
    }
}
