package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import eulapp.HostApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class) // the test's AppHost counts the country changes
public class CountryUtilsTest {
    @Test
    public void storesTheChosenCountryAndListsOtherCountriesLast() {
        HostApplication host = ApplicationProvider.getApplicationContext();
        CountryUtils.storeCountry(host, "DE");
        assertEquals("de", CountryUtils.getCountryCode(host)); // kept in lower case, as the region maps name countries
        assertEquals(1, host.countryChanges);

        ArrayList<Locale> countries = CountryUtils.loadCountries(host);
        Locale last = countries.get(countries.size() - 1);
        assertTrue(last.getCountry().equalsIgnoreCase("other_country_code"));
        assertEquals(host.getString(jp.co.draratro.hes.home.R.string.other_country_label), CountryUtils.countryName(host, last));
        for (int i = 1; i < countries.size() - 1; i++) {
            assertTrue(countries.get(i - 1).getDisplayCountry().compareTo(countries.get(i).getDisplayCountry()) <= 0);
        }
    }
}
