/*
 * Runs a re-agreement flow for policy documents, with a ConsentStep presenter passed in through
 * onValue that drives which page is shown. Each onResume checks that the application is ready,
 * tells any ReAgreeHost context, then starts the presenter. The presenter calls showPage, which
 * may first ask for a country when the config lists countries, and then showNextPage. showNextPage
 * stores the page and opens a EulaDialogFragment for it. The dialog's accept or decline results
 * come back here and go to the presenter under the stored page's key.
 */
package app.consent;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import app.consent3.ConsentHost;
import app.consent3.ConsentPage;
import app.consent3.ConsentStep;
import app.ui.theme.AppHost;
import app.ui.theme.LayoutRes;
import app.ui.theme.StringRes;

public class PolicyFragment extends Fragment implements ConsentHost, EulaDialogFragment.ResultListener {

    /**
     * Lets the anonymous country listener reach the enclosing fragment's presenter field.
     */
    public static ConsentStep getPresenter(PolicyFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Page currently shown in the dialog, set by showNextPage and read when dialog results arrive;
     * null until the first page is shown.
     */
    public ConsentPage consentItem;

    /**
     * Set through onValue; onResume skips starting it while it is still null.
     */
    public ConsentStep presenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDeclined(DialogInterface dialog) {
        // With no stored page there is no key to decline, so the result is dropped.
        if (this.consentItem != null) {
            presenter.decline(this.consentItem.getKey());
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void showPage(ConsentPage page) {

        // A non-null country list makes the user pick a country before any page is shown; a null
        // list goes straight to the page.
        ArrayList<Locale> locales = AgreementConfigHolder.getInstance().getConfig().getCountries();
        if (locales != null) {

            EulaCountryDialogFragment dialog = EulaCountryDialogFragment.newInstance(locales, Locale.getDefault().getCountry(), EulaCountryDialogFragment.ScreenType.ReAgreeEulaPp);
            dialog.setListener(new EulaCountryDialogFragment.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(int which) {
                    Context context = requireActivity().getApplication();

                    // Same readiness check as onResume: if the app is not ready, a non-cancelable
                    // message is shown, confirming it finishes the activity, and the chosen
                    // country is not applied.
                    if (!((AppHost) context).isReady()) {
                        MessageDialogFragment confirmDialog = MessageDialogFragment.newInstance(null, getString(StringRes.NOT_READY_MESSAGE));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setConfirmListener(new MessageDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                requireActivity().finish();
                            }
                        });
                        confirmDialog.show(getParentFragmentManager(), null);

                        return;
                    }

                    // Order matters: the country is applied, the app and host are told, and then
                    // the presenter restarts so its pages follow the new country.
                    PolicyFragment.getPresenter(PolicyFragment.this).selectCountry(which);

                    ((AppHost) context).notifyCountryChanged();

                    Context ctx = requireContext();
                    if (ctx instanceof ReAgreeHost) {
                        ((ReAgreeHost) ctx).onReAgreed(PolicyFragment.this);
                    }

                    PolicyFragment.getPresenter(PolicyFragment.this).start();
                }
            });
            dialog.show(getParentFragmentManager(), null);
        } else {
            showNextPage(page);
        }
    }

    @Override
    public void onAccepted(DialogInterface dialog, List<Boolean> accepts) {
        if (this.consentItem != null) {
            // A null list is reported as acceptance of the page URL as a whole; otherwise the
            // per-item flags are passed, in the order of the page's items.
            if (accepts == null) {
                presenter.acceptUrl(this.consentItem.getKey());
            } else {
                presenter.acceptItems(this.consentItem.getKey(), accepts);
            }
        }
    }

    @Override
    public void onReady() {
        presenter.pause();
    }

