/*
 * Connects Android resources and configuration to a LocaleProvider. Construction registers a
 * callback through which the provider fetches string resources by name, optionally in a given
 * language, using toLocale to turn the language tag into a Locale. pickLocale matches the device's
 * preferred locales against a supported list. updateLocales forwards a configuration's locale list
 * to the provider.
 */
package locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.IllformedLocaleException;
import java.util.List;
import java.util.Locale;

import localization.LocaleProvider;

public class LocaleResolver {

    @NonNull
    public final LocaleProvider provider;
    @NonNull
    public final Context context;

    @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
    public final LocaleProvider.Callback callback = new LocaleProvider.Callback() {
        // The callback exists before the constructor body runs, but it reads context only when
        // invoked, which is after the constructor has set it.
        @Override
        public String getString(@NonNull String name, String language) {
            Context ctx = context;
            if (language != null) {
                Locale locale = toLocale(language);
                // A copy of the current configuration with only the locale replaced gives
                // resources in that language; a null language keeps the base context.
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(locale);
                ctx = context.createConfigurationContext(config);
            }
            String packageName = context.getPackageName();
            int id = ctx.getResources().getIdentifier(name, "string", packageName);
            // getIdentifier returns 0 when no string resource has that name, which becomes null
            // rather than an exception.
            return id != 0 ? ctx.getResources().getString(id) : null;
        }
    };

    public LocaleResolver(@NonNull Context context, @NonNull LocaleProvider provider) {
        this.context = context;
        this.provider = provider;
        this.provider.registerCallback(callback);
    }

    @NonNull
    public static Locale toLocale(@NonNull String tag) {
        // convert to non-legacy format, e.g. "zh-CN"
        String[] parts = tag.replace('_', '-') .split("-", -1);
        String language = parts[0];
        String script = "";
        int segment = 1;
        // A four-character second segment is the script. For example, "zh_Hant_TW" splits into zh,
        // Hant and TW, giving script Hant and region TW, while "en-US" gets no script and region
        // US.
        if (parts.length > segment && parts[segment].length() == 4) {
            script = parts[segment++];
        }
        String region = "";
        // Two- or three-character segments count as the region, so "es-419" gets region 419.
        if (parts.length > segment && parts[segment].length() >= 2 && parts[segment].length() <= 3) {
            region = parts[segment];
        }
        try {
            return new Locale.Builder().setLanguage(language).setScript(script).setRegion(region).build();
        } catch (IllformedLocaleException e) {
            // If the builder rejects a part, such as a one-letter language, the two-argument
            // constructor is used and the script is dropped.
            return new Locale(language, region);
        }
    }

    public Locale pickLocale(List<Locale> supported) {
        if (supported == null || supported.isEmpty()) return null;
        List<Locale.LanguageRange> ranges = new ArrayList<>();
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        for (int i = 0, count = locales.size(); i < count; i++) {
            Locale locale = locales.get(i);
            String lang = locale.getLanguage();
            if (!locale.getScript().isEmpty()) lang += "-" + locale.getScript();
            if (!locale.getCountry().isEmpty()) lang += "-" + locale.getCountry();
            // Each device locale adds its full tag, then its bare language, then a language
            // wildcard, so exact matches are tried before language-only ones and earlier device
            // locales before later ones.
            ranges.add(new Locale.LanguageRange(lang));
            ranges.add(new Locale.LanguageRange(locale.getLanguage()));
            ranges.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
        }
        Locale chosen = Locale.lookup(ranges, supported);
        // When nothing matches, the first supported locale is chosen, so null comes back only for
        // a null or empty list.
        return chosen != null ? chosen : supported.get(0);
    }

    public void updateLocales(@NonNull Configuration configuration) {
        List<Locale> locales = new ArrayList<>();
        LocaleList list = configuration.getLocales();
        for (int i = 0, size = list.size(); i < size; i++) {
            locales.add(list.get(i));
        }
        provider.onLocalesChanged(locales);
    }
}
