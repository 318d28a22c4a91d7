/*
 * Hosts a settings screen. onCreate inflates the settings layout, installs the toolbar and up
 * arrow, and fills the settings container with the fragment the subclass returns from
 * createContentFragment. A back press ends in finish, and so does the toolbar home button, because
 * it is sent through the back dispatcher to the callback registered here.
 */
package app.intent;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.ui.theme.BaseThemeActivity;

import jp.co.draratro.hes.home.R;

public abstract class BaseSettingsActivity extends BaseThemeActivity {
    /**
     * Called from onCreate right after super.onCreate, before any subclass onCreate code after its
     * own super call runs, so implementations cannot rely on fields set there.
     */
    public abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, createContentFragment()).commit();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseSettingsActivity.this.finish();
            }
        });
    }

    public void setTitle(String title) {
        // Does nothing when the theme supplies no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
