/*
 * Opens a URL through a generic ACTION_VIEW intent. It first asks the PackageManager whether any
 * activity can handle the intent, and shows a long toast instead when none can. Null or empty URLs
 * are ignored.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import app.dialog4.UrlOpener;
import app.ui.theme.StringRes;

/**
 * A class that opens a URL in an external browser. If none exists, a toast appears.
 */
public class UrlIntentLauncher implements UrlOpener {

    public Activity activity;

    public UrlIntentLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!canResolve(intent)) {
            showNoBrowserToast();
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Returns false when there is no PackageManager or when the query with flags 0 lists no
     * matching activity.
     */
    public final boolean canResolve(Intent intent) {
        PackageManager pm = activity.getPackageManager();
        if (pm == null) {
            return false;
        }

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return activities != null && !activities.isEmpty();
    }

    public final void showNoBrowserToast() {
        // Posting to the UI thread lets the toast appear even when openUrl is called from a
        // background thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(
                        UrlIntentLauncher.this.activity,
                        StringRes.noBrowserMessage,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
