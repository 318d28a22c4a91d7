package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class LayoutRes {
    public static final int dialogLayout = R.layout.dialog_progress;
    public static final int pp = R.layout.pp_activity;
    public static final int webPage = R.layout.web_page_fragment;
}
