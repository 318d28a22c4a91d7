package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.information.InfoListFragment;

import jp.co.draratro.hes.home.R;

/**
 * Pop-up that shows the information list in a dialog. The list's presenter comes from the host,
 * and every dismissal, cancel included, is told to the listener.
 */
public class ItuDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = ItuDialogFragment.class.getSimpleName();

    /**
     * Told when the dialog goes away.
     */
    public interface DialogRequestListener {
        void onDismiss();
    }

    public InfoListFragment.Host host;

    public DialogRequestListener listener;

    public static ItuDialogFragment newInstance(InfoListFragment.Host host, DialogRequestListener listener) {
        ItuDialogFragment fragment = new ItuDialogFragment();
        fragment.host = host;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itu_dialog_fragment, container, false);
        // After recreation the child list is restored by the fragment manager.
        if (savedInstanceState == null && host != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, InfoListFragment.newInstanceWithHost(host))
                    .commit();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
