/*
 * Shows an agreement dialog that loads a document URL into a WebView, with an optional title,
 * message and list of option checkboxes above it, and reports the user's choice to the target
 * fragment through ResultListener. newInstanceWithAcceptedList packs the arguments into a Bundle.
 * onCreateDialog reads them, builds the content view (which starts fetchContent) and picks button
 * labels by ScreenType. fetchContent runs a reachability check and then loadPage.
 * EulaWebViewClient either shows error text or, after a load with no error, enables the buttons
 * and calls onReady. onResume rewires the dialog buttons once, and on later resumes reloads unless
 * a clean load has already enabled them.
 */
package app.consent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.BaseDialogFragment;
import app.ui.theme.ColorResIds;
import app.ui.theme.DimensionResIds;
import app.ui.theme.DrawableResIds;
import app.ui.theme.IdRes;
import app.ui.theme.LayoutRes;
import app.ui.theme.StringRes;
import logging.Logger;

import agreement.AgreementConfig;
import agreement.AgreementConfigHolder;
import agreement.AgreementController;
import agreement.AgreementItem;
import agreement.EulaItem;
import agreement.EulaButtonLabels;
import agreement.Presenter;

import app.net.probe.UrlReachabilityChecker;
import network.ConnectivityChecker;
import app.util.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerScrollView;
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerWebView;

/**
 * Non-cancelable dialog fragment; the argument keys below are written by
 * newInstanceWithAcceptedList and read back in onCreateDialog.
 */
public class EulaDialogFragment extends BaseDialogFragment {

	public static final String TAG = EulaDialogFragment.class.getSimpleName();

	private static final String ARG_URL_KEY = "key_url";

	private static final String ARG_TITLE_KEY = "key_title";

	private static final String ARG_MESSAGE_KEY = "key_message";

	private static final String ARG_SCREEN_TYPE_KEY = "key_screen_type";

	private static final String ARG_EULAPP_ID_KEY = "key_eulapp_id";

	private static final String ARG_UITYPE_CHECKBOX_KEY = "key_uitype_checkbox";

	private static final String ARG_DEFAULT_ACCEPTED_LIST_KEY = "key_default_acceptedlist";

	/**
	 * Chooses the button labels in onCreateDialog, the back-key behaviour in onKeyDown, the error
	 * text in buildErrorMessage, the scroll cap in adjustScrollHeight and whether Decline closes
	 * the dialog.
	 */
	public enum ScreenType {
		WelcomeElvoLin,
		ReAgreeEula,
		ReAgreePp,
		ReAgreeElvoLin,
		AboutThisAppElvoLin,
		AboutThisAppReAgreeEula,
		AboutThisAppReAgreePp,
		AboutThisAppReAgreeElvoLin;
	}

	/**
	 * Read from the arguments in onCreateDialog; loaded by loadPage and compared in openUrl so
	 * that a link back to this same address is not opened externally.
	 */
	private String url;

	private ScreenType screenType;

	/**
	 * Values other than "eula" and "pp" are turned into an index into eulaSettings items by
	 * onCreateDialog.
	 */
	private String eulappId;

	/**
	 * The flag that indicates whether the dialog buttons have been set up in onResume() or not.
	 */
	private boolean dialogInitialized = false;

	/**
	 * The flag that represents an error occurred or not.
	 */
	private boolean errorOccurred = false;

	/**
	 * The flag that represents the positive/negative buttons are enabled or not.
	 */
	private boolean buttonsEnabled = false;

	/**
	 * The flag that represents whether the options are displayed as checkboxes.
	 */
	private boolean checkboxMode = false;

	/**
	 * The CheckBox list.
	 */
	private final List<CheckBox> checkBoxes = new ArrayList<>();

	/**
	 * The check all checkbox.
	 */
	private CheckBox checkAllBox; // nullable

	/**
	 * Created in code in createContentView rather than inflated, then added to the web container.
	 */
	private DividerWebView webView;

	/**
	 * Shown or hidden by updateWebDividers from the WebView's divider callback; showError hides
	 * both.
	 */
	private View webTopDivider;

	private View webBottomDivider;

	private ProgressBar progressBar;

	private TextView errorText;

	/**
	 * Dividers of the title and message scroll view, driven by updateTopDividers and hidden at
	 * first.
	 */
	private View scrollTopDivider;

	private View scrollBottomDivider;

