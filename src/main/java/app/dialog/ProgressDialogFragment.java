/*
 * Shows a progress dialog built from a custom layout, whose message is the title passed to
 * newInstance. newInstance stores the title in the arguments bundle. onCreateDialog reads it into
 * the title field, and onStart then writes it to the message view through setMessage. Cancel
 * events are passed on to the optional cancelListener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import jp.co.draratro.hes.home.R;
import app.ui.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {
    /** プログレスのタイトル */
    public String title;
    /** キャンセル時のリスナ */
    public DialogInterface.OnCancelListener cancelListener;

    /** メッセージ表示 */
    public TextView messageView;

    public static ProgressDialogFragment newInstance(final String title) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString("progress_dialog_title_key", title);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onStart() {
        super.onStart();

        // title is still null when onCreateDialog took its early return, so the message is left
        // untouched.
        if (null == title) {
            return;
        }
        setMessage(title);
    }


    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // With no arguments or no activity, an empty dialog without the layout is returned and
        // title is not set.
        if (getArguments() == null || getActivity() == null) {
            return builder.create();
        }

        // A missing key yields an empty string, so onStart still runs and sets an empty message.
        title = getArguments().getString("progress_dialog_title_key", "");
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.ui_common_custom_progress_dialog, null));
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * ダイアログを閉じる
     */
    public void dismissProgress() {
        dismiss();
    }

    /**
     * カスタムダイアログのメッセージを変更する
     * @param message 変更する新しいメッセージ
     */
    public void setMessage(final String message) {
        // Calls made before the dialog exists are dropped rather than queued.
        if (null == getDialog()) {
            return;
        }
        // The view is looked up once and cached in the field, and later calls reuse it.
        if (null == messageView) {
            messageView = (TextView) getDialog().findViewById(R.id.progress_message);
        }
        messageView.setText(message);
    }

}
