package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class LayoutRes {
    public static final int dialogLayout = R.layout.dialog_progress;
}
