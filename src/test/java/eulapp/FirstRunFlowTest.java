package eulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import agreement.AgreementConfig;
import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import agreement.EulaButtonLabels;
import agreement.EulaItem;
import app.dialog4.DialogHost;
import app.ui.theme.IdRes;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpActivity;
import settings.prefs.EulaPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class) // the test's AppHost, with first-run pages of its own and a readiness switch
public class FirstRunFlowTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // The agreement pages, served on this machine; /gone answers 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 404 : 200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void configure(String ppUrl) {
        EulaButtonLabels labels = new EulaButtonLabels("Usage", "Agree", "Decline", "Agree", "Decline",
                "Agree", "Decline", "All", "Next");
        ArrayList<EulaItem> options = new ArrayList<>(Collections.singletonList(
                new EulaItem("log", "agreement-log", "Send logs", base + "/usage", 4, true, false, false)));
        AgreementItem item = new AgreementItem(base + "/usage", base + "/usage", "Logs", false, labels, options);
        AgreementConfigHolder.getInstance().setConfig(new AgreementConfig.Builder()
                .setPrimaryInfo(ppUrl, "sub", 2)
                .setTitleFooterVersion(base + "/eula", "Next", 3)
                .setItems(new ArrayList<>(Collections.singletonList(item)))
                .build());
    }

    /** The welcome screen, which runs on the app only (app/elvolin/FirstRunPagesTest), opens this. */
    private PpActivity startFlow() {
        return Robolectric.buildActivity(PpActivity.class).setup().get();
    }

    /** The stages check the page on a worker and answer on the main thread. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    @Test
    public void anUnreachablePageShowsAnErrorAndStoresNothing() throws Exception {
        configure(base + "/gone");
        PpActivity activity = startFlow();

        Pages.First first = (Pages.First) activity.getSupportFragmentManager().findFragmentById(IdRes.container);
        first.presenter.start();
        assertEquals("error", await(() -> first.shown));
        assertFalse(new EulaPreferences(activity, null).isEulaAccepted());
    }

    @Test
    public void backFromAUsagePageReturnsToTheFirstPageAndBackThereLeaves() throws Exception {
        configure(base + "/pp");
        PpActivity activity = startFlow();
        Pages.First first = (Pages.First) activity.getSupportFragmentManager().findFragmentById(IdRes.container);
        first.presenter.proceed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof Pages.Usage);

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(first, activity.getSupportFragmentManager().findFragmentById(IdRes.container));
        // The flow stepped back too, so Next on the first page opens the usage page again.
        first.presenter.proceed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof Pages.Usage);

        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(new EulaPreferences(activity, null).isEulaAccepted());
    }

    @Test
    public void aConsentTheAgreementDialogTurnsDownIsStoredAsDeclined() throws Exception {
        configure(base + "/pp");
        List<String> asked = new ArrayList<>();
        List<DialogHost.DialogListener> answers = new ArrayList<>();
        ((HostApplication) org.robolectric.RuntimeEnvironment.getApplication()).agreementDialog = new DialogHost() {
            @Override public void show(boolean accepted, String agreementId, DialogListener listener) {
                asked.add(agreementId + "=" + accepted);
                answers.add(listener);
            }
            @Override public void dismiss() { }
            @Override public void setCancelable(boolean cancelable) { }
            @Override public void setLoading(boolean loading) { }
            @Override public boolean isShowing() { return true; }
            @Override public void reset() { }
        };
        PpActivity activity = startFlow();
        ((Pages.First) activity.getSupportFragmentManager().findFragmentById(IdRes.container)).presenter.proceed();
        shadowOf(Looper.getMainLooper()).idle();
        ((Pages.Usage) activity.getSupportFragmentManager().findFragmentById(IdRes.container)).presenter.acceptItem("PP_USAGE_ID_0");

        EulaPreferences preferences = new EulaPreferences(activity, null);
        assertEquals(Collections.singletonList("agreement-log=true"), asked);
        assertTrue(preferences.getPages().get(0).isAccepted());
        answers.get(0).onPositive();
        assertFalse(preferences.getPages().get(0).isAccepted());
    }
}
