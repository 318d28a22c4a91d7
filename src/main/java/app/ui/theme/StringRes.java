package app.ui.theme;

import jp.co.draratro.hes.home.R;

/**
 * String resources of the shared screens.
 */
public final class StringRes {
    public static final int otherCountryLabel = R.string.other_country_label;
    public static final int last_country_label = R.string.last_country_label;
    public static final int noBrowserMessage = R.string.no_browser_message;
    public static final int EU_ERROR_DETAIL = R.string.eu_error_detail;
    public static final int DEFAULT_ERROR_DETAIL = R.string.default_error_detail;
    public static final int RESULT_TOAST_FORMAT = R.string.result_toast_format;
    public static final int GENERIC_MESSAGE = R.string.generic_message;
    public static final int ERROR_DIALOG_FORMAT = R.string.error_dialog_format;
    public static final int confirmButton = R.string.confirm_button;
    public static final int confirm_button = R.string.confirm_button;
    public static final int errorFormat = R.string.error_format;
    public static final int defaultError = R.string.default_error;
    public static final int reAgreeEulaUpdatedDetail = R.string.reagree_eula_updated_detail;
    public static final int reAgreeEulaDetail = R.string.reagree_eula_detail;
    public static final int welcomeAgreeButton = R.string.welcome_agree_button;
    public static final int agreeButton = R.string.agree_button;
    public static final int declineButton = R.string.decline_button;
    public static final int neutralButton = R.string.neutral_button;
    public static final int networkError = R.string.network_error;
    public static final int NOT_READY_MESSAGE = R.string.not_ready_message;
    public static final int CLOSE_MESSAGE = R.string.close_message;
    public static final int EULA_UPDATED_LABEL = R.string.eula_updated_label;
    public static final int EULA_LABEL = R.string.eula_label;
    public static final int PP_LABEL = R.string.pp_label;
    public static final int REAGREE_MESSAGE = R.string.reagree_message;
    public static final int pageLoadError = R.string.page_load_error;
    public static final int title = R.string.agreement_title;
}
