/*
 * Shows a one-button alert from arguments packed by Builder and reports confirm and dismiss
 * events, tagged with a DialogType, to a Listener. Builder resolves the message through the shared
 * application context. It stores the message, the button text resource, the type ordinal, the
 * cancellable flag and an optional title in a Bundle, which onCreateDialog reads back. The
 * listener comes from setListener, or at attach time from the target fragment or the host context.
 * The type travels as an ordinal and is decoded with DialogType.values(), so constant order must
 * stay fixed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class ConfirmDialogFragment extends DialogFragment {

    public Listener listener;

    // Currently supported dialog type
    public enum DialogType {
        UNDEFINED("TAG_UNDEFINED_DIALOG"),
        INFORMATION_ERR("TAG_INFORMATION_ERROR_DIALOG"),
        CONCIERGE_ERR("TAG_CONCIERGE_ERROR_DIALOG");

        public final String tag;

        DialogType(String tag) {
            this.tag = tag;
        }

        public static DialogType[] allValues() {
            return new DialogType[] {
                UNDEFINED, INFORMATION_ERR, CONCIERGE_ERR
            };
        }

        public String getTag() {
            return tag;
        }

    }

    public static class Builder {
        public String message;
        public int okButtonResId;
        public boolean cancellable;
        public DialogType type;
        public int titleResId;

        /**
         * Defaults are the common OK text, cancellable, UNDEFINED type and no title. If the shared
         * application instance is null, the constructor returns early and message stays null.
         */
        public Builder(int msgResId) {
            okButtonResId = R.string.STRING_TEXT_COMMON_OK;
            cancellable = true;
            type = DialogType.UNDEFINED;
            titleResId = 0;

            Context context = SshApplication.getSharedInstance();
            if (context == null) {
                return;
            }
            message = context.getString(msgResId);
        }

        public ConfirmDialogFragment build() {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("MSG_RES_ID", message);
            bundle.putInt("OK_RES_ID", okButtonResId);
            bundle.putInt("type", type.ordinal());
            bundle.putBoolean("cancellable", cancellable);
            // The title key is written only for a non-zero resource. onCreateDialog reads it with
            // a default of 0, which means no title.
            if (titleResId != 0) {
                bundle.putInt("title", titleResId);
            }
            dialog.setArguments(bundle);
            return dialog;
        }

        public Builder disableCancel() {
            cancellable = false;
            return this;
        }

        public Builder setType(DialogType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * dialog Listener.
     */
    public interface Listener {
        void onDialogDismissed(DialogType type);

        void onDialogConfirmed(DialogType type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener set through setListener before attach is kept; otherwise the fragment from
        // getTargetFragment() is checked before the host context.
        if (listener != null) {
            return;
        }

        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof Listener) {
            listener = (Listener) targetFragment;
        } else if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    private void onConfirmClicked(Bundle b, DialogInterface dialog, int index) {
        if (listener != null) {
            // A missing type key reads as 0, which maps to UNDEFINED.
            listener.onDialogConfirmed(DialogType.values()[b.getInt("type", 0)]);
        }
        // Dismissing triggers onDismiss, so a confirm reaches the listener as onDialogConfirmed
        // followed by onDialogDismissed.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg;

        FragmentActivity activity = getActivity();
        Bundle b = getArguments();

        // Without a host activity or arguments, the plain dialog from the superclass is returned
        // and none of the stored options apply.
        if (activity == null || b == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        msg = b.getString("MSG_RES_ID");

        builder.setMessage(msg)
                .setPositiveButton(getArguments().getInt("OK_RES_ID"),
                        (dialog, which) -> onConfirmClicked(b, dialog, which));

        int titleResId = b.getInt("title", 0);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }

        Dialog dialog = builder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean cancellable = b.getBoolean("cancellable", true);
        // A dialog that is not cancellable ignores both back presses and touches outside it. The
        // fragment is also marked not cancellable, so the dialog cannot be closed without pressing
        // the button.
        if (!cancellable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Bundle b = getArguments();

        // Without arguments the type cannot be read, so no dismiss callback is made.
        if (b == null) {
            return;
        }

        if (listener != null) {
            listener.onDialogDismissed(DialogType.values()[b.getInt("type", 0)]);
        }

    }

    /**
     * Dialog interface setter.
     *
     * @param interfaceConfirm listener
     */
    public void setListener(Listener interfaceConfirm) {
        this.listener = interfaceConfirm;
    }
}
