package se.dradedex.jalbum;

import java.util.MissingResourceException;

import se.dradedex.util.SmartResourceBundle;

/**
 * Texts of the program window and console, from the bundle texts/texts in the program folder.
 */
public class Msg {
	private static SmartResourceBundle bundle;

	/**
	 * Returns the text of the key in the current language, or !key! when the key is missing.
	 */
	public static String getString(String key) {
		try {
			if (bundle == null)
				reloadBundle();
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Loads the bundle again, for the default locale as it stands now.
	 */
	public static void reloadBundle() {
		bundle = SmartResourceBundle.getBundle("texts/texts");
	}
}
