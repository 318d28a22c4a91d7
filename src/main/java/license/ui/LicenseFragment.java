/*
 * A fragment that displays license views handed to it by a presenter. When attached, it registers
 * itself with a host that implements FragmentHost. Once the activity exists, it starts the
 * presenter, which calls back into showContent. That callback may come from any thread, so the
 * view is added on the main thread, and only if the fragment still has a view. Each resume reports
 * the license screen to the opt-in manager when one is available.
 */
package license.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import licensing.LicensePresenter;
import licensing.LicenseView;
import licensing.ViewProvider;

import app.util.MainThreadExecutor;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import app.optin.OptInManager;
import app.ui.theme.BaseThemeActivity;
import app.tracking.ScreenName;
import app.ui.TransparencyMode;

/**
 * Shows license content from a LicensePresenter, which must be set through setPresenter before
 * onActivityCreated runs.
 */
public class LicenseFragment extends Fragment implements LicenseView {

    public LicensePresenter presenter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter field is read here without a check, so setPresenter must already have been
        // called.
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.license_fragment, container, false);
    }


    @Override
    public void showContent(final ViewProvider provider) {
        // The fragment may be detached or have lost its view by the time the posted task runs, so
        // the task checks again before touching the view.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (LicenseFragment.this.isDetached()) {
                    return;
                }
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // Providers that are not LicenseItem instances are dropped without any effect.
                if (provider instanceof LicenseItem) {
                    LicenseItem item = (LicenseItem) provider;
                    ViewGroup container = (ViewGroup) getView().findViewById(R.id.license_container);
                    View sub = item.getView();
                    // The cast requires the hosting activity to extend BaseThemeActivity.
                    BaseThemeActivity activity = (BaseThemeActivity)getActivity();
                    // Keep the content clear of the bottom inset when the screen is drawn behind it
                    if (activity.getTransparencyMode() != TransparencyMode.NO_TRANSPARENT) {
                        // For example, a bottom padding of 16 plus a navigation bar of 48 gives
                        // 64; the padding grows only on this sub view.
                        sub.setPaddingRelative(sub.getPaddingStart(), sub.getPaddingTop(), sub.getPaddingEnd(), sub.getPaddingBottom() + activity.getNavigationBarHeight());
                    }
                    // Each call appends another view, and earlier content is never removed from
                    // the container.
                    container.addView(sub);
                }
            }
        });
    }

    @Override
    public void setPresenter(LicensePresenter presenter) {
        this.presenter = presenter;
    }

    public interface FragmentHost {
        void attachFragment(LicenseView fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen reporting is skipped without error when the application instance or its manager
        // is null.
        SshApplication sshApplication = SshApplication.getSharedInstance();
        if (sshApplication != null) {
            OptInManager coreManager = sshApplication.getCoreManager();
            if (coreManager != null) {
                coreManager.sendCurrentScreen(ScreenName.APP_Licence_Information.getId(), null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement FragmentHost are not told about the fragment, so they must
        // call setPresenter some other way.
        if(context instanceof FragmentHost) {
            ((FragmentHost)context).attachFragment(this);
        }
    }
}
