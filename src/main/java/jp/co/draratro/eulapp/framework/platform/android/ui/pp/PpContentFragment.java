/*
 * Base for fragments that show the flow's launch stage: while attaching, it offers itself to a
 * host implementing PpContentHost, which answers through onValue with the Stage kept in presenter.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.pp;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.webview.Callback;
import app.eula.flow.Stage;
import app.eula.flow.StageView;

/**
 * The base {@link Fragment} implementation of the PP content.
 */
public abstract class PpContentFragment extends Fragment implements StageView,
        Callback {

    public Stage presenter;

    public PpContentFragment() {
    }

    @Override
    public void onValue(final Stage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(final Context context) {
        // The host is called before super.onAttach, so presenter may already be set when the
        // superclass's attach logic runs.
        if (context instanceof PpContentHost) {
            ((PpContentHost) context).attach(this);
        }
        super.onAttach(context);
    }

    public interface PpContentHost {

        void attach(StageView view);

    }

}
