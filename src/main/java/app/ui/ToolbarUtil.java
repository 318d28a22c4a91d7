/*
 * Looks up the action bar height from the current theme and finds a Toolbar inside an Activity or
 * View. The view with ID toolbar_pushed is preferred over the one with ID toolbar.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.ui.theme.IdRes;

/**
 * Toolbar提供ユーティリティクラス
 *
 */
public class ToolbarUtil {
    /**
     * Toolbarの高さを取得(ActionBarの高さはToolbarのsizeとほぼ同義)
     */
    public static int getActionBarHeight(Context context) {
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        // The dimension is resolved in pixels and truncated to int; it is 0 when the theme does
        // not define actionBarSize.
        return (int)ta.getDimension(0, 0);
    }

    /**
     * {@link Activity} から標準Toolbarを検索し提供する
     *
     * @param activity 検索対象となる {@link Activity}
     * @return Toolbar (未設定の場合はnull)
     */
    @Nullable
    public static Toolbar findToolbarInActivity(@Nullable Activity activity) {
        if (activity == null) {
            return null;
        }

        Toolbar result;
        // toolbar_pushed is checked first; toolbar is used only when the first is missing or is
        // not a Toolbar.
        View v = activity.findViewById(IdRes.toolbar_pushed);
        if (v instanceof Toolbar) {
            result = (Toolbar) v;
        } else {
            v = activity.findViewById(IdRes.toolbar);
            if (v instanceof Toolbar) {
                result = (Toolbar) v;
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * {@link View} から標準Toolbarを検索し提供する
     *
     * @param view 検索対象となる {@link View}
     * @return Toolbar (未設定の場合はnull)
     */
    @Nullable
    public static Toolbar findToolbarInView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        // A Toolbar passed in is returned as is, before its children are searched.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }

        Toolbar result;
        View v = view.findViewById(IdRes.toolbar_pushed);
        if (v instanceof Toolbar) {
            result = (Toolbar) v;
        } else {
            v = view.findViewById(IdRes.toolbar);
            if (v instanceof Toolbar) {
                result = (Toolbar) v;
            } else {
                result = null;
            }
        }
        return result;
    }
}
