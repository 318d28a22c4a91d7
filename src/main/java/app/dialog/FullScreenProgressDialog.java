package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A progress indicator over the whole screen, shown once per screen under its class name.
 */
public class FullScreenProgressDialog extends DialogFragment {

    public static final Factory factory = new Factory();

    public static class Factory {
        public String getClassName() {
            return FullScreenProgressDialog.class.getName();
        }

        public DialogFragment newInstance() {
            return new FullScreenProgressDialog();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(new ProgressBar(requireContext()));
        return dialog;
    }
}
