/*
 * A plain setting row on the shared preference layout whose bind step gives it the app theme's
 * selectable-item background.
 */
package jp.co.draratro.hes.home.settings;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;

import jp.co.draratro.hes.home.R;
import app.ui.theme.AppHost;
import app.util.ResourceUtils;
import androidx.preference.PreferenceViewHolder;

public class HecPreference extends Preference {
    public HecPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.ui_common_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The background is resolved from the host's theme resource id rather than this
        // preference's context, and it is set again each time a recycled holder is bound.
        final AppHost host = (AppHost) getContext().getApplicationContext();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(host.getApplicationInstance(), host.getThemeManager().getThemeResId());
        holder.itemView.setBackgroundResource(ResourceUtils.resolveAttributeId(contextThemeWrapper.getTheme(),
                android.R.attr.selectableItemBackground));
    }
}
