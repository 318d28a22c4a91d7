/*
 * Shows a two-button confirmation dialog built from a title and a message kept in the fragment's
 * arguments: newInstance packs them, onCreateDialog reads them back, and the OK and Cancel buttons
 * close the dialog before calling an optional Listener set through setListener.
 */
package app.policy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseDialogFragment;

import jp.co.draratro.hes.home.R;

/**
 * A simple dialog with ok/cancel buttons, a message and an optional title.
 */
public class ConfirmDialogFragment extends BaseDialogFragment {

  public static final String TITLE_KEY = "TITLE_KEY";
  public static final String MESSAGE_KEY = "MESSAGE_KEY";
  public Listener listener;

  /**
   * A null title is stored as it is, and onCreateDialog turns a missing title into a dialog with
   * no title area.
   */
  public static ConfirmDialogFragment newInstance(final String title, final String message) {
    final Bundle arguments = new Bundle();
    arguments.putString(TITLE_KEY, title);
    arguments.putString(MESSAGE_KEY, message);
    final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  public void setListener(final Listener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    final Bundle args = getArguments();
    // Without arguments, for example when the fragment was created without newInstance, the base
    // class dialog is returned instead.
    if (args == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

    final String title = args.getString(TITLE_KEY);
    if (title != null) {
      builder.setTitle(title);
    }
    builder.setMessage(args.getString(MESSAGE_KEY));
    builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, (dialog, which) -> onOkClicked(dialog, which));
    builder.setNegativeButton(R.string.STRING_TEXT_COMMON_CANCEL,
        (dialog, which) -> onCancelClicked(dialog, which));

    final Dialog dialog = builder.create();
    // Without a title, drop the title area.
    if (title == null) {
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    return dialog;
  }

  private void onOkClicked(final DialogInterface dialog,
      final int which) {
    // The dialog is closed even when no listener is set, so either button always closes it.
    dismiss();
    if (listener != null) {
      listener.onOk();
    }
  }

  private void onCancelClicked(final DialogInterface dialog,
      final int which) {
    dismiss();
    if (listener != null) {
      listener.onCancel();
    }
  }

  /**
   * Both callbacks run after dismiss(), and with no listener set a button press only closes the
   * dialog.
   */
  public interface Listener {

    void onOk();

    void onCancel();

  }

}
