package app.ui.theme;

import jp.co.draratro.hes.home.R;

/**
 * View ids the shared screens look up.
 */
public final class IdRes {
    public static final int backButton = R.id.backButton;
    public static final int bottom_divider = R.id.bottom_divider;
    public static final int cancelButton = R.id.cancelButton;
    public static final int checkAllBoxId = R.id.checkAllBoxId;
    public static final int checkBoxGroupId = R.id.checkBoxGroupId;
    public static final int checkboxContainerId = R.id.checkboxContainerId;
    public static final int container = R.id.container;
    public static final int country_description = R.id.country_description;
    public static final int country_list_container = R.id.country_list_container;
    public static final int country_radio_group = R.id.country_radio_group;
    public static final int country_scroll_view = R.id.country_scroll_view;
    public static final int country_title = R.id.country_title;
    public static final int errorTextId = R.id.errorTextId;
    public static final int forwardButton = R.id.forwardButton;
    public static final int messageId = R.id.messageId;
    public static final int progressBar = R.id.progressBar;
    public static final int progressBarId = R.id.progressBarId;
    public static final int reloadButton = R.id.reloadButton;
    public static final int scrollBottomDividerId = R.id.scrollBottomDividerId;
    public static final int scrollTopDividerId = R.id.scrollTopDividerId;
    public static final int scrollViewId = R.id.scrollViewId;
    public static final int separatorId = R.id.separatorId;
    public static final int titleId = R.id.titleId;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_pushed = R.id.toolbar_pushed;
    public static final int top_divider = R.id.top_divider;
    public static final int webBottomDividerId = R.id.webBottomDividerId;
    public static final int webContainerId = R.id.webContainerId;
    public static final int webTopDividerId = R.id.webTopDividerId;
    public static final int webView = R.id.webView;
}
