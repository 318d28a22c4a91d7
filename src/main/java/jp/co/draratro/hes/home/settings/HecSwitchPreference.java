/*
 * A switch setting row on the shared preference layout that can replace its switch with a spinner
 * while loading. Binding applies the themed background, then finds the switch by the standard
 * switch_widget id or, failing that, by walking the row's view tree. If there is no switch at all,
 * the bind stops before touching the spinner. setLoading requests a rebind, and that bind adds one
 * ProgressBar per row view and shows only one of the two views.
 */
package jp.co.draratro.hes.home.settings;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.preference.SwitchPreference;

import jp.co.draratro.hes.home.R;
import app.ui.theme.AppHost;
import app.util.ResourceUtils;
import androidx.preference.PreferenceViewHolder;

public class HecSwitchPreference extends SwitchPreference {
    public boolean loading = false;

    public HecSwitchPreference(final Context context) {
        super(context);
        setLayoutResource(R.layout.ui_common_preference);
    }

    // Depth-first search for the first Switch inside the given view tree.
    public static View findSwitch(final View view) {
        // A view that is not a group ends the recursion: it is returned only if it is itself a
        // Switch.
        if (!(view instanceof ViewGroup)) {
            return (view instanceof Switch) ? view : null;
        }
        final ViewGroup viewGroup = (ViewGroup) view;
        // Children are searched in index order and the first Switch found at any depth wins; an
        // empty group yields null.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View switchView = findSwitch(viewGroup.getChildAt(i));
            if (switchView != null) {
                return switchView;
            }
        }
        return null;
    }

    /**
     * This is the fallback for layouts whose switch lacks the standard id. It copies the checked
     * state onto the found Switch and gives it switch_widget, so later binds of the same row view
     * find it by id.
     */
    public final View bindSwitch(final PreferenceViewHolder holder) {
        final View switchView = findSwitch(holder.itemView);
        if (switchView != null) {
            ((Switch) switchView).setChecked(isChecked());
            switchView.setId(android.R.id.switch_widget);
        }
        return switchView;
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final AppHost host = (AppHost) getContext().getApplicationContext();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(host.getApplicationInstance(), host.getThemeManager().getThemeResId());
        holder.itemView.setBackgroundResource(ResourceUtils.resolveAttributeId(contextThemeWrapper.getTheme(),
                android.R.attr.selectableItemBackground));
        // super.onBindViewHolder syncs only a view carrying this id. When the layout's switch
        // lacks it, bindSwitch sets the checked state by hand on this first bind.
        View switchView = holder.findViewById(android.R.id.switch_widget);
        if (switchView == null) {
            switchView = bindSwitch(holder);
            if (switchView == null) {
                // With no switch there is nothing to swap, so no spinner is created and the
                // loading flag has no visible effect.
                return;
            }
        }
        // The spinner is looked up before being created, so a recycled row view keeps a single
        // spinner in its widget frame.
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
        // Both views are set on each bind because a recycled holder may still show the opposite
        // state.
        if (loading) {
            switchView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    public final int getPixelDimension(final int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * The new flag shows up on the next bind, which notifyChanged requests.
     */
    public void setLoading(final boolean loading) {
        this.loading = loading;
        notifyChanged();
    }
}
