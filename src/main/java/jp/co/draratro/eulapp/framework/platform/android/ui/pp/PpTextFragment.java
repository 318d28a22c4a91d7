/*
 * Base for item page fragments: while attaching, it offers itself to a PpTextHost, which answers
 * through onValue with the ItemPresenter kept in presenter.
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
public abstract class PpTextFragment extends Fragment implements ItemView,
        Callback {

    public ItemPresenter presenter;

    public PpTextFragment() {
    }

    @Override
    public void onValue(final ItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(final Context context) {
        // Any other host leaves presenter null, and PpActivity does the same when its flow is not
        // built yet.
        if (context instanceof PpTextHost) {
            ((PpTextHost) context).attach(this);
        }
        super.onAttach(context);
    }

    public interface PpTextHost {

        void attach(ItemView view);

    }

}
