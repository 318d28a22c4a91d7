package eulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.WebViewUrlOpener;
import app.ui.theme.AppHost;
import app.ui.theme.IdRes;
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Test
    public void anOpenedUrlLoadsInTheWebViewScreenAndItsButtonsFollowThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost host = (AppHost) RuntimeEnvironment.getApplication();

        new WebViewUrlOpener(host, from).openUrl("");
        assertEquals(null, shadowOf(from).getNextStartedActivity());

        new WebViewUrlOpener(host, from).openUrl("http://127.0.0.1/help");
        Intent started = shadowOf(from).getNextStartedActivity();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        WebView page = screen.findViewById(IdRes.webView);
        assertEquals("http://127.0.0.1/help", shadowOf(page).getLastLoadedUrl());

        // While the page loads, reload gives way to stop; once it has finished, back follows history.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1/help", null);
        assertEquals(View.GONE, screen.findViewById(IdRes.reloadButton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.cancelButton).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/help");
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.reloadButton).getVisibility());
        assertFalse(screen.findViewById(IdRes.backButton).isEnabled());
    }
}
