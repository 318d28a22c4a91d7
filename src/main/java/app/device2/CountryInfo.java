/*
 * Gives the default locale's three-letter country code, or null when no such code is available.
 */
package app.device2;

import java.util.Locale;
import java.util.MissingResourceException;

public class CountryInfo {
    public static String getIso3Country() {
        String countryCode = null;
        try {
            return Locale.getDefault().getISO3Country();
        } catch (MissingResourceException e) {
            return countryCode;
        }
    }
}
