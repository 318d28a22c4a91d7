/*
 * Acts as the EulaView for a ConsentPresenter, showing the policies, agreements, country lists and
 * confirmations it asks for, and passing the user's answers from EulaDialogFragment back through
 * the ResultListener callbacks. The document being answered is held either in pendingPolicy or in
 * pendingUrl and pendingName; onAccepted, onDeclined and onCancel read these fields to pick the
 * presenter call and then clear them. The presenter is the inherited listener cast by
 * getPresenterView, and every presenter call gets the callback object, whose methods drive the
 * progress dialog, sign-out and error dialogs. A country change replaces countryInfo and runs
 * presenter.initialize again.
 */
package app.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import agreement.AgreementConfig;
import agreement.AgreementItem;

import app.bridge.StatusListenerImpl;
import app.consent.EulaCountryDialogFragment;
import app.consent.EulaDialogFragment;
import app.consent2.ConsentPresenter;
import app.consent2.EulaView;
import app.consent2.ScreenActions;
import app.consent3.ConsentPage;
import app.dialog.ProgressDialogFragment;
import app.dialog4.UrlOpener;
import app.intent.SettingsScreenActivity;
import logging.Logger;
import app.settings2.SettingsFragment;
import app.ui.BaseDialogFragment;
import app.ui.TransparencyMode;
import app.ui.theme.BaseThemeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class PolicyFragment extends SettingsFragment
    implements EulaView, EulaDialogFragment.ResultListener {

  public static final String TAG = PolicyFragment.class.getSimpleName();

  /**
   * Argument keys that newInstance writes and onCreateView reads back into the two booleans.
   */
  private static final String KEY_IS_REGISTERED_NW_DEVICES = "key_is_registered_nw_devices";
  private static final String KEY_IS_SIGNED_IN = "key_is_signed_in";

  /**
   * An empty string means no agreement is pending. The code tests these with isEmpty rather than
   * for null, so they must never be set to null.
   */
  public String pendingUrl = "";
  public String pendingName = "";
  /**
   * The page most recently given to showPolicy. After a decline it stays set only for the EULA, so
   * that page remains pending.
   */
  public ConsentPage pendingPolicy = null;
  /**
   * Agreement config for the country picked in applyCountry. While it is null, showMessage does
   * nothing and isCheckboxPolicy returns false.
   */
  public AgreementConfig countryInfo = null;
  public ProgressDialogFragment progressDialog = null;
  public boolean isRegisteredNwDevices = false;
  public boolean isSignedIn = false;
  /**
   * Set after a successful sign-out finishes the presenter step; showSignOutSnackbar uses it once
   * and then resets it.
   */
  public boolean showSignOutComplete = false;

  public static PolicyFragment newInstance(boolean isRegisteredNwDevices, boolean isSignedIn) {
    PolicyFragment instance = new PolicyFragment();
    Bundle args = new Bundle();
    args.putBoolean(KEY_IS_REGISTERED_NW_DEVICES, isRegisteredNwDevices);
    args.putBoolean(KEY_IS_SIGNED_IN, isSignedIn);
    instance.setArguments(args);
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final Bundle arguments = getArguments();
    if (arguments != null) {
      // Both flags default to false when the fragment was built without newInstance.
      isRegisteredNwDevices = arguments.getBoolean(KEY_IS_REGISTERED_NW_DEVICES, false);
      isSignedIn = arguments.getBoolean(KEY_IS_SIGNED_IN, false);
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void setupPreferences(Context context) {
    // The view is attached to a presenter here only when the hosting activity implements Host.
    if (context instanceof Host) {
      ((Host) context).attachView(this);
    }
  }

  @Override
  public void onResume() {
    // The cast expects a BaseThemeActivity, and the usage config is refreshed before the
    // superclass resume runs.
    final BaseThemeActivity activity = (BaseThemeActivity) getActivity();
    if (activity == null) {
      return;
    }
    ((SshApplication) activity.getApplication()).refreshUsageConfig();
    super.onResume();
    // Bottom padding for the navigation bar is added only when the activity's transparency mode is
    // anything other than NO_TRANSPARENT.
    if (!isDetached() && getActivity() != null &&
        activity.getTransparencyMode() != TransparencyMode.NO_TRANSPARENT) {
      setBottomPadding(activity.getNavigationBarHeight());
    }
  }

  @Override
  public boolean isEulaAccepted() {
    final Activity context = getActivity();
    if (context == null) {
      return false;
    }
    // Returns false when there is no activity or when the application still has to show the legal
    // notice; otherwise it shows a long toast and returns true.
    final boolean shouldShowLegalNotice =
        ((SshApplication) context.getApplication()).shouldShowLegalNotice();
    if (shouldShowLegalNotice) {
      return false;
    }
    final Context baseContext = getActivity();
    Toast.makeText(baseContext,
        R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK, Toast.LENGTH_LONG).show();
    return true;
  }

  @Override
  public void showDocument(UrlOpener opener, String url) {
    opener.openUrl(url);
  }

  @Override
  public void showTitle(String message) {

    // Reset the country which was chosen by a user.
    countryInfo = null;

    // countryInfo is cleared even when no activity is attached, but the application is told about
    // the country change only when one is.
    final Activity context = getActivity();
    if (context == null) {
      return;
    }
    final SshApplication application = (SshApplication) context.getApplication();
    application.notifyCountryChanged();
  }

  @Override
  public void showMessage(String message) {
    FragmentActivity context = getActivity();
    if (context == null) {
      return;
    }
    // A confirmation is offered only after a country was picked on this screen. OK re-initializes
    // the presenter with that config and true as the last flag, where applyCountry passes false.
    if (countryInfo == null) {
      return;
    }
    final FragmentManager fm = context.getSupportFragmentManager();
    // The null title gives a ConfirmDialogFragment with no title area, and message is formatted
    // into the reconfirm text.
    final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(null,
        getString(R.string.STRING_TEXT_RECONFIRM_CHANGE_COUNTRY, message));
    dialog.setListener(new ConfirmDialogFragment.Listener() {

      @Override
      public void onOk() {
        final ConsentPresenter presenter = getPresenterView();
        if (presenter == null) {
          return;
        }
        presenter.initialize(countryInfo, isRegisteredNwDevices, isSignedIn, true);
      }

      @Override
      public void onCancel() {
        // Do nothing
      }

    });
    dialog.show(fm, null);
  }

  @Override
  public void showPolicy(final ConsentPage policy) {
    // The page is stored even when no new dialog is shown, so answers from an EulaDialogFragment
    // already on screen are applied to this newest page.
    pendingPolicy = policy;

    final FragmentManager fm = getParentFragmentManager();
    // The TAG lookup keeps this to one EulaDialogFragment at a time.
    if (fm.findFragmentByTag(EulaDialogFragment.TAG) != null) {
      return;
    }

    // The title, message, screen type and checkbox flag all come from the page key through the
    // helpers below. For example, key "pp" gives the privacy policy title, AboutThisAppReAgreePp
    // and a confirm message naming the privacy policy.
    EulaDialogFragment eulaFragment = EulaDialogFragment
        .newInstance(this, pendingPolicy.getUrl(),
            getPolicyTitle(pendingPolicy), getPolicyMessage(pendingPolicy),
            getPolicyUsageType(pendingPolicy), pendingPolicy.getKey(),
            isCheckboxPolicy(pendingPolicy));
    // The dialog gets the user-picked country config only when one exists.
    if (countryInfo != null) {
      eulaFragment.setEulaSettings(countryInfo);
    }
    eulaFragment.show(getParentFragmentManager(), EulaDialogFragment.TAG);
  }

  @Override
  public void showCountryList(final ArrayList<Locale> locales, final String selected) {
    // Any pending page or agreement is dropped first, so a later result callback finds nothing
    // pending and makes no presenter call.
    clearPending();

    final EulaCountryDialogFragment dialog = EulaCountryDialogFragment.newInstance(
        locales, selected, EulaCountryDialogFragment.ScreenType.AboutThisAppSelectionCountry);
    // The listener receives the chosen row index, which applyCountry looks up in the same locales
    // list.
    dialog.setListener(i -> applyCountry(locales, selected, i));
    dialog.show(getParentFragmentManager(), null);
  }

  @Override
  public void showCountrySelection() {
    final Activity context = getActivity();
    if (context == null) {
      return;
    }
    // Starts SettingsScreenActivity on its LICENSE screen, using the application context.
    Intent intent = SettingsScreenActivity.createIntent(context.getApplication(),
        SettingsScreenActivity.Screen.LICENSE);
    startActivity(intent);
  }

  @Override
  public void showAgreement(final String url, final String name, String policyUrl,
      final boolean isCheckBox) {

    // After clearPending both pending strings are empty, so the checks below return only when url
    // or name is empty.
    clearPending();

    if (!pendingUrl.isEmpty() || url.isEmpty()) {
      return;
    }
    if (!pendingName.isEmpty() || name.isEmpty()) {
      return;
    }

    // The dialog loads policyUrl but uses url as its key, and the checkbox flag is always false
    // for these agreements.
    EulaDialogFragment eulaFragment = EulaDialogFragment.newInstance(this, policyUrl,
        getString(R.string.STRING_TEXT_PRIVACY_POLICY), "",
        EulaDialogFragment.ScreenType.AboutThisAppElvoLin, url,
        /* isCheckBox */ false);

    // These are stored after the dialog is built so onAccepted or onDeclined can add or remove
    // this usage item by url and name.
    pendingUrl = url;
    pendingName = name;
    eulaFragment.show(getParentFragmentManager(), EulaDialogFragment.TAG);
  }

  @Override
  public void dismissDialog() {
    // The caution dialog is not cancelable, so it cannot be dismissed by the back button or a
    // touch outside it.
    DialogFragment consentDialog = app.consent.MessageDialogFragment.newInstance(null,
        getString(R.string.STRING_CAUTION_EULA,
            getString(R.string.STRING_TEXT_EULA)));
    consentDialog.setCancelable(false);
    consentDialog.show(getParentFragmentManager(), null);
  }

  @Override
  public void onReady() {
    Logger.log(TAG, "onPageLoaded");
  }

  @Override
  public void onDeclined(DialogInterface dialog) {
    Logger.log(TAG, "onDecline");

    // With no presenter, the pending state is left untouched.
    final ConsentPresenter presenter = getPresenterView();
    if (presenter == null) {
      return;
    }

    if (pendingPolicy != null) {
      final String pendingKey = pendingPolicy.getKey();
      // A declined EULA stays pending and any other page is cleared; in both cases the rejection
      // of its key goes to the presenter.
      if (!pendingPolicy.isEula()) {
        pendingPolicy = null;
      }
      presenter.rejectUrl(pendingKey, callback);
    } else if (!pendingUrl.isEmpty()) {
      presenter.removeUsageItem(pendingUrl, pendingName, callback);
      pendingUrl = "";
      pendingName = "";
    }
  }

  @Override
  public void onAccepted(DialogInterface dialog, final List<Boolean> checkedItems) {
    Logger.log(TAG, "onConfirm");

    final ConsentPresenter presenter = getPresenterView();
    if (presenter == null) {
      return;
    }

    if (pendingPolicy != null) {
      final String pendingKey = pendingPolicy.getKey();
      // Unlike in onDeclined, the page is cleared whatever its type.
      pendingPolicy = null;
      // A null list means the dialog had no checkboxes; otherwise the checked flags are sent along
      // with the key.
      if (checkedItems == null) {
        presenter.acceptUrl(pendingKey, callback);
      } else {
        presenter.acceptUrlWithFlags(pendingKey, checkedItems, callback);
      }
    } else if (!pendingUrl.isEmpty()) {
      presenter.addUsageItem(pendingUrl, pendingName, callback);
      pendingUrl = "";
      pendingName = "";
    }
  }

  @Override
  public void onCancel() {
    Logger.log(TAG, "onCancel");

    // Cancel throws away the pending state without telling the presenter.
    if (pendingPolicy != null) {
      pendingPolicy = null;
    } else if (!pendingUrl.isEmpty()) {
      pendingUrl = "";
      pendingName = "";
    }
  }

  /**
   * Passed to every presenter call. Its methods read and write this fragment's state and share
   * progressDialog with the sign-out listener below.
   */
  public final ScreenActions callback = new ScreenActions() {

    @Override
    public void showProgress() {
      // This method removes any progress dialog on screen and may then show the sign-out snackbar;
      // hideProgress is the one that shows a progress dialog.
      if (progressDialog != null) {
        progressDialog.dismissProgress();
        progressDialog = null;
      }
      showSignOutSnackbar();
    }

    @Override
    public void hideProgress() {
      final FragmentActivity context = getActivity();
      if (context == null) {
        return;
      }
      // A non-cancelable progress dialog is shown under its own tag on the activity's fragment
      // manager.
      progressDialog =
          ProgressDialogFragment.newInstance(context.getString(R.string.STRING_MSG_COMMUNICATING));
      progressDialog.setCancelable(false);
      final FragmentManager fm = context.getSupportFragmentManager();
      progressDialog.show(fm, "ELVOLIN_PROGRESS_DIALOG_TAG");
    }

    @Override
    public void setAgreed(final boolean signout) {

      // Both an activity and the shared application are needed; if either is missing, nothing is
      // shown and no sign-out is requested.
      final FragmentActivity context = getActivity();
      if (context == null) {
        return;
      }
      final SshApplication application = SshApplication.getSharedInstance();
      if (application == null) {
        return;
      }

      // The progress dialog is shown before the Flutter delegate is checked, and without a
      // delegate it is dismissed again at once.
      progressDialog =
          ProgressDialogFragment.newInstance(context.getString(R.string.STRING_TEXT_SIGNED_OUT));
      progressDialog.setCancelable(false);
      final FragmentManager fm = context.getSupportFragmentManager();
      progressDialog.show(fm, "SIGN_OUT_PROGRESS_DIALOG_TAG");

      final StatusListenerImpl impl = application.getFlutterDelegate();
      if (impl == null) {
        if (progressDialog != null) {
          progressDialog.dismissProgress();
          progressDialog = null;
        }
        return;
      }

      // On success it resets the registration and sign-in flags, dismisses the progress dialog,
      // finishes the presenter step with the signout flag and marks the snackbar to be shown. On
      // failure it dismisses the progress dialog and shows an error dialog.
      final StatusListenerImpl.StatusListener listener = new StatusListenerImpl.StatusListener() {

        @Override
        public void onSuccess() {
          Logger.log(TAG, "signOut onSuccess");
          isRegisteredNwDevices = false;
          isSignedIn = false;

          if (progressDialog != null) {
            progressDialog.dismissProgress();
            progressDialog = null;
          }

          final ConsentPresenter presenter = getPresenterView();
          if (presenter == null) {
            return;
          }
          presenter.finishStep(signout, callback);
          // The flag is set after finishStep returns, so the snackbar appears on a later
          // showProgress or finishScreen call, not on one made from inside finishStep.
          showSignOutComplete = true;
        }

        @Override
        public void onFailure(final boolean isOffline) {
          Logger.log(TAG, "signOut onFail");

          if (progressDialog != null) {
            progressDialog.dismissProgress();
            progressDialog = null;
          }
          if (getActivity() == null) {
            return;
          }
          // isOffline chooses the not-connected message; otherwise the cannot-sign-out caution is
          // shown in the nested MessageDialogFragment.
          MessageDialogFragment.newInstance(getActivity().getString(
              isOffline ? R.string.STRING_NW_NOTCONNECTED : R.string.STRING_CAUTION_CANNOT_SIGNOUT))
              .show(getActivity().getSupportFragmentManager(), "SIGN_OUT_ERROR_DIALOG_TAG");
        }

      };
      impl.requestSignOut(listener);
    }

    @Override
    public void finishScreen() {
      // The progress dialog is cleared and any pending sign-out snackbar is shown before the
      // server-unreachable error appears.
      if (progressDialog != null) {
        progressDialog.dismissProgress();
        progressDialog = null;
      }
      showSignOutSnackbar();

      if (getActivity() == null) {
        return;
      }
      MessageDialogFragment.newInstance(
          getActivity().getString(R.string.STRING_CAUTION_CANNOT_ACCESS_SERVER))
          .show(getActivity().getSupportFragmentManager(), "ELVOLIN_ERROR_DIALOG_TAG");
    }

  };

  public final void showSignOutSnackbar() {
    // The flag is reset even when there is no activity or content view, so the snackbar is shown
    // at most once per sign-out.
    if (showSignOutComplete) {
      if (getActivity() != null) {
        View v = getActivity().findViewById(android.R.id.content);
        if (v != null) {
          Snackbar.make(v, R.string.STRING_TEXT_SIGNOUT_COMPLET, Snackbar.LENGTH_LONG).show();
        }
      }
      showSignOutComplete = false;
    }
  }

  /**
   * Only usage pages can be checkboxes, and only when a picked country config with items exists.
   */
  public final boolean isCheckboxPolicy(final ConsentPage policy) {
    boolean isCheckBox = false;
    if (countryInfo == null || countryInfo.getItems() == null) {
      return isCheckBox;
    }

    final String key = policy.getKey();
    if (key.equals("eula") || key.equals("pp")) {
      return isCheckBox;
    }
    // Usage item keys carry the item's index after this prefix.
    String id_index = key.replaceAll("PP_USAGE_ID_", "");
    // For example, key PP_USAGE_ID_2 becomes "2" and picks the third item of countryInfo. A key in
    // any other form makes parseInt throw NumberFormatException, and an index past the list's end
    // throws IndexOutOfBoundsException.
    int usage_index = Integer.parseInt(id_index);
    if (countryInfo.getItems().get(usage_index).getType() == AgreementItem.ItemType.typeCheckbox) {
      isCheckBox = true;
    }

    return isCheckBox;
  }

  public final String getPolicyTitle(final ConsentPage policy) {
    final String key = policy.getKey();
    // Only pp and eula have titles; any other key returns a single space rather than an empty
    // title.
    int resId = 0;
    switch (key) {
      case "pp":
        resId = R.string.STRING_TEXT_PRIVACY_POLICY;
        break;

      case "eula":
        resId = R.string.STRING_TEXT_EULA;
        break;

      default:
        return " ";
    }
    return getString(resId);
  }

  public final EulaDialogFragment.ScreenType getPolicyUsageType(final ConsentPage policy) {
    final String key = policy.getKey();
    // Any key other than pp and eula is treated as a usage item.
    EulaDialogFragment.ScreenType usageType = EulaDialogFragment.ScreenType.AboutThisAppReAgreeElvoLin;
    switch (key) {
      case "pp":
        usageType = EulaDialogFragment.ScreenType.AboutThisAppReAgreePp;
        break;

      case "eula":
        usageType = EulaDialogFragment.ScreenType.AboutThisAppReAgreeEula;
        break;

      default:
        usageType = EulaDialogFragment.ScreenType.AboutThisAppReAgreeElvoLin;
        break;
    }
    return usageType;
  }

  /**
   * The message follows getPolicyUsageType, so usage items get an empty message.
   */
  public final String getPolicyMessage(final ConsentPage policy) {
    String message = "";
    EulaDialogFragment.ScreenType usageType = getPolicyUsageType(policy);

    switch (usageType) {
      case AboutThisAppReAgreePp:
        message = getString(R.string.STRING_MSG_CONFIRM_EULA_OR_PP,
            getString(R.string.STRING_TEXT_PRIVACY_POLICY));
        break;

      case AboutThisAppReAgreeEula:
        message = getString(R.string.STRING_MSG_CONFIRM_EULA_OR_PP, getString(R.string.STRING_TEXT_EULA));
        break;

      default:
        break;
    }

    return message;
  }

  private void applyCountry(final ArrayList<Locale> locales, final String selected,
      final int index) {
    // Country codes are compared without regard to case, and choosing the country already selected
    // does nothing.
    final String country = locales.get(index).getCountry();
    if (selected.equalsIgnoreCase(country)) {
      return;
    }
    final FragmentActivity context = getActivity();
    if (context == null) {
      return;
    }
    final ConsentPresenter presenter = getPresenterView();
    if (presenter == null) {
      return;
    }

    // The old and new country are set on the presenter before the config for the new country is
    // loaded and passed to initialize.
    presenter.setPreviousCountryCode(selected);
    presenter.setCountryCode(country);
    // The new country's config comes from the application and is kept in countryInfo, which
    // showPolicy, showMessage and isCheckboxPolicy read later.
    countryInfo = ((SshApplication) context.getApplication()).getAppConfigFor(country);
    presenter.initialize(countryInfo, isRegisteredNwDevices, isSignedIn, false);
  }

  /**
   * Resets all three pending fields to their idle values: null and empty strings. The checks only
   * skip writes that would change nothing.
   */
  public final void clearPending() {
    if (pendingPolicy != null) {
      pendingPolicy = null;
    }
    if (!pendingUrl.isEmpty()) {
      pendingUrl = "";
    }
    if (!pendingName.isEmpty()) {
      pendingName = "";
    }
  }

  /**
   * The cast fails if the inherited listener is not a ConsentPresenter.
   */
  public final ConsentPresenter getPresenterView() {
    // listener is inherited from SettingsFragment. A null listener gives null, which every caller
    // here checks for.
    return (ConsentPresenter) listener;
  }

  // Need implement activity if use this fragment alone.
  public interface Host {
    /**
     * setupPreferences calls this with this fragment as the EulaView.
     */
    void attachView(EulaView view);
  }


  /**
   * A simple dialog to show a message.
   */
  public static class MessageDialogFragment extends BaseDialogFragment {

    /**
     * The message is stored under the same literal key that onCreateDialog reads it back with.
     */
    public static MessageDialogFragment newInstance(final String message) {
      final MessageDialogFragment that = new MessageDialogFragment();
      final Bundle arguments = new Bundle();
      final String messageKey = "extra_message_string";
      arguments.putString(messageKey, message);
      that.setArguments(arguments);
      return that;
    }

    @Override
    public void onDestroyView() {
      // Dismissing whenever the view is destroyed removes this fragment instead of leaving it to
      // be shown again with a new view.
      super.onDestroyView();
      this.dismiss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {

      final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      Bundle args = getArguments();
      // Without arguments there is no message to show.
      if (args == null) {
        // builder.show() both creates and displays the AlertDialog, and that same dialog is
        // returned to the DialogFragment.
        return builder.show();
      }
      final String messageKey = "extra_message_string";
      final String message = args.getString(messageKey);
      builder.setMessage(message);
      // With a null click listener, the OK button just closes the dialog.
      builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, null);

      return builder.show();
    }

  }

}
