/*
 * Shows a message dialog with a single confirm button and an optional title, then reports the
 * press to a ConfirmListener set by the caller. newInstance stores the title and message as
 * arguments, onCreateDialog builds an appcompat AlertDialog from them, and onStart gives its
 * positive button a background drawable.
 */
package app.consent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseDialogFragment;
import app.ui.theme.DrawableResIds;
import app.ui.theme.StringRes;

public class MessageDialogFragment extends BaseDialogFragment {

  private static final String TITLE_KEY = "TITLE_KEY";

  private static final String MESSAGE_KEY = "MESSAGE_KEY";

  public interface ConfirmListener {
    void onConfirm();
  }

  private ConfirmListener confirmListener;

  /**
   * A null title yields a dialog with no title area; see onCreateDialog.
   */
  public static MessageDialogFragment newInstance(final String title, final String message) {
    final Bundle arg = new Bundle();
    arg.putString(TITLE_KEY, title);
    arg.putString(MESSAGE_KEY, message);
    final MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
    messageDialogFragment.setArguments(arg);
    return messageDialogFragment;
  }

  @Override
  public void onStart() {
    super.onStart();

    final AlertDialog dialog = (AlertDialog) getDialog();
    if (dialog == null) {
      return;
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getResources().getDrawable(DrawableResIds.drawableResId, null));
  }

  /**
   * Reads the arguments set by newInstance, so the fragment must be created through it.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Bundle arg = getArguments();
    final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

    final String title = arg.getString(TITLE_KEY);
    if (title != null) {
      builder.setTitle(title);
    }
    builder.setMessage(arg.getString(MESSAGE_KEY));
    builder.setPositiveButton(StringRes.confirmButton, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(final DialogInterface dialogInterface, final int i) {
        // Dismisses before notifying, and nothing happens after dismiss() if no listener was set.
        dismiss();
        if (confirmListener != null) {
          confirmListener.onConfirm();
        }
      }
    });

    final Dialog messageDialog = builder.create();
    // Without a title, the window's title feature is removed so that no empty title space is left.
    if(title == null){
      messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    return messageDialog;
  }

  /**
   * Sets a ConfirmListener.
   *
   * @param callback The ConfirmListener.
   */
  public void setConfirmListener(final MessageDialogFragment.ConfirmListener callback) {
    // Stored only on this instance; it is not in the arguments, so the caller sets it on each new
    // instance.
    confirmListener = callback;
  }
}