    @Override
    public void closeFlow() {
        // The label depends on the config flag, for example EULA enabled gives CLOSE_MESSAGE
        // formatted with EULA_UPDATED_LABEL; no confirm listener is set, and the dialog cannot be
        // cancelled.
        DialogFragment dialog = MessageDialogFragment.newInstance(null, AgreementConfigHolder.getInstance().getConfig().isEulaEnabled() ?
                getString(StringRes.CLOSE_MESSAGE, getString(StringRes.EULA_UPDATED_LABEL)) : getString(StringRes.CLOSE_MESSAGE, getString(StringRes.EULA_LABEL)));
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.POLICY_FRAGMENT, container, false);
    }

    @Override
    public void onValue(ConsentStep presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, before the presenter starts; confirming the not-ready message
        // finishes the activity.
        if (!((AppHost) requireActivity().getApplication()).isReady()) {
            MessageDialogFragment confirmDialog = MessageDialogFragment.newInstance(null, getString(StringRes.NOT_READY_MESSAGE));
            confirmDialog.setCancelable(false);
            confirmDialog.setConfirmListener(new MessageDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    requireActivity().finish();
                }
            });
            confirmDialog.show(getParentFragmentManager(), null);

            return;
        }

        // The host is told on every resume, not only the first, before the presenter starts.
        Context context = requireContext();
        if (context instanceof ReAgreeHost) {
            ((ReAgreeHost) context).onReAgreed(this);
        }

        if (presenter != null) {
            presenter.start();
        }
    }

    /** Implemented by the hosting context to be told when this fragment starts the consent flow. */
    public interface ReAgreeHost {
        void onReAgreed(@NonNull ConsentHost host);
    }

    /**
     * Keys other than pp and eula, such as usage items, get a single space as their label.
     */
    public final String getConsentLabel(ConsentPage page) {
        switch (page.getKey()) {
            case "pp":
                return getString(StringRes.PP_LABEL);
            case "eula":
                return AgreementConfigHolder.getInstance().getConfig().isEulaEnabled() ?
                        getString(StringRes.EULA_UPDATED_LABEL) : getString(StringRes.EULA_LABEL);
            default:
                return " ";
        }
    }

    public final String getReAgreeMessage(ConsentPage page) {
        String message = "";
        // Only the eula and pp types produce text; every other type returns the empty string.
        switch (getReAgreeType(page)) {
            case ReAgreeEula:
                message = AgreementConfigHolder.getInstance().getConfig().isEulaEnabled() ?
                        getString(StringRes.REAGREE_MESSAGE, getString(StringRes.EULA_UPDATED_LABEL)) : getString(StringRes.REAGREE_MESSAGE, getString(StringRes.EULA_LABEL));
                break;
            case ReAgreePp:
                message = getString(StringRes.REAGREE_MESSAGE, getConsentLabel(page));
                break;
        }

        return message;
    }

    /**
     * Any key other than eula or pp maps to ReAgreeElvoLin.
     */
    public final EulaDialogFragment.ScreenType getReAgreeType(ConsentPage page) {
        switch (page.getKey()) {
            case "eula":
                return EulaDialogFragment.ScreenType.ReAgreeEula;
            case "pp":
                return EulaDialogFragment.ScreenType.ReAgreePp;
            default:
                return EulaDialogFragment.ScreenType.ReAgreeElvoLin;
        }
    }

    /**
     * Keys other than eula and pp must be the usage prefix followed by an integer index, for
     * example PP_USAGE_ID_3 selects config item 3, and a checkbox-typed item returns true.
     */
    public final boolean isCheckboxItem(ConsentPage page) {
        String id = page.getKey();

        if (id.equals("eula") || id.equals("pp")) {
            return false;
        }

        // Usage item keys carry the index of their config item after the prefix
        int idHash = Integer.parseInt(id.replaceAll("PP_USAGE_ID_", ""));
        return AgreementConfigHolder.getInstance().getConfig().getItems().get(idHash).getType() == AgreementItem.ItemType.typeCheckbox;
    }

    @Override
    public void showNextPage(ConsentPage page) {
        // The page is stored before the dialog opens so that later results map to its key.
        this.consentItem = page;
        showReAgreeDialog();
    }

    public final void showReAgreeDialog() {
        if (this.getParentFragmentManager() == null) {
            return;
        }

        // Only one dialog with this tag is shown at a time; consentItem has already changed, so
        // results from an open dialog are reported under the newest page's key.
        if (this.getParentFragmentManager().findFragmentByTag(EulaDialogFragment.TAG) != null) {
            return;
        }

        // Holds each item's current accepted state in page order, so the dialog opens with the
        // existing choices.
        ArrayList<Boolean> accepts = new ArrayList<>();
        for (ConsentPage.ConsentItem item : this.consentItem.getItems()) {
            accepts.add(item.isAccepted());
        }

        // Showing the dialog under TAG is what lets the check above find it.
        EulaDialogFragment.newInstanceWithAcceptedList(PolicyFragment.this, consentItem.getUrl(), getConsentLabel(consentItem),
                        getReAgreeMessage(consentItem), getReAgreeType(consentItem), consentItem.getKey(), isCheckboxItem(consentItem),
                        accepts)
                .show(this.getParentFragmentManager(), EulaDialogFragment.TAG);
    }
}
