/*
 * Abstract preference screen that renders a MenuModel and forwards user actions to a MenuListener.
 * setState and refresh post populateScreen to the UI thread, which rebuilds the screen from
 * PreferenceItem and CategoryItem entries through PreferenceFactory. Each switch or checkbox
 * starts in a loading state until updateItemStatus supplies its status by key. Subclasses
 * implement setupPreferences, which runs from onAttach; onCreatePreferences installs an empty
 * screen, and onCreateView marks it for rebuilding on the next non-forced refresh.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.consent2.PolicyType;
import app.menu2.MenuItem2;
import app.menu2.MenuItemList;
import app.menu2.MenuListener;
import app.menu2.MenuModel;
import app.menu2.MenuStatus;
import app.menu2.MenuView;

import java.util.Locale;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.settings.HecCheckBoxPreference;
import jp.co.draratro.hes.home.settings.HecSwitchPreference;

public abstract class SettingsFragment extends PreferenceFragmentCompat implements MenuView {

    /**
     * Set in onCreatePreferences; methods that build or update rows return early while it is null.
     */
    public PreferenceScreen screen;
    /**
     * Last padding requested; it is applied to the list view immediately only when a view exists.
     */
    public int bottomPadding;
    /**
     * Set by onCreateView and cleared by populateScreen, so each new view gets one rebuild even
     * from a non-forced refresh.
     */
    public boolean needsRefresh = false;
    /**
     * Cleared in onDestroyView, so setListener must be called again after the view is recreated
     * for onStart and user actions to reach a listener.
     */
    public MenuListener listener;

    /**
     * Set the initial preferences for this fragment
     */
    public abstract void setupPreferences(Context context);

    /**
     * Add a preference category to the screen
     */
    public final void addCategory(CategoryItem category, Context context) {
        // Does nothing before onCreatePreferences has set the screen.
        if (screen == null) {
            return;
        }
        PreferenceGroup preferenceCategory = PreferenceFactory.createCategory(category, context);
        // The category joins the screen before its children are added. Children that are not
        // PreferenceItem, including nested categories, are skipped.
        screen.addPreference(preferenceCategory);
        for (MenuItem2 item : category.getItems()) {
            if (item instanceof PreferenceItem) {
                Preference preference = PreferenceFactory.createItem(item, context);
                attachListener(preference);
                preferenceCategory.addPreference(preference);
                bindListener(preference);
            }
        }
    }

    /**
     * Rebuild the screen from the model
     */
    private void populateScreen(boolean force, MenuModel model) {
        // Only populate if forced or marked for refresh
        if (!force && !needsRefresh) {
            // A non-forced call rebuilds only when needsRefresh is set. For example,
            // refresh(model) right after onCreateView rebuilds once, and later refresh calls do
            // nothing until the view is recreated or forceRefresh is passed.
            return;
        }

        // Only populate if there is a screen
        if (screen == null) {
            return;
        }

        // Mark as clean
        needsRefresh = false;

        // The flag is cleared and all rows are removed before the attach check, so when
        // getActivity is null the screen ends up empty with no refresh pending.
        screen.removeAll();

        // Only populate if this fragment is attached
        Context context = getActivity();
        if (context == null) {
            return;
        }

        // Top-level PreferenceItem and CategoryItem entries are rendered in model order; any other
        // element type is skipped.
        for (MenuItemList element : model.getItems()) {
            if (element instanceof PreferenceItem) {
                Preference preference = PreferenceFactory.createItem((MenuItem2) element, context);
                attachListener(preference);
                // Added before bindListener so the row can already be found by key if a status
                // update for it arrives at once.
                screen.addPreference(preference);
                bindListener(preference);
            } else if (element instanceof CategoryItem) {
                addCategory((CategoryItem) element, context);
            }
        }
    }

    public final void attachListener(Preference preference) {
        // True only for a HecCheckBoxPreference whose getCompact returns true; it is passed to
        // onSwitchChanged as isCheckbox.
        boolean isChecked = preference instanceof HecCheckBoxPreference && ((HecCheckBoxPreference) preference).getCompact();
        // Special case for booleans, checkboxes and switches
        if (preference instanceof HecSwitchPreference || preference instanceof CheckBoxPreference) {
            // Switches and any CheckBoxPreference report their new Boolean value through the
            // change listener; every other preference reports taps through the click listener.
            preference.setOnPreferenceChangeListener((p, value) -> onSwitchChanged(isChecked, p, value));
        } else {
            preference.setOnPreferenceClickListener(this::onPreferenceClicked);
        }
    }

    public final void bindListener(Preference preference) {
        if (preference instanceof HecSwitchPreference) {
            HecSwitchPreference hecSwitchPreference = (HecSwitchPreference) preference;
            // Two-state rows show loading until updatePreference applies their real state.
            hecSwitchPreference.setLoading(true);
        } else if (preference instanceof HecCheckBoxPreference) {
            HecCheckBoxPreference hecCheckBoxPreference = (HecCheckBoxPreference) preference;
            hecCheckBoxPreference.setLoading(true);
        }
        if (listener != null) {
            // Tells the listener which key was just bound, using the id that PreferenceFactory set
            // as the key.
            listener.onItemChanged(preference.getKey());
        }
    }

    /**
     * Update a single preference in the screen
     */
    private void updatePreference(String key, MenuStatus status) {
        if (screen == null) {
            return;
        }
        // Rows are found by the key set from the item id; an unknown key or a detached fragment
        // leaves the screen unchanged.
        Preference preference = screen.findPreference(key);
        if (preference != null) {
            Context context = getActivity();
            if (context == null) {
                return;
            }

            if (preference instanceof HecSwitchPreference) {
                HecSwitchPreference hecSwitchPreference = (HecSwitchPreference) preference;
                // status.isEnabled drives the checked state, and the loading indicator ends once
                // any status arrives.
                hecSwitchPreference.setChecked(status.isEnabled());
                hecSwitchPreference.setLoading(false);
            }
            if (preference instanceof HecCheckBoxPreference) {
                HecCheckBoxPreference hecCheckBoxPreference = (HecCheckBoxPreference) preference;
                hecCheckBoxPreference.setChecked(status.isEnabled());
                hecCheckBoxPreference.setLoading(false);
            }
            if (status.getValue() != null) {
                String updatedValue = status.getValue();
                // For the country key the value is a region code. "other_country_code", in any
                // letter case, shows the localized "other" string; any other code shows its
                // country name, for example "JP" gives "Japan" under an English default locale.
                if (key.equals(PolicyType.CountryAndRegion.getKey())) {
                    if (updatedValue.equalsIgnoreCase("other_country_code")) {
                        updatedValue = getString(R.string.STRING_COMMON_OTHER);
                    } else {
                        // Get the country name from the supplied code
                        updatedValue = new Locale("", updatedValue).getDisplayCountry();
                    }
                }
                // The summary changes only when the status carries a value, but visibility is
                // applied on every update.
                preference.setSummary(updatedValue);
            }
            preference.setVisible(status.isVisible());
        }
    }

    /**
     * Listener for whether a switch preference value changed
     */
    private boolean onSwitchChanged(boolean isCheckbox, Preference preference, Object value) {
        // The return value decides whether the change sticks. For a compact checkbox it is false,
        // so the new value is neither stored nor shown and the box waits for updatePreference;
        // other two-state rows accept the change at once.
        if (listener != null) {
            listener.onItemAccepted(preference.getKey(), (Boolean) value);
        }

        // Returning true saves the value to storage and updates the value displayed on the screen
        return !isCheckbox;
    }

    /**
     * Listener for whether a normal preference was selected
     */
    private boolean onPreferenceClicked(Preference preference) {
        // Handle the listener
        if (listener != null) {
            listener.onItemClicked(preference.getKey());
        }

        // Tell Android that the click has been handled
        return true;
    }

    @Override
    public void refresh(MenuModel model) {
        setState(model, false);
    }

    @Override
    public void updateItemStatus(String key, MenuStatus status) {
        if (getActivity() == null) {
            return;
        }
        // Posting to the UI thread lets callers report status from a background thread; nothing
        // happens while the fragment is detached.
        getActivity().runOnUiThread(() -> updatePreference(key, status));
    }

    @Override
    public void setState(MenuModel model, boolean forceRefresh) {
        if (getActivity() == null) {
            return;
        }
        // Same posting rule as updateItemStatus; refresh is this call with forceRefresh false.
        getActivity().runOnUiThread(() -> populateScreen(forceRefresh, model));
    }

    @Override
    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        // getListView needs the created view, so before onCreateView the value is only stored.
        if (getView() != null && getListView() != null) {
            View listView = getListView();
            // Only the bottom padding changes; start, top and end keep their current values.
            listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(), listView.getPaddingEnd(), this.bottomPadding);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On a first attach, onCreatePreferences has not run yet and screen is still null, so
        // addCategory calls made here return without effect.
        setupPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ensures the next non-forced setState repopulates the new view.
        needsRefresh = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        listener = null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Initialize with a blank screen
        addPreferencesFromResource(R.xml.preferences_empty);
        // The empty resource yields the root PreferenceScreen that populateScreen later clears and
        // fills.
        screen = getPreferenceManager().getPreferenceScreen();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (listener != null) {
            // Starts the listener only if one is set at this point.
            listener.start();
        }
    }
}
