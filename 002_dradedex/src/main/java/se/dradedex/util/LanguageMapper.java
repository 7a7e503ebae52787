package se.dradedex.util;

import java.util.Locale;

/**
 * Names of languages.
 */
public class LanguageMapper {
    /**
     * The name of a language from its ISO 639 code, "de" gives "German".
     */
    public static String getFullName(String iso2) {
        return new Locale(iso2).getDisplayLanguage();
    }
}
