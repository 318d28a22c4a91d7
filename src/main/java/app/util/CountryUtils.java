/*
 * Keeps the user's country choice in EulaPreferences, reached through the host's application
 * context and country selection. It writes with setTitle and reads with getName. When the stored
 * value is empty, the code falls back to the device locale's country if it appears in the resource
 * string array, and otherwise to the "other_country_code" placeholder. loadCountries sorts by
 * display name in the default locale and then appends the placeholder, so it stays last.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import app.ui.theme.AppHost;
import app.ui.theme.LayoutResIds;
import app.ui.theme.StringRes;
import settings.prefs.EulaPreferences;

public class CountryUtils {
    public static void storeCountry(AppHost host, String countryCode) {
        Context context = host.getApplicationInstance();
        // With no application instance, nothing is stored and the host is not notified.
        if (context == null) {
            return;
        }
        new EulaPreferences(context.getApplicationContext(), host.getCountrySelection()).setTitle(countryCode);
        host.notifyCountryChanged();
    }

    // Returns the device locale when its country is listed, otherwise the "other country" entry.
    public static Locale pickLocale(ArrayList<Locale> arrayList) {
        Locale defaultLocale = Locale.getDefault();
        Iterator<Locale> it = arrayList.iterator();
        while (it.hasNext()) {
            // Only the country part is compared, ignoring case. The full default locale, including
            // its language, is returned: with en_US as default and "US" listed, the result is
            // en_US.
            if (it.next().getCountry().equalsIgnoreCase(defaultLocale.getCountry())) {
                return defaultLocale;
            }
        }
        return new Locale("", "other_country_code");
    }

    public static String countryName(Context context, Locale locale) {
        // Real codes are named in the default locale, for example "DE" as "Germany" under English.
        return locale.getCountry().equalsIgnoreCase("other_country_code") ? context.getString(StringRes.otherCountryLabel) : locale.getDisplayCountry();
    }

    public static String getCountryCode(AppHost host) {
        Context context = host.getApplicationInstance();
        if (context == null) {
            return "";
        }
        Context applicationContext = context.getApplicationContext();
        String country = new EulaPreferences(applicationContext, host.getCountrySelection()).getName();
        // An empty stored value triggers the fallback. A missing application instance returns ""
        // above.
        return country.isEmpty() ? pickLocale(loadCountries(applicationContext)).getCountry() : country;
    }

    public static ArrayList<Locale> loadCountries(Context context) {
        ArrayList<Locale> arrayList = new ArrayList<>();
        for (String str : context.getResources().getStringArray(LayoutResIds.layoutResId)) {
            arrayList.add(new Locale("", str));
        }
        Collections.sort(arrayList, new Comparator<Locale>() {
            @Override
            public int compare(Locale locale, Locale locale2) {
                return locale.getDisplayCountry().compareTo(locale2.getDisplayCountry());
            }
        });
        // Added after sorting so the placeholder is not placed among the named countries.
        arrayList.add(new Locale("", "other_country_code"));
        return arrayList;
    }
}
