/*
 * Base for the alternate item page fragments: while attaching, it registers with a PpTextAltHost,
 * which answers through onValue with the ItemPresenter kept in presenter.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.pp;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.webview.Callback;
import app.eula.flow.ItemPresenter;
import app.eula.flow.ItemView;

/**
 * The base {@link Fragment} implementation of the eula screen (PP).
 */
public abstract class PpTextFragmentAlt extends Fragment implements ItemView,
        Callback {

    public ItemPresenter presenter;

    public PpTextFragmentAlt() {
    }

    @Override
    public void onValue(final ItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(final Context context) {
        if (context instanceof PpTextAltHost) {
            ((PpTextAltHost) context).attach(this);
        }
        super.onAttach(context);
    }

    /**
     * Its attach(ItemView) has the same signature as PpTextHost's, so PpActivity serves both with
     * one method.
     */
    public interface PpTextAltHost {

        void attach(ItemView view);

    }

}