	/**
	 * EULA setting.
	 */
	private AgreementConfig eulaSettings = AgreementConfigHolder.getInstance().getConfig();

	/**
	 * The positive button click listener.
	 */
	private final View.OnClickListener positiveClickListener = this::onPositiveClick;

	/**
	 * The negative button click listener.
	 */
	private final View.OnClickListener negativeClickListener = new View.OnClickListener() {

		// On ReAgreeEula and AboutThisAppReAgreeEula the dialog stays open after Decline; every
		// other type dismisses first. onDeclined is posted to the main looper so it runs after
		// this click returns, and getDialog() is read at that later time.
		@Override
		public void onClick(final View view) {
			Logger.d(TAG, "Negative button clicked.");
			if (screenType != EulaDialogFragment.ScreenType.ReAgreeEula &&
					screenType != EulaDialogFragment.ScreenType.AboutThisAppReAgreeEula) {
				dismiss();
			}
			if (getTargetFragment() != null) {
				if (getTargetFragment() instanceof ResultListener) {
					final ResultListener resultListener = (ResultListener) getTargetFragment();
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(() -> resultListener.onDeclined(getDialog()));
				}
			}
		}
	};

	/**
	 * The neutral button click listener.
	 */
	private final DialogInterface.OnClickListener neutralClickListener = this::onNegativeClick;

	/**
	 * Wraps a detail string in StringRes.errorFormat. ReAgreeEula picks the updated or plain EULA
	 * detail from the holder's current config (not eulaSettings), AboutThisAppReAgreeEula uses the
	 * plain detail, and any other or null type keeps the default error.
	 */
	private String buildErrorMessage() {
		String errorMessage = getString(StringRes.errorFormat, getString(StringRes.defaultError));

		if (screenType != null) {
			switch (screenType) {
				case ReAgreeEula:
					if (AgreementConfigHolder.getInstance().getConfig().isEnabled()) {
						errorMessage = getString(StringRes.errorFormat, getString(StringRes.reAgreeEulaUpdatedDetail));
					} else {
						errorMessage = getString(StringRes.errorFormat, getString(StringRes.reAgreeEulaDetail));
					}
					break;

				case AboutThisAppReAgreeEula:
					errorMessage = getString(StringRes.errorFormat, getString(StringRes.reAgreeEulaDetail));
					break;

				default:
					break;
			}
		}
		return errorMessage;
	}

