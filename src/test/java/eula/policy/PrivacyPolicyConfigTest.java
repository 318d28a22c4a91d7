package eula.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.HttpFetcher;
import jp.co.draratro.hes.home.R;
import standin.EulaPpConfigServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyConfigTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private EulaPpConfigServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        server = new EulaPpConfigServer(new File("../stubs/standin/eulapp-config")).start(EulaPpConfigServer.PORT);
    }

    @Test
    public void regionMapFromTheHostListsItsCountries() throws Exception {
        startServer();
        Map<String, List<String>> map = CountryRegionParser.parseRegions(
                new HttpFetcher().fetch(context.getString(R.string.EULA_REGION_MAP_URL), 10000));
        assertEquals(Arrays.asList("de", "fr", "it", "es", "nl"), map.get("eu"));
        assertEquals(Arrays.asList("jp"), map.get("jp"));
        assertEquals(2, map.size());
    }

    @Test
    public void configOfARegionIsLoadedWithItsUsagesInOrder() throws Exception {
        startServer();
        String base = context.getString(R.string.EULA_PP_CONF_BASE_URL);
        PrivacyPolicyConfig config = new PrivacyPolicyConfig();
        // the arguments as SshApplication.buildAppConfig passes them: EULA region, PP region, language
        assertTrue(config.load("eu", "eu", "en", base, context.getString(R.string.EULAPP_CONF_URL, "eu"),
                PrivacyPolicyConfig.ConsentPlatform.Android));
        assertEquals(2, config.getEulaVersion());
        assertEquals(base + "eula/eu/eu-en.html", config.getEulaUrl());
        assertEquals(3, config.getPpWithoutUsageVersion());
        assertEquals(2, config.getForceDisplayVersion());
        assertEquals("Next", config.getPpFullContent());
        PrivacyPolicyConfig.PolicyUsage usage = config.getUsages().get(0);
        assertEquals(1, config.getUsages().size());
        assertEquals(base + "pp/eu/en/", usage.ppUrlBase);
        assertEquals("How the app uses your data", usage.subtitle);
        assertEquals("Agree and continue", usage.agreeProceedText);
        PrivacyPolicyConfig.PolicyAgreement first = usage.agreements.get(0);
        assertEquals("log", first.id);
        assertEquals(2, first.agreementVersion);
        assertEquals(base + "pp/eu/en/log.html", first.ppUrl);
        assertEquals("Send usage logs to improve the app", first.text);
        assertTrue(first.logUpload);
        assertEquals("ads", usage.agreements.get(1).id);
    }

    @Test
    public void anotherRegionReplacesTheLoadedConfig() throws Exception {
        startServer();
        String base = context.getString(R.string.EULA_PP_CONF_BASE_URL);
        PrivacyPolicyConfig config = new PrivacyPolicyConfig();
        config.load("eu", "eu", "en", base, context.getString(R.string.EULAPP_CONF_URL, "eu"),
                PrivacyPolicyConfig.ConsentPlatform.Android);
        assertTrue(config.load("ww", "ww", "en", base, context.getString(R.string.EULAPP_CONF_URL, "ww"),
                PrivacyPolicyConfig.ConsentPlatform.Android));
        assertEquals(1, config.getEulaVersion());
        assertEquals(base + "eula/ww/ww-en.html", config.getEulaUrl());
        assertEquals(1, config.getUsages().size());
        assertEquals(base + "pp/ww/en/log.html", config.getUsages().get(0).agreements.get(0).ppUrl);
    }

    @Test
    public void anAgreementWithoutItsTextFailsTheStringsEvenWhenALaterUsageHasItsTexts() throws Exception {
        PrivacyPolicyConfig config = new PrivacyPolicyConfig();
        config.country = "us";
        config.nextButtonStringId = "next";
        for (String id : new String[] {"log", "ads"}) {
            PrivacyPolicyConfig.PolicyUsage usage = new PrivacyPolicyConfig.PolicyUsage();
            usage.subtitleStringId = id + "_subtitle";
            PrivacyPolicyConfig.PolicyAgreement agreement = new PrivacyPolicyConfig.PolicyAgreement();
            agreement.stringId = id + "_text";
            usage.agreements.add(agreement);
            config.usages.add(usage);
        }
        // the strings have no text for the first usage's agreement
        org.json.JSONObject strings = new org.json.JSONObject("{\"next\": {\"us\": \"Next\"},"
                + " \"log_subtitle\": {\"us\": \"Logs\"}, \"ads_subtitle\": {\"us\": \"Ads\"},"
                + " \"ads_text\": {\"us\": \"Show ads\"}}");
        assertFalse(config.applyPpStrings(strings));
    }

    @Test
    public void aHostThatIsDownLeavesTheConfigNotReady() {
        PrivacyPolicyConfig config = new PrivacyPolicyConfig();
        assertFalse(config.load("ww", "ww", "en", context.getString(R.string.EULA_PP_CONF_BASE_URL),
                context.getString(R.string.EULAPP_CONF_URL, "ww"), PrivacyPolicyConfig.ConsentPlatform.Android));
        assertEquals(-1, config.getEulaVersion());
        assertEquals("", config.getEulaUrl());
        assertTrue(config.getUsages().isEmpty());
    }
}
