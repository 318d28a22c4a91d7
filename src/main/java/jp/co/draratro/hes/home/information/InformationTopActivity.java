/*
 * Hosts the information list screen. onCreate copies the device history list and the firmware map
 * from the launching intent into fields, sets up the toolbar and, on a fresh start, places the
 * list fragment in the container. The fragment calls back through the Host interface into
 * attachView, which builds a presenter from those fields and hands it to the view. Back presses,
 * including the action bar Home item, only finish the activity.
 */
package jp.co.draratro.hes.home.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.information.InfoListFragment;
import app.information.InfoListView;
import app.information.InformationPresenter;
import app.intent.IntentExtras;
import app.list.ListCallbacks;
import app.list.ListEvent;
import app.navigation.FragmentTags;
import app.ui.theme.BaseThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.draratro.hes.home.R;

public class InformationTopActivity extends BaseThemeActivity implements InfoListFragment.Host {

    /**
     * Both fields stay null when the intent lacks the extra; attachListPresenter swaps null for an
     * empty collection.
     */
    public ArrayList<String> deviceHistoryList;
    public HashMap<String, String> fwDeviceHashMap;

    @Override
    public void attachView(InfoListView view) {
        // Host callback from the list fragment; all the work happens in attachListPresenter.
        attachListPresenter(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get values from Intent.
        Intent intent = getIntent();
        deviceHistoryList = IntentExtras.getExtra(intent,
                "EXTRA_DEVICE_HISTORY_LIST_KEY", ArrayList.class);
        fwDeviceHashMap = IntentExtras.getExtra(intent,
                "EXTRA_FW_DEVICE_HASH_MAP_KEY", HashMap.class);

        setContentView(R.layout.activity_information_top);

        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.STRING_TEXT_COMMON_INFORMATION);
        }

        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would throw away its state.
        if (savedInstanceState == null) {
            showInformationList();
        }

        // Back button tapped.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                InformationTopActivity.this.finish();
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
            // Routes Home through the dispatcher so that it ends in the same finish() as the
            // hardware Back button.
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * All list callbacks do nothing and isRefreshing is false, so this screen never asks the list
     * to refresh. Null extras become empty collections, so the presenter never receives null.
     */
    public final void attachListPresenter(InfoListView view) {
        InformationPresenter presenter = new InformationPresenter(new ListCallbacks() {
            @Override
            public void stopRefreshing() {
                // Do nothing.
            }

            @Override
            public void onListLoaded(ListEvent event) {
                // Do nothing.
            }

            @Override
            public boolean isRefreshing() {
                return false;
            }
        }, view,
                deviceHistoryList != null ? deviceHistoryList : new ArrayList<>(),
                fwDeviceHashMap != null ? fwDeviceHashMap : new HashMap<>(),
                false);
        // The view gets its presenter only through onValue, so it has none until a Host calls
        // attachView.
        view.onValue(presenter);
    }

    public final void showInformationList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        InfoListFragment fragment = InfoListFragment.newInstance();

        // replace removes any fragment already in the container before adding the new list.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagged so that the Flutter side's refresh finds the list.
        fragmentTransaction.replace(R.id.container, fragment, FragmentTags.INFO_LIST);
        fragmentTransaction.commit();
    }
}
