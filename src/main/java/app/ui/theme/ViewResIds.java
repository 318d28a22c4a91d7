package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class ViewResIds {
    public static final int NAVIGATION_BAR_GRADATION = R.id.navigation_bar_gradation;
}
