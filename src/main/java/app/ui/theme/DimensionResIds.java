package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class DimensionResIds {
    public static final int scrollMaxHeight = R.dimen.scroll_max_height;
    public static final int elvoLinScrollMaxHeight = R.dimen.elvolin_scroll_max_height;
}