	/**
	 * Returns early until createContentView has stored the views. The web dividers are left as
	 * they are, although showError hides them.
	 */
	private void showLoading() {
		if (progressBar == null || webView == null || errorText == null) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.VISIBLE);
		errorText.setText("");
		errorText.setVisibility(View.GONE);
	}

	/**
	 * Reads the live button state rather than buttonsEnabled, so a positive button that starts
	 * enabled on WelcomeElvoLin counts as enabled here.
	 */
	private boolean isPositiveButtonEnabled() {
		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog == null) {
			return false;
		}
		final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			return button.isEnabled();
		}
		return false;
	}

	private boolean isWelcomeElvoLin() {
		return (ScreenType.WelcomeElvoLin == screenType);
	}

	/**
	 * Returns whether a load error occurred.
	 */
	private boolean isLoadError() {
		return errorOccurred;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume");

		// The first resume wires the buttons; later resumes, such as returning from an opened
		// link, call refreshIfNeeded.
		if (dialogInitialized) {
			refreshIfNeeded();
		} else {
			// Modify the button behavior
			final AlertDialog dialog = (AlertDialog) getDialog();
			// Returning here leaves dialogInitialized false, so the next resume tries the wiring
			// again.
			if (dialog == null) {
				return;
			}
			// Get and check buttons
			final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Buttons are rewired here, not in the builder, because the dialog's own buttons only
			// exist once it is shown. Replacing their click listeners means the dialog closes only
			// where these handlers call dismiss(). Positive starts enabled only on WelcomeElvoLin.
			// Negative stays disabled until enableButtons() runs after a page load with no error.
			positiveButton.setEnabled(isWelcomeElvoLin());
			positiveButton.setOnClickListener(positiveClickListener);
			final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negativeButton.setEnabled(false);
			negativeButton.setOnClickListener(negativeClickListener);
			dialogInitialized = true;
		}
	}

	/**
	 * Clears the error flag before loading so that onPageFinished enables the buttons unless a new
	 * main-frame error arrives during this load.
	 */
	private void loadPage() {
		setErrorOccurred(false);
		showLoading();
		if (webView != null && url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Runs each time the dialog starts and gives the positive, negative and neutral buttons the
	 * same background drawable.
	 */
	@Override
	public void onStart() {
		super.onStart();

		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			final Button positiveButton = dialog
					.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setBackground(getResources().getDrawable(DrawableResIds.drawableResId, null));
			final Button negativeButton = dialog
					.getButton(AlertDialog.BUTTON_NEGATIVE);
			negativeButton.setBackground(getResources().getDrawable(DrawableResIds.drawableResId, null));
			final Button neutralButton = dialog
					.getButton(AlertDialog.BUTTON_NEUTRAL);
			neutralButton.setBackground(getResources().getDrawable(DrawableResIds.drawableResId, null));
		}
	}

	/**
	 * Called directly from enableButtons, unlike the accept, decline and cancel callbacks, which
	 * are posted to the main looper.
	 */
	private void notifyListenerReady() {
		if (getTargetFragment() != null) {
			if (getTargetFragment() instanceof ResultListener) {
				final ResultListener resultListener = (ResultListener) getTargetFragment();
				resultListener.onReady();
			}
		}
	}

	/**
	 * Refreshes the content if needed.
	 */
	public void refreshIfNeeded() {
		// Skips the reload only when the positive button is enabled and a clean load has set
		// buttonsEnabled. On WelcomeElvoLin, for example, the positive button starts enabled but
		// buttonsEnabled stays false until a load finishes, so a refresh still runs.
		if (isPositiveButtonEnabled() && buttonsEnabled) {
			return;
		}
		fetchContent();
	}

	/**
	 * Reached only from onPageFinished when no error was flagged; nothing in this class sets
	 * buttonsEnabled back to false.
	 */
	private void enableButtons() {
		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog == null) {
			return;
		}
		final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		positiveButton.setEnabled(true);
		negativeButton.setEnabled(true);
		buttonsEnabled = true;
		notifyListenerReady();
	}

	private void setErrorOccurred(final boolean errorOccurred) {
		this.errorOccurred = errorOccurred;
	}

	/**
	 * Replaces the page, the progress bar and the web dividers with the error text; it returns
	 * without changes if the views have not been created.
	 */
	private void showError(final String errorMessage) {
		if (progressBar == null || webView == null || webTopDivider == null
				|| webBottomDivider == null || errorText == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		webTopDivider.setVisibility(View.GONE);
		webBottomDivider.setVisibility(View.GONE);
		errorText.setText(errorMessage);
		errorText.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the config taken from AgreementConfigHolder when the fragment is built; it only
	 * affects labels, titles and options if called before onCreateDialog.
	 */
	public void setEulaSettings(AgreementConfig eulaSettings) {
		this.eulaSettings = eulaSettings;
	}

	/**
	 * Implemented by the target fragment; the acceptedList passed to onAccepted is null unless
	 * checkbox mode produced at least one checkbox.
	 */
	public interface ResultListener {
		void onDeclined(DialogInterface dialog);

		void onAccepted(DialogInterface dialog, List<Boolean> acceptedList);

		void onCancel();

		void onReady();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateDialog");
		final Bundle arg = getArguments();
		// Without arguments a bare dialog is returned, and no fields or views are set up.
		if (arg == null) {
			return new AlertDialog.Builder(getActivity()).create();
		}

		url = arg.getString(ARG_URL_KEY);
		screenType = (EulaDialogFragment.ScreenType)arg.getSerializable(ARG_SCREEN_TYPE_KEY);
		eulappId = arg.getString(ARG_EULAPP_ID_KEY);

		// index stays -1 for "eula", "pp" or a null id; otherwise the prefix is stripped and the
		// rest parsed, e.g. "PP_USAGE_ID_2" gives index 2.
		int index = -1;
		if (eulappId != null && !eulappId.equals("eula") && !eulappId.equals("pp")) {
			index = Integer.parseInt(eulappId.replaceAll("PP_USAGE_ID_", ""));
		}
		checkboxMode = arg.getBoolean(ARG_UITYPE_CHECKBOX_KEY);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(arg.getString(ARG_TITLE_KEY));
		final String message = arg.getString(ARG_MESSAGE_KEY);
		final ArrayList<Boolean> defaultAcceptedList = (ArrayList<Boolean>)arg.getSerializable(ARG_DEFAULT_ACCEPTED_LIST_KEY);
		builder.setView(createContentView(message, index, defaultAcceptedList));

		// A label set is only looked up when both the item list and an index exist.
		final List<AgreementItem> settingItems = eulaSettings.getItems();
		final EulaButtonLabels label;
		if (settingItems != null && index != -1) {
			label = settingItems.get(index).getPolicy();
		} else {
			label = null;
		}

		// WelcomeElvoLin and the Pp re-agree screens get only a positive button. Every button's
		// listener is null here because onResume replaces the click handlers.
		if (screenType == EulaDialogFragment.ScreenType.WelcomeElvoLin) {
			builder.setPositiveButton(StringRes.welcomeAgreeButton, null);
		} else if (screenType == EulaDialogFragment.ScreenType.ReAgreePp || screenType == EulaDialogFragment.ScreenType.AboutThisAppReAgreePp) {
			builder.setPositiveButton(eulaSettings.getFooter(), null);
		} else if ((screenType == EulaDialogFragment.ScreenType.ReAgreeElvoLin
				|| screenType == EulaDialogFragment.ScreenType.AboutThisAppReAgreeElvoLin)
				&& settingItems != null && settingItems.size() > 0 && label != null) {
			if (!checkboxMode) {
				// Without checkboxes the labels depend on position: a single item uses the single
				// labels, the last index uses the last labels (index 2 of 3 items), and any other
				// index uses the middle labels.
				if(settingItems.size() == 1){
					builder.setPositiveButton(label.getSingleAgreeLabel(), null);
					builder.setNegativeButton(label.getSingleDeclineLabel(), null);
				}else if(settingItems.size() == index + 1){
					builder.setPositiveButton(label.getLastAgreeLabel(), null);
					builder.setNegativeButton(label.getLastDeclineLabel(), null);
				} else {
					builder.setPositiveButton(label.getMiddleAgreeLabel(), null);
					builder.setNegativeButton(label.getMiddleDeclineLabel(), null);
				}
			} else {
				// Checkbox mode sets only an agree button; the checked states are reported through
				// onAccepted.
				builder.setPositiveButton(label.getCheckboxAgreeLabel(), null);
			}
		} else {
			// Also reached by the ElvoLin re-agree screens when the items are missing or empty, or
			// no label was found.
			builder.setPositiveButton(StringRes.agreeButton, null);
			builder.setNegativeButton(StringRes.declineButton, null);
			if (screenType == EulaDialogFragment.ScreenType.AboutThisAppElvoLin) {
				// Only AboutThisAppElvoLin has a neutral button; it closes the dialog with a
				// cancel callback.
				builder.setNeutralButton(StringRes.neutralButton, neutralClickListener);
			}
		}

		final AlertDialog dialog = builder.create();
		dialog.setOnKeyListener((dialog1, keyCode, event) -> onKeyDown(dialog1, keyCode, event));
		// Touching outside the dialog does not close it; back presses go only through onKeyDown.
		setCancelable(false);
		return dialog;
	}

	private void onPositiveClick(final View v) {
		Logger.d(TAG, "Positive button clicked.");

		final List<Boolean> acceptedList = new ArrayList<>();
		// Builds one Boolean per checkbox, in the order they were created from the item's options.
		if (checkboxMode && checkBoxes.size() > 0) {

			for (int i = 0; i < checkBoxes.size(); i++) {
				final CheckBox checkBox = checkBoxes.get(i);
				acceptedList.add(checkBox.isChecked());
			}
		}

		dismiss();
		if (getTargetFragment() != null) {
			if (getTargetFragment() instanceof ResultListener) {
				final ResultListener resultListener = (ResultListener) getTargetFragment();
				final Handler handler = new Handler(Looper.getMainLooper());
				// An empty list is sent as null, so non-checkbox screens report null.
				handler.post(() -> resultListener.onAccepted(getDialog(), acceptedList.size() <= 0 ? null : acceptedList));
			}
		}
	}

	/**
	 * Used as the neutral button's listener: it closes the dialog and posts onCancel.
	 */
	private void onNegativeClick(final DialogInterface dialog, final int which) {
		dismissAndCancel();
	}

	/**
	 * Acts on ACTION_UP only, so one back press runs once. ReAgree* screens finish the host
	 * activity and consume the key. WelcomeElvoLin and AboutThisAppElvoLin close with a cancel
	 * callback. AboutThisAppReAgree* screens close with no callback.
	 */
	private boolean onKeyDown(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Paths other than ReAgree* return false, so the dialog's own key handling still runs;
		// because the dialog is not cancelable, that does not close it.
		final boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (ScreenType.ReAgreeEula == screenType || ScreenType.ReAgreePp == screenType || ScreenType.ReAgreeElvoLin == screenType) {
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().finish();
					}
					return true;
				}
				if (ScreenType.WelcomeElvoLin == screenType || ScreenType.AboutThisAppElvoLin == screenType) {
					dismissAndCancel();
				}
				if (ScreenType.AboutThisAppReAgreeEula == screenType || ScreenType.AboutThisAppReAgreePp == screenType || ScreenType.AboutThisAppReAgreeElvoLin == screenType) {
					dismiss();
				}
			}
		}
		return handled;
	}

	/**
	 * Copies the check-all state to every option. setChecked does not fire these click listeners,
	 * so updateCheckAllState is not run again here.
	 */
	private void onCheckAllChanged(View v) {

		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(checkAllBox.isChecked());
		}
	}

	/**
	 * Ticks check-all only when every option is ticked: 3 of 3 ticks it, 2 of 3 clears it. An
	 * empty list also counts as all ticked.
	 */
	private void updateCheckAllState(View v) {

		int checked = 0;
		for (CheckBox checkBox : checkBoxes) {
			boolean isChecked = checkBox.isChecked();
			checked += isChecked ? 1 : 0;
		}

		if (checkAllBox != null) {
			checkAllBox.setChecked(checked == checkBoxes.size());
		}
	}

	/**
	 * Dismiss the dialog and notify listener of cancel.
	 */
	private void dismissAndCancel() {
		dismiss();
		if (getTargetFragment() != null) {
			if (getTargetFragment() instanceof ResultListener) {
				final ResultListener resultListener = (ResultListener) getTargetFragment();
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(resultListener::onCancel);
			}
		}
	}

	/**
	 * Checks that the URL can be reached, through AgreementController on MainThreadExecutor,
	 * before loading it. Each callback first checks getActivity() so that a detached fragment
	 * ignores late results.
	 */
	private void fetchContent() {

		// An empty URL shows the network error at once, and no check or load runs.
		if (url.isEmpty()) {
			showError(getActivity().getString(StringRes.networkError));
			return;
		}

		// Request url reachable check.
		final UrlReachabilityChecker.CheckRequest checkRequest = new UrlReachabilityChecker.CheckRequest(url);
		AgreementController.getInstance(MainThreadExecutor.getInstance()).execute(new UrlReachabilityChecker(new ConnectivityChecker(getActivity())), checkRequest, new Presenter.Callback<UrlReachabilityChecker.SuccessResult, UrlReachabilityChecker.ErrorResult>() {
			@Override
			public void onFailure(final UrlReachabilityChecker.ErrorResult error) {
				if (getActivity() == null) {
					return;
				}

				String message;
				// A NetworkError gets the network text; every other error type gets the
				// screen-specific text from buildErrorMessage.
				switch (error.getErrorType()) {
					case NetworkError:
						message = getActivity().getString(StringRes.networkError);
						break;
					default:
						message = getErrorMessage(EulaDialogFragment.this);
						break;
				}
				showErrorMessage(EulaDialogFragment.this, message);
			}

			@Override
			public void onSuccess(final UrlReachabilityChecker.SuccessResult result) {
				if (getActivity() == null) {
					return;
				}

				// The page itself is loaded only after a successful check.
				retryLoad(EulaDialogFragment.this);
			}
		});
	}

	/**
	 * INVISIBLE rather than GONE keeps the dividers' space, so the content does not shift when
	 * they toggle.
	 */
	private void updateWebDividers(final boolean isTop, final boolean isBottom) {
		if (webTopDivider == null || webBottomDivider == null) {
			return;
		}
		final int isBottomVisibility = isBottom ? View.VISIBLE : View.INVISIBLE;
		webTopDivider.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);
		webBottomDivider.setVisibility(isBottomVisibility);
	}

	/**
	 * Same rule as updateWebDividers, applied to the title and message scroll view.
	 */
	private void updateTopDividers(final boolean isTop, final boolean isBottom) {
		if (scrollTopDivider == null || scrollBottomDivider == null) {
			return;
		}
		final int isBottomVisibility = isBottom ? View.VISIBLE : View.INVISIBLE;
		scrollTopDivider.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);
		scrollBottomDivider.setVisibility(isBottomVisibility);
	}

	/**
	 * Adjusts the height of the scrollView.
	 */
	private void adjustScrollHeight(final DividerScrollView scrollView) {
		// Runs on every global layout. It caps the height only when the view is taller than the
		// limit: 600px with a 400px limit becomes 400px, while 300px is left as is. The ElvoLin
		// re-agree screens use their own limit.
		final int maxHeightResId = (screenType == ScreenType.ReAgreeElvoLin || screenType == ScreenType.AboutThisAppReAgreeElvoLin) ? DimensionResIds.elvoLinScrollMaxHeight : DimensionResIds.scrollMaxHeight;
		final int maxHeight = getResources().getDimensionPixelSize(maxHeightResId);
		if (maxHeight < scrollView.getHeight()) {
			final ViewGroup.LayoutParams params = scrollView.getLayoutParams();
			params.height = maxHeight;
			scrollView.setLayoutParams(params);
		}
	}

	/**
	 * A link to the dialog's own URL does nothing. Any other link goes to an ACTION_VIEW activity
	 * while the activity is not finishing.
	 */
	private void openUrl(final String url) {
		if (this.url != null && !this.url.equals(url) && getActivity() != null && !getActivity().isFinishing()) {
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	@SuppressLint("InflateParams")
	private View createContentView(final String message, final int index, final ArrayList<Boolean> defaultAcceptedList) {

		String title = "";

		final View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.eulaLayout, null);

		// Gets views
		webTopDivider = view.findViewById(IdRes.webTopDividerId);
		webBottomDivider = view.findViewById(IdRes.webBottomDividerId);
		progressBar = (ProgressBar) view.findViewById(IdRes.progressBarId);
		errorText = (TextView) view.findViewById(IdRes.errorTextId);
		scrollTopDivider = view.findViewById(IdRes.scrollTopDividerId);
		scrollBottomDivider = view.findViewById(IdRes.scrollBottomDividerId);
		CheckBox checkbox;
		List<String> optionLabels = new ArrayList<>();

		String checkAllLabel = "";
		AgreementItem item = null;
		// Title, check-all label and options come only from an indexed item; "eula", "pp" and
		// index -1 leave the title empty and no options.
		if (eulappId != null && !eulappId.equals("eula") && !eulappId.equals("pp") && index != -1) {
			List<AgreementItem> settingItems = eulaSettings.getItems();
			item = settingItems == null ? null : settingItems.get(index);
			if (item != null) {
				title = item.getPolicy() == null ? "" : item.getPolicy().getTitle();
				// The check-all label is used only for required items in checkbox mode.
				checkAllLabel = (item.isRequired() && checkboxMode && item.getPolicy() != null) ? item.getPolicy().getCheckAllLabel() : "";
				if (checkboxMode) {

					List<EulaItem> options = item.getOptions();
					for (EulaItem itemMetadata : options) {
						optionLabels.add(itemMetadata.getLabel());
					}
				}
			}
		}
		final boolean hasTitle = !TextUtils.isEmpty(title);
		final boolean hasMessage = !TextUtils.isEmpty(message);

		// Sets title text.
		if (hasTitle) {
			final TextView titleTextView = (TextView) view.findViewById(IdRes.titleId);
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}

		// Sets a message text.
		if (hasMessage) {
			final TextView messageTextView = (TextView) view.findViewById(IdRes.messageId);
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}

		// Sets a separator.
		if (hasTitle && hasMessage) {
			view.findViewById(IdRes.separatorId).setVisibility(View.VISIBLE);
		}

		// Show scroll view if either title or message is displayed.
		if (hasTitle || hasMessage) {
			final DividerScrollView scrollView = (DividerScrollView) view.findViewById(IdRes.scrollViewId);
			final View checkboxContainer = view.findViewById(IdRes.checkboxContainerId);
			scrollView.setVisibility(View.VISIBLE);

			scrollView.setOnDividerStateChangeListener((isTopVisible, isBottomVisible) -> updateTopDividers(isTopVisible, isBottomVisible));
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustScrollHeight(scrollView));

			// optionLabels is non-empty only when item was found, so item is non-null in this
			// branch.
			if (checkboxMode && optionLabels.size() > 0) {

				// Only required items get a check-all box; otherwise checkAllBox stays null and
				// updateCheckAllState skips it.
				if (item.isRequired()) {
					checkAllBox = (CheckBox) checkboxContainer.findViewById(IdRes.checkAllBoxId);
					checkAllBox.setText(checkAllLabel);
					checkAllBox.setChecked(false);
					checkAllBox.setVisibility(View.VISIBLE);
					checkAllBox.setOnClickListener(v -> onCheckAllChanged(v));
				}

				final Context context = getContext();
				final RadioGroup checkBoxGroup = (RadioGroup) checkboxContainer.findViewById(IdRes.checkBoxGroupId);
				// Options are added only when both a context and the group exist; otherwise
				// checkBoxes stays empty and no acceptedList is sent.
				if (context != null && checkBoxGroup != null) {

					int idx = 0;
					for (String option : optionLabels) {
						checkbox = new CheckBox(context);
						LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						checkbox.setLayoutParams(checkboxParams);
						checkbox.setText(option);

						checkBoxGroup.addView(checkbox);
						// Defaults apply only when there is one entry per option. With 3 options
						// and a 2-entry list, all stay unchecked.
						checkbox.setChecked(defaultAcceptedList != null && defaultAcceptedList.size() == optionLabels.size() ? defaultAcceptedList.get(idx) : false);
						checkbox.setOnClickListener(v -> updateCheckAllState(v));
						checkBoxes.add(checkbox);
						idx++;
					}
				}
			} else {
				checkboxContainer.setVisibility(View.GONE);
			}

			// Hide the scroll dividers initially.
			if (scrollTopDivider != null) {
				scrollTopDivider.setVisibility(View.INVISIBLE);
			}
			if (scrollBottomDivider != null) {
				scrollBottomDivider.setVisibility(View.INVISIBLE);
			}
		}

		// Show web view.
		{
			// The WebView is built whether or not a title or message is shown.
			webView = new DividerWebView(getActivity());
			webView.setOnDividerStateChangeListener((isTopVisible, isBottomVisible) -> updateWebDividers(isTopVisible, isBottomVisible));
			final ViewGroup eulappLayout = (ViewGroup) view.findViewById(IdRes.webContainerId);
			eulappLayout.addView(webView);

			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setHorizontalScrollBarEnabled(false); // Disable only horizontal scroll bar
			webView.setWebViewClient(new EulaWebViewClient());
			webView.setBackgroundColor(getContext().getColor(ColorResIds.webViewBackground));
			// The fetch starts while the dialog is being created, before onResume wires the
			// buttons.
			fetchContent();
		}

		return view;
	}

	/**
	 * A WebViewClient.
	 */
	public class EulaWebViewClient extends WebViewClient {

		/**
		 * Hides the progress bar. onPageFinished also runs after a failed load, so the buttons are
		 * enabled only if no error was flagged since loadPage cleared the flag.
		 */
		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			Logger.d(TAG, "WebView: onPageFinished()");
			if (getProgressBar(EulaDialogFragment.this) != null) {
				getProgressBar(EulaDialogFragment.this).setVisibility(View.GONE);
			}
			if (!hasLoadError(EulaDialogFragment.this)) {
				enableButtonsAfterLoad(EulaDialogFragment.this);
			}
		}

		/**
		 * This callback takes no request, so any error it gets is treated as a failure of the
		 * whole page.
		 */
		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.d(TAG, "WebView: onReceivedError() errorCode=" + errorCode);
			setErrorFlag(EulaDialogFragment.this, true);
			showErrorMessage(EulaDialogFragment.this, getErrorMessage(EulaDialogFragment.this));
		}

		@Override
		@SuppressLint("NewApi")
		public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
			super.onReceivedError(view, request, error);
			Logger.d(TAG, "WebView: onReceivedError() error=" + error.getErrorCode());
			// Errors for sub-resources such as images are ignored; only main-frame errors replace
			// the page with error text.
			if (!request.isForMainFrame()) {
				return;
			}
			setErrorFlag(EulaDialogFragment.this, true);
			showErrorMessage(EulaDialogFragment.this, getErrorMessage(EulaDialogFragment.this));
		}
        /**
         * Redirects load inside the WebView. Any other navigation is handed to openUrl, and
         * returning true keeps the WebView from loading it.
         */
        @Override
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
		    Logger.d(TAG, "WebView: shouldOverrideUrlLoading() request=" + request.getUrl());
            if (request.isRedirect()) {
		        return false;
            }

            openExternalUrl(EulaDialogFragment.this, request.getUrl().toString());
            return true;
        }

		/**
		 * While the progress bar shows, that is during the first load, navigations stay in the
		 * WebView; after that, links go to openUrl.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Logger.d(TAG, "WebView: shouldOverrideUrlLoading() url=" + url);
			if (getProgressBar(EulaDialogFragment.this) != null && getProgressBar(EulaDialogFragment.this).getVisibility() == View.VISIBLE) {
				return false;
			}
			openExternalUrl(EulaDialogFragment.this, url);
			return true;
		}
	}

	/**
	 * Factory method, creates a new DialogFragment instance.
	 *
	 * @param targetFragment The target fragment.
	 * @param url The eula URL.
	 * @param title The dialog title.
	 * @param message The dialog message.
	 * @param screenType The screen type.
	 * @param eulappId The eulappId.
	 * @param uiTypeCheckbox The checkbox type.
	 */
	public static EulaDialogFragment newInstance(final Fragment targetFragment, final String url,
			final String title, final String message, final EulaDialogFragment.ScreenType screenType, final String eulappId, final boolean uiTypeCheckbox) {
		// Same as newInstanceWithAcceptedList with no default checkbox states.
		return newInstanceWithAcceptedList(targetFragment, url, title, message, screenType, eulappId, uiTypeCheckbox, null);
	}

	/**
	 * Factory method, creates a new DialogFragment instance.
	 *
	 * @param targetFragment The target fragment.
	 * @param url The eula URL.
	 * @param title The dialog title.
	 * @param message The dialog message.
	 * @param screenType The screen type.
	 * @param eulappId The eulappId.
	 * @param uiTypeCheckbox The checkbox type.
	 * @param defaultAcceptedList The default checked states of the options.
	 */
	public static EulaDialogFragment newInstanceWithAcceptedList(final Fragment targetFragment, final String url, final String title,
			final String message, final EulaDialogFragment.ScreenType screenType, final String eulappId,
			final boolean uiTypeCheckbox, ArrayList<Boolean> defaultAcceptedList) {
		final EulaDialogFragment fragment = new EulaDialogFragment();
		final Bundle arg = new Bundle();
		arg.putString(ARG_URL_KEY, url);
		arg.putString(ARG_TITLE_KEY, title);
		arg.putString(ARG_MESSAGE_KEY, message);
		arg.putSerializable(ARG_SCREEN_TYPE_KEY, screenType);
		arg.putString(ARG_EULAPP_ID_KEY, eulappId);
		arg.putBoolean(ARG_UITYPE_CHECKBOX_KEY, uiTypeCheckbox);
		arg.putSerializable(ARG_DEFAULT_ACCEPTED_LIST_KEY, defaultAcceptedList);
		fragment.setArguments(arg);
		// Results reach this target only if it implements ResultListener; request code 0 is not
		// read in this class.
		fragment.setTargetFragment(targetFragment, 0);
		return fragment;
	}

	/**
	 * These static forwarders give the reachability callback and EulaWebViewClient access to
	 * private members through an explicit fragment instance.
	 */
	private static void retryLoad(EulaDialogFragment f) {
	    f.loadPage();
	}

	private static void showErrorMessage(EulaDialogFragment f, String msg) {
	    f.showError(msg);
	}

	private static String getErrorMessage(EulaDialogFragment f) {
	    return f.buildErrorMessage();
	}

	private static ProgressBar getProgressBar(EulaDialogFragment f) {
	    return f.progressBar;
	}

	private static boolean hasLoadError(EulaDialogFragment f) {
	    return f.isLoadError();
	}

	private static void enableButtonsAfterLoad(EulaDialogFragment f) {
	    f.enableButtons();
	}

	private static void setErrorFlag(EulaDialogFragment f, boolean b) {
	    f.setErrorOccurred(b);
	}

	private static void openExternalUrl(EulaDialogFragment f, String url) {
	    f.openUrl(url);
	}
}
