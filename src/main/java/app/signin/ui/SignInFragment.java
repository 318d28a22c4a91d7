/*
 * A base fragment that serves as the SignInView for a WelcomePresenter. The presenter is injected
 * through setPresenter, started in onStart and stopped in onStop, and it drives the fragment
 * through setLoading, toasts and an error dialog. On attach, a host that implements
 * FragmentAttachListener receives this view. Error toasts and the error dialog pick their detail
 * string according to whether the agreement config is enabled.
 */
package app.signin.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import agreement.AgreementConfigHolder;
import app.consent.MessageDialogFragment;
import app.ui.BaseDialog;
import app.ui.theme.StringRes;

import welcome.SignInView;
import welcome.WelcomePresenter;

public abstract class SignInFragment extends Fragment implements SignInView {

    public WelcomePresenter presenter;

    /**
     * The host is notified before super.onAttach runs.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentAttachListener) {
            ((FragmentAttachListener) context).onFragmentAttached(this);
        }
        super.onAttach(context);
    }

    public BaseDialog progressDialog;

    @Override
    public void showSignInResultToast() {
        String detail;
        // An enabled agreement config selects the EU detail text; otherwise the default detail
        // fills the same format string.
        if (AgreementConfigHolder.getInstance().getConfig().isEnabled()) {
            detail = getString(StringRes.EU_ERROR_DETAIL);
            Toast.makeText(getActivity(), getString(StringRes.RESULT_TOAST_FORMAT, detail), Toast.LENGTH_LONG).show();
        } else {
            detail = getString(StringRes.DEFAULT_ERROR_DETAIL);
            Toast.makeText(getActivity(), getString(StringRes.RESULT_TOAST_FORMAT, detail), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showMessageToast() {
        Toast.makeText(getActivity(), StringRes.GENERIC_MESSAGE, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        // setPresenter must have been called before this point, because presenter is used here
        // without a null check.
        presenter.start();
        super.onStart();
    }

    /**
     * Does nothing when no dialog exists yet or the dialog is hidden.
     */
    public final void dismissProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showErrorDialog() {
        String message;
        if (AgreementConfigHolder.getInstance().getConfig().isEnabled()) {
            String detail = getString(StringRes.EU_ERROR_DETAIL);
            message = getString(StringRes.ERROR_DIALOG_FORMAT, detail);
        } else {
            String detail = getString(StringRes.DEFAULT_ERROR_DETAIL);
            message = getString(StringRes.ERROR_DIALOG_FORMAT, detail);
        }

        // A non-cancelable dialog with no title, shown through the parent fragment manager without
        // a tag.
        DialogFragment dialog = MessageDialogFragment.newInstance(null, message);
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public void onSignedOutChanged(boolean isSignedOut) {

    }

    @Override
    public void onFinishedChanged(boolean isFinished) {

    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    public final boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void setPresenter(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    /**
     * Does nothing when the fragment has no activity; otherwise one non-cancelable dialog is
     * created once and reused across calls.
     */
    public final void showProgress() {
        if (getActivity() == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new BaseDialog(getActivity());
        }

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public interface FragmentAttachListener {
        void onFragmentAttached(SignInView view);
    }

}
