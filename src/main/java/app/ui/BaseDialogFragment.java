package app.ui;

import android.app.Activity;

import androidx.fragment.app.d_2;

/**
 * Activity が有効な状態の場合のみ親クラスの i3() を呼び出すクラス
 */
public class BaseDialogFragment extends d_2 {
    @Override
    public void i3() {
        // getActivity() returns null once the fragment is detached, so it is checked before
        // anything else.
        Activity act = getActivity();
        // Activity が無い・破棄済み・終了中、または s1()/m3() の条件を満たさない場合は何もしない
        if (act == null || act.isDestroyed() || act.isFinishing() || s1() || !m3()) {
            return;
        }

        super.i3();
    }
}
