package app.intent;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.g_2;
import androidx.fragment.app.Fragment;

import app.ui.theme.BaseThemeActivity;

import jp.co.draratro.hes.home.R;

/**
 * Base for settings screens: one content container under a toolbar, with the content supplied by
 * createContentFragment.
 */
public abstract class BaseSettingsActivity extends BaseThemeActivity {
    public abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupToolbar();
        h.a_2 supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.u(true);
        }
        // createContentFragment runs inside this onCreate, so fields a subclass sets after calling
        // super.onCreate are not yet available to it.
        getSupportFragmentManager().l().o(R.id.settings_container, createContentFragment()).i();
        // The callback registered here finishes the activity on back.
        getOnBackPressedDispatcher().b(this, new g_2(true) {
            @Override
            public void b() {
                BaseSettingsActivity.this.finish();
            }
        });
    }

    /**
     * This is a no-op when the activity has no action bar.
     */
    public void setTitle(String str) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().y(str);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Super still receives the item, because this branch does not return.
        if (menuItem.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().f();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
