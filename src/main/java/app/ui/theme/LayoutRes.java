package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class LayoutRes {
    public static final int dialogLayout = R.layout.dialog_progress;
    public static final int pp = R.layout.pp_activity;
    public static final int webPage = R.layout.web_page_fragment;
    public static final int eulaLayout = R.layout.eula_dialog;
    public static final int dialog_country_select = R.layout.country_select_dialog;
    public static final int POLICY_FRAGMENT = R.layout.policy_fragment;
}
