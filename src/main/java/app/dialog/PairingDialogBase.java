package app.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that pairs with a device and tells its Listener the outcome once.
 */
public abstract class PairingDialogBase extends DialogFragment {

    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Closes the dialog and reports the outcome; later outcomes are dropped.
     */
    protected void finish(boolean success) {
        Listener current = listener;
        listener = null;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (current == null) {
            return;
        }
        if (success) {
            current.onSuccess();
        } else {
            current.onFailure();
        }
    }
}
