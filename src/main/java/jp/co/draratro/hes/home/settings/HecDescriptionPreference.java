/*
 * A setting row with a description, using one of two layouts chosen once at construction: the
 * right-aligned one when descriptionRight is true. On every bind the row gets the selectable-item
 * background from the app's theme.
 */
package jp.co.draratro.hes.home.settings;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;

import jp.co.draratro.hes.home.R;
import app.ui.theme.AppHost;
import app.util.ResourceUtils;
import androidx.preference.PreferenceViewHolder;

public class HecDescriptionPreference extends Preference {

    public HecDescriptionPreference(final Context context) {
        // Falls back to the standard description layout.
        this(context, false);
    }

    public HecDescriptionPreference(final Context context, final boolean descriptionRight) {
        super(context);

        final int layout = descriptionRight
                           ? R.layout.ui_common_preference_description_right
                           : R.layout.ui_common_preference_description;

        setLayoutResource(layout);
    }
    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This is the same lookup the other setting rows use. The drawable is resolved against the
        // app host's theme resource id, so the application must implement AppHost or the cast
        // fails.
        final AppHost host = (AppHost) getContext().getApplicationContext();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(host.getApplicationInstance(), host.getThemeManager().getThemeResId());
        holder.itemView.setBackgroundResource(ResourceUtils.resolveAttributeId(contextThemeWrapper.getTheme(),
                android.R.attr.selectableItemBackground));
    }
}
