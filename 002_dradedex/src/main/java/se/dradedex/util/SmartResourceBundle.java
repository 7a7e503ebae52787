package se.dradedex.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A texts bundle read from property files on disk. The base name "texts/texts" stands for
 * texts/texts_de_CH.properties, texts/texts_de.properties and texts/texts.properties under the
 * default folder (an absolute base name is used as it is); a key is looked up in that order for
 * the default locale.
 */
public class SmartResourceBundle {
    private static File defaultDir = new File("");
    private String baseName;
    private List files = new ArrayList();

    public static void setDefaultDir(File dir) {
        defaultDir = dir;
    }

    /**
     * @throws MissingResourceException when no file of the bundle exists
     */
    public static SmartResourceBundle getBundle(String baseName) {
        File base = new File(baseName);
        if (!base.isAbsolute()) base = new File(defaultDir, baseName);
        Locale locale = Locale.getDefault();
        String[] suffixes = {"_" + locale.getLanguage() + "_" + locale.getCountry(), "_" + locale.getLanguage(), ""};
        SmartResourceBundle bundle = new SmartResourceBundle();
        bundle.baseName = baseName;
        for (int i = 0; i < suffixes.length; i++) {
            File f = new File(base.getPath() + suffixes[i] + ".properties");
            if (f.isFile()) {
                try {
                    bundle.files.add(IO.readPropertyFile(f));
                }
                catch (IOException ex) {
                    throw new MissingResourceException(ex.toString(), SmartResourceBundle.class.getName(), baseName);
                }
            }
        }
        if (bundle.files.isEmpty())
            throw new MissingResourceException("Cannot find bundle " + base, SmartResourceBundle.class.getName(), baseName);
        return bundle;
    }

    /**
     * @throws MissingResourceException when the key is in none of the bundle's files
     */
    public String getString(String key) {
        for (int i = 0; i < files.size(); i++) {
            String value = ((Properties) files.get(i)).getProperty(key);
            if (value != null) return value;
        }
        throw new MissingResourceException("Missing key " + key + " in " + baseName, baseName, key);
    }
}
