/*
 * Shows a single information item. onCreate copies the device history list, the firmware map and
 * the item id from the launching intent into the arguments of a new detail fragment. While the
 * screen is open, requestStoreReview can set a flag. On Back the activity returns RESULT_OK with
 * that flag under "ShowStoreReview", stores a stop callback and finishes. onStop then runs the
 * callback, which asks the application's router to go home only when the launching intent carried
 * a true back-to-home extra.
 */
package jp.co.draratro.hes.home.information.info;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.information.InfoDetailFragment;
import app.intent.IntentExtras;
import app.ui.theme.BaseThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class InformationDetailActivity extends BaseThemeActivity {

    public static boolean isStoreReviewRequested(InformationDetailActivity activity) {
        return activity.storeReviewRequested;
    }

    /**
     * Returns the same callback it stored; a later call replaces the earlier one.
     */
    public static OnStopCallback setPendingStopCallback(InformationDetailActivity activity, OnStopCallback callback) {
        activity.pendingStopCallback = callback;
        return callback;
    }

    /**
     * Create an explicit intent to open the InformationDetailActivity class
     */
    public static Intent createIntent(Application application) {
        // The intent carries no extras; callers add them before starting the activity.
        return new Intent(application, InformationDetailActivity.class);
    }

    @FunctionalInterface
    public interface OnStopCallback {
        void call();
    }

    /**
     * Set by the Back handler and read in onStop; while it is null, onStop does nothing extra.
     */
    public OnStopCallback pendingStopCallback = null;
    public boolean storeReviewRequested;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get values from Intent.
        Intent intent = getIntent();
        ArrayList<String> deviceHistoryList = IntentExtras.getExtra(intent,
                "EXTRA_DEVICE_HISTORY_LIST_KEY", ArrayList.class);
        HashMap<String, String> fwDeviceHashMap = IntentExtras.getExtra(intent,
                "EXTRA_FW_DEVICE_HASH_MAP_KEY", HashMap.class);
        String displayItemId = IntentExtras.getExtra(intent,
                "EXTRA_DISPLAY_ITEM_ID_KEY", String.class);

        // Reset on every create, so a request made before the activity was recreated is lost.
        this.storeReviewRequested = false;

        setContentView(R.layout.activity_information_detail);

        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Not set TAG.
        Fragment fragment = new InfoDetailFragment();

        // InfoDetailFragmentに渡す引数を準備
        Bundle args = new Bundle();
        // A missing extra is left out of the arguments, so the fragment has to cope with absent
        // keys.
        if (deviceHistoryList != null) {
            args.putStringArrayList("EXTRA_DEVICE_HISTORY_LIST_KEY", new ArrayList<>(deviceHistoryList));
        }
        if (fwDeviceHashMap != null) {
            args.putSerializable("EXTRA_FW_DEVICE_HASH_MAP_KEY", fwDeviceHashMap);
        }
        if (displayItemId != null) {
            args.putString("EXTRA_DISPLAY_ITEM_ID_KEY", displayItemId);
        }

        // Fragmentに引数を設定して登録
        fragment.setArguments(args);
        // There is no savedInstanceState check here, so recreation replaces the restored fragment
        // with a fresh one. commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        fragmentTransaction.replace(R.id.container, fragment)
                .commitAllowingStateLoss();

        // Back button tapped.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // ストアレビューリクエストがある場合はResultにshowStoreReviewフラグを設定
                Intent resultIntent = new Intent();
                // The flag reaches the caller only through this result intent.
                resultIntent.putExtra("ShowStoreReview",
                        InformationDetailActivity.isStoreReviewRequested(InformationDetailActivity.this));
                InformationDetailActivity.this.setResult(RESULT_OK, resultIntent);
                // Home navigation is put off until onStop, after finish() has begun closing this
                // screen.
                InformationDetailActivity.setPendingStopCallback(InformationDetailActivity.this, () -> {
                    navigateHomeIfRequested();
                });
                finish();
            }

            private void navigateHomeIfRequested() {
                Boolean needBackToHome = IntentExtras.getExtra(getIntent(), "EXTRA_NEED_BACK_TO_HOME_KEY", Boolean.class);
                // A null or false extra means staying put, and the router call is skipped when
                // either the application instance or its router is unavailable.
                if (needBackToHome != null && needBackToHome) {
                    final var application = SshApplication.getSharedInstance();
                    if (application != null && application.getFlutterRouter() != null) {
                        application.getFlutterRouter().navigateHome(true);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Callback handler for Back button tapped.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button apperared on ActionBar.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // The callback is not cleared after it runs, so any later onStop of this instance runs it
        // again.
        if (pendingStopCallback != null) {
            pendingStopCallback.call();
        }
        super.onStop();
    }

    /**
     * ストアレビューリクエストを受け取るメソッド
     */
    public void requestStoreReview() {
        this.storeReviewRequested = true;
    }
}
