/*
 * Gives the default locale's three-letter language code, or null when no three-letter code is
 * available.
 */
package app.device2;

import java.util.Locale;
import java.util.MissingResourceException;

public class LanguageInfo {
    public static String getIso3Language() {
        String languageCode = null;
        try {
            return Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            return languageCode;
        }
    }
}
