/*
 * Turns menu model objects into androidx preferences. createPreference maps a MenuItemAction to an
 * empty Hec preference, createItem fills one from a PreferenceItem, and createCategory builds a
 * SummaryCategory from a CategoryItem. Non-zero resource ids take precedence over text.
 */
package app.settings2;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.menu2.MenuItem2;
import app.menu2.MenuItemAction;

import jp.co.draratro.hes.home.settings.HecCheckBoxPreference;
import jp.co.draratro.hes.home.settings.HecDescriptionPreference;
import jp.co.draratro.hes.home.settings.HecPreference;
import jp.co.draratro.hes.home.settings.HecSwitchPreference;

public class PreferenceFactory {

    /**
     * Create an empty preference of the requested type
     */
    public static Preference createPreference(Context context, MenuItemAction action) {
        // Two actions reuse a class with a flag: CHECKBOX_UNMODIFIABLE passes true to
        // HecCheckBoxPreference, and DESCRIPTION_RIGHT passes true to HecDescriptionPreference.
        switch (action) {
            case SWITCH:
                return new HecSwitchPreference(context);
            case CHECKBOX:
                return new HecCheckBoxPreference(context);
            case CHECKBOX_UNMODIFIABLE:
                return new HecCheckBoxPreference(context, true);
            case ACTION_BY_CUSTOMER:
                return new HecPreference(context);
            case DESCRIPTION:
                return new HecDescriptionPreference(context);
            case DESCRIPTION_RIGHT:
                return new HecDescriptionPreference(context, true);
            default:
                // Any other action throws here; a null action fails earlier with a
                // NullPointerException from the enum switch.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Create a new category
     */
    public static PreferenceCategory createCategory(CategoryItem category, Context context) {
        // The category's text title is not set as the title. It becomes the SummaryCategory's
        // summaryText, which that class shows for TalkBack, and only a non-zero title resource
        // sets the visible title.
        PreferenceCategory preferenceCategory = new SummaryCategory(context, category.getTitle());
        if (category.getTitleRes() != 0) {
            preferenceCategory.setTitle(category.getTitleRes());
        }
        // A summary resource takes precedence over summary text; when there is neither, no summary
        // is set.
        if (category.getSummaryRes() != 0) {
            preferenceCategory.setSummary(category.getSummaryRes());
        } else if (category.getSummary() != null) {
            preferenceCategory.setSummary(category.getSummary());
        }
        return preferenceCategory;
    }

    /**
     * Load a preference from a model item
     */
    public static Preference createItem(MenuItem2 item, Context context) {
        // The cast throws ClassCastException for any other MenuItem2, so callers check for
        // PreferenceItem first.
        PreferenceItem pItem = (PreferenceItem) item;
        Preference preference = createPreference(context, item.getType());
        preference.setKey(item.getId()); // Set the id so that we can easily find specific items later
        if (pItem.getTitleRes() != 0) {
            preference.setTitle(pItem.getTitleRes());
        } else {
            preference.setTitle(pItem.getTitle());
        }
        // Unlike createCategory, this sets the text summary even when it is null.
        if (pItem.getSummaryRes() != 0) {
            preference.setSummary(pItem.getSummaryRes());
        } else {
            preference.setSummary(pItem.getSummary());
        }
        preference.setEnabled(pItem.isEnabled());
        // Selectability follows isClickable, separately from the enabled state.
        preference.setSelectable(pItem.isClickable());
        return preference;
    }
}
