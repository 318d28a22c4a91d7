package app.ui.theme;

import jp.co.draratro.hes.home.R;

public final class Styles {
    public static final int dialogTheme = R.style.ProgressDialogTheme;
}
