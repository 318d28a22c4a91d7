/*
 * Guards dismiss() so the dialog closes only while the fragment is added, its state is not yet
 * saved, and its host Activity is alive and not finishing.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * Activity が有効な状態の場合のみ親クラスの dismiss() を呼び出すクラス
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void dismiss() {
        Activity act = getActivity();
        // Activity が無い・破棄済み・終了中、または isStateSaved()/isAdded() の条件を満たさない場合は何もしない
        if (act == null || act.isDestroyed() || act.isFinishing() || isStateSaved() || !isAdded()) {
            return;
        }

        super.dismiss();
    }
}
