/*
 * A checkbox setting row that uses the shared preference layout, gets the theme's selectable
 * background, and can swap its checkbox for a spinner. setLoading stores a flag and calls
 * notifyChanged. The next onBindViewHolder reads that flag: it adds a ProgressBar to the widget
 * frame the first time a row view lacks one, then shows exactly one of the checkbox and the
 * spinner.
 */
package jp.co.draratro.hes.home.settings;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.preference.CheckBoxPreference;

import jp.co.draratro.hes.home.R;
import app.ui.theme.AppHost;
import app.util.ResourceUtils;
import androidx.preference.PreferenceViewHolder;

public class HecCheckBoxPreference extends CheckBoxPreference {
    public boolean loading = false;
    /**
     * Fixed at construction; the one-argument constructor passes false.
     */
    public final boolean compact;

    public HecCheckBoxPreference(final Context context) {
        this(context, false);
    }

    public HecCheckBoxPreference(final Context context, final boolean compact) {
        super(context);
        setLayoutResource(R.layout.ui_common_preference);
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast requires the application class to implement AppHost. The background comes from
        // the host's theme resource id, not this preference's context, and is resolved again on
        // every bind.
        final AppHost host = (AppHost) getContext().getApplicationContext();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(host.getApplicationInstance(), host.getThemeManager().getThemeResId());
        holder.itemView.setBackgroundResource(ResourceUtils.resolveAttributeId(contextThemeWrapper.getTheme(),
                android.R.attr.selectableItemBackground));
        final View checkBoxView = holder.findViewById(android.R.id.checkbox);

        // Row views are recycled, so the spinner is looked up by id and created only when missing.
        // Adding one on every bind would stack spinners in the widget frame.
        View progressView = holder.findViewById(R.id.settings_item_progress);
        if (progressView == null) {
            progressView = new ProgressBar(getContext());
            progressView.setId(R.id.settings_item_progress);
            progressView.setLayoutParams(new ViewGroup.LayoutParams(
                    getPixelDimension(R.dimen.settings_item_progress_view_width),
                    getPixelDimension(R.dimen.settings_item_progress_view_height)
            ));
            ((LinearLayout) holder.findViewById(android.R.id.widget_frame)).addView(progressView);
        }
        // Both branches set both views, because a recycled holder may still show the other state
        // from an earlier bind.
        if (loading) {
            checkBoxView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            checkBoxView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a dimension resource to whole pixels for the spinner's width and height.
     */
    public final int getPixelDimension(final int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    public boolean getCompact() {
        return compact;
    }

    /**
     * The flag takes effect when the row is next bound, where onBindViewHolder reads it.
     */
    public void setLoading(final boolean loading) {
        this.loading = loading;
        notifyChanged();
    }
}
