package jp.co.draratro.hes.home;

import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity;

/**
 * The app's own web page screen, which SshApplication.getWebViewActivityClass names.
 */
public class HecHelpWebViewActivity extends WebViewActivity {
}
