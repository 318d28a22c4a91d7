/*
 * Implements the list screen's view for the information list and leaves decisions to an
 * InfoListPresenter, which arrives through onValue after the fragment is handed to a Host. The
 * fragment turns lifecycle events into presenter calls and turns swipes on list rows into
 * onItemClicked. Content requests need the ad area size. It comes from the "AD_CONTENTS_SIZE_KEY"
 * argument or, failing that, from the first layout pass with a positive size, which triggers a
 * forced refresh; onResume and refreshForVisibility later make non-forced refreshes. The list,
 * no-information and unknown-state areas are shown one at a time, and the progress dialog is shown
 * and hidden on the current activity's UI thread.
 */
package app.information;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialogFragment;
import app.dialog.FullScreenProgressDialog;
import app.helper.ItemSwipeCallback;
import logging.Logger;
import app.reader.AdSize;
import app.tracking.ScreenName;
import app.ui.ToolbarUtil;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Objects;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class InfoListFragment extends Fragment implements InfoListView {

    public static final String TAG = InfoListFragment.class.getSimpleName();

    /**
     * Null until the host delivers it through onValue, so every use below checks it first.
     */
    public InfoListPresenter presenter;

    /**
     * Measured by the layout listener in onCreateView to derive contentsSize when the arguments
     * carry no size.
     */
    public View adContentsView;

    public View itemListArea;

    public RecyclerView itemList;

    public View noInformationArea;

    public View unknownStateArea;

    public LottieAnimationView emptyAnimation;

    public LottieAnimationView unknownAnimation;

    /**
     * 広告表示エリアのサイズ
     */
    public AdSize contentsSize;

    /**
     * フラグメントが表示状態か
     */
    public boolean isFragmentVisible = false;

    /**
     * Contentsエリアのサイズが確定したか
     */
    public boolean hasContentsSize = false;

    /**
     * Fragmentの生成
     */
    public static InfoListFragment newInstance() {
        return new InfoListFragment();
    }

    /**
     * Viewの登録先
     */
    public interface Host {
        /**
         * Called from newInstanceWithHost, and from onAttach when the context implements Host.
         */
        void attachView(InfoListView view);
    }

    /**
     * HostへViewを登録して返す
     *
     * @param host 登録先のホスト
     */
    public static InfoListFragment newInstanceWithHost(final Host host) {
        final InfoListFragment fragment = new InfoListFragment();
        // The host receives the fragment before it is attached. If the context is also a Host,
        // onAttach attaches it again, so that host sees attachView twice for one fragment.
        host.attachView(fragment);
        return fragment;
    }


    @Override
    public void onValue(InfoListPresenter presenter) {
        // Only stores the presenter. A presenter delivered after onResume gets no refresh until
        // the next resume or a qualifying layout pass.
        this.presenter = presenter;
    }

    @Override
    public void showList() {
        // All three areas must have been found by onCreateView; before that, or if the layout
        // lacks one of them, nothing changes. The same rule holds in showNoInformation and
        // showUnknownState.
        if (!Objects.equals(itemListArea, null)
                && !Objects.equals(unknownStateArea, null)
                && !Objects.equals(noInformationArea, null)) {
            unknownStateArea.setVisibility(View.GONE);
            noInformationArea.setVisibility(View.GONE);
            itemListArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showConnectionError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        ConfirmDialogFragment.DialogType type = ConfirmDialogFragment.DialogType.INFORMATION_ERR;
        // Same tag check as in the detail screen, so only one INFORMATION_ERR dialog is shown in
        // the activity at a time.
        if (manager.findFragmentByTag(type.getTag()) == null) {
            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment.Builder(R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK)
                    .setType(type).disableCancel().build();
            dialogFragment.show(manager, type.getTag());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Host) {
            ((Host) context).attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A size in the arguments fixes contentsSize up front, and the layout-based
            // measurement below is then skipped.
            Size size = bundle.getSize("AD_CONTENTS_SIZE_KEY");
            if (size != null) {
                contentsSize = new AdSize(size.getWidth(), size.getHeight());
                hasContentsSize = true;
            }
        }
        View view = inflater.inflate(R.layout.information_list_fragment, container, false);
        adContentsView = view.findViewById(R.id.ad_contents_view);
        itemListArea = view.findViewById(R.id.info_item_list_area);
        itemList = view.findViewById(R.id.info_item_list);
        noInformationArea = view.findViewById(R.id.info_no_information_area);
        unknownStateArea = view.findViewById(R.id.unknown_state_area);
        emptyAnimation = view.findViewById(R.id.empty_animation);
        unknownAnimation = view.findViewById(R.id.unknown_animation);
        Context context = getContext();
        if (context != null && itemList != null) {
            // Rows are laid out vertically, and setHasFixedSize(true) tells RecyclerView that
            // adapter changes never resize the list itself.
            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(new LinearLayoutManager(getContext()));
            final ItemTouchHelper touchHelper
                    = new ItemTouchHelper(new ItemSwipeCallback(context) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    if (presenter != null) {
                        // A swipe is reported as a click on the row's adapter position.
                        // RecyclerView can give NO_POSITION here, and the value is passed on as
                        // is.
                        presenter.onItemClicked(viewHolder.getAdapterPosition());
                    }
                }
            });
            touchHelper.attachToRecyclerView(itemList);
        }

        // コンテンツサイズが未確定の場合はレイアウト確定後にサイズを算出する
        if (adContentsView != null && contentsSize == null) {
            adContentsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 広告表示に必要な幅・高さが確定しない場合は何もしない
                    if (adContentsView.getWidth() <= 0 || adContentsView.getHeight() <= 0) {
                        return;
                    }
                    Logger.debug(TAG, "Request Itu contentsView size: width = " + adContentsView.getWidth() + " height = " + adContentsView.getHeight());

                    // Width / List Marginをもとに広告サイズを再計算
                    int sideMargin = (int) getResources().getDimension(R.dimen.information_detail_margin_side);
                    // Both side margins come off the width while the height is used whole; for
                    // example, a 1080×600 px area with a 48 px margin gives AdSize(984, 600).
                    Size size = new Size(adContentsView.getWidth() - (sideMargin * 2), adContentsView.getHeight());
                    contentsSize = new AdSize(size.getWidth(), size.getHeight());
                    hasContentsSize = true;
                    // Removed only after a positive size, so the listener keeps firing through
                    // zero-size passes and then requests exactly once, with isForceUpdate set to
                    // true.
                    adContentsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // コンテンツのリクエスト
                    if (presenter != null) {
                        presenter.refreshContents(contentsSize, true);
                    }
                }
            });
        }

        SshApplication appHost = SshApplication.getSharedInstance();
        if (context != null && appHost != null) {
            // The animation padding is computed only when the app host reports a current activity.
            FragmentActivity activity = (FragmentActivity) appHost.getCurrentActivity();
            if (activity != null) {
                Rect rectangle = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // The top of the window's visible display frame is used as the status bar height.
                final int statusBarHeight = rectangle.top;
                if (statusBarHeight >= 0) {
                    final int ActionBarHeight = ToolbarUtil.getActionBarHeight(context);
                    // Half of the combined top bars becomes bottom padding; for example, (63 +
                    // 147) / 2 = 105 px with integer division.
                    final int paddingBottom = (statusBarHeight + ActionBarHeight) / 2;
                    if (emptyAnimation != null) {
                        emptyAnimation.setPadding(0, 0, 0, paddingBottom);
                    }
                    if (unknownAnimation != null) {
                        unknownAnimation.setPadding(0, 0, 0, paddingBottom);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Reports final destruction, whereas onDestroyView reports only that the view is gone,
            // which can happen while the fragment survives.
            presenter.onViewDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onViewDetached();
        }
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Null until onCreateView has run.
        return itemList;
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        // The presenter checks run before super.onPause and before refreshForVisibility(false).
        // That order means isFragmentVisible still holds the value set in onResume when the
        // new-arrival check reads it.
        if (presenter != null && presenter.shouldPauseAd()) {
            InformationManager.getInstance().startItuRequest();
        }
        if (presenter != null) {
            presenter.onViewPaused();
        }
        // New-arrival status is cleared only when the activity is finishing, the list was visible
        // and there are new arrivals; simply leaving the screen keeps the status.
        if (presenter != null && getActivity() != null &&
                getActivity().isFinishing() && isFragmentVisible && presenter.hasNewArrivals()) {
            Logger.debug(TAG, "removeNewArrivalStatus");
            presenter.clearNewArrivalStatus();
        }
        super.onPause();
        refreshForVisibility(false);
    }

    @Override
    public void hideDialog() {
        // Works on the app's current activity rather than this fragment's own, and returns early
        // if there is none or it is finishing. The lookup then runs on that activity's UI thread.
        SshApplication appHost = SshApplication.getSharedInstance();
        if (Objects.equals(appHost, null)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) appHost.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            final FragmentManager manager = activity.getSupportFragmentManager();
            FullScreenProgressDialog dialogFragment = (FullScreenProgressDialog) manager
                    .findFragmentByTag(FullScreenProgressDialog.factory.getClassName());
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getShowsDialog()) {
                // Dismissed through onDismiss with its own dialog, and only while the fragment is
                // actually showing as a dialog.
                dialogFragment.onDismiss(dialogFragment.getDialog());
            }
        });
    }

    @Override
    public void showDialog() {
        SshApplication appHost = SshApplication.getSharedInstance();
        if (Objects.equals(appHost, null)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) appHost.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            final FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.findFragmentByTag(FullScreenProgressDialog.factory.getClassName()) != null) {
                // 既に表示済みの場合は何もしない
                return;
            }
            final DialogFragment dialogFragment =
                    FullScreenProgressDialog.factory.newInstance();
            // Cancelable, so the user can close the progress dialog with back.
            dialogFragment.setCancelable(true);
            dialogFragment.show(manager, FullScreenProgressDialog.factory.getClassName());
        });
    }


    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        // The presenter hears onViewResumed before any refresh request made in the same resume.
        if (presenter != null) {
            presenter.onViewResumed();
        }
        // 広告リクエスト
        if (contentsSize != null) {
            if (presenter != null) {
                presenter.refreshContents(contentsSize, false);
            }
        } else {
            // Without a size nothing is requested, and the unknown state stays until a size
            // arrives.
            showUnknownState();
        }
        if (presenter != null) {
            // Reports the list screen's id first, then that the list is shown.
            presenter.onInfoIdSelected(ScreenName.InfotoUser_List.getId());
            presenter.onListShown();
        }
        super.onResume();
        // May request contents a second time in the same resume, depending on isResumed().
        refreshForVisibility(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation of the area currently visible is touched here, while onStop touches both
        // animations unconditionally.
        if (noInformationArea != null && emptyAnimation != null
                && noInformationArea.getVisibility() == View.VISIBLE) {
            emptyAnimation.playAnimation();
        }
        if (unknownAnimation != null && unknownStateArea != null
                && unknownStateArea.getVisibility() == View.VISIBLE) {
            unknownAnimation.playAnimation();
        }
    }

    @Override
    public void onStop() {
        if(emptyAnimation != null) {
            emptyAnimation.pauseAnimation();
        }
        if(unknownAnimation != null) {
            unknownAnimation.pauseAnimation();
        }
        super.onStop();
    }

    /**
     * 表示状態を保持し、表示中であればコンテンツを更新する
     */
    public void refreshForVisibility(final boolean isVisible) {
        Logger.debug(TAG, "refresh : isVisible = " + isVisible);
        // The flag is stored even when nothing is requested. Requests are skipped while hidden or
        // while isResumed() is false.
        isFragmentVisible = isVisible;
        if (!isVisible || !isResumed()) {
            return;
        }
        // 広告リクエスト
        if (contentsSize != null) {
            if (presenter != null) {
                presenter.refreshContents(contentsSize, false);
            }
        } else {
            showUnknownState();
        }
    }

    @Override
    public void showNoInformation() {
        // An empty result is not shown before the content size is known; whichever area is visible
        // stays as it is.
        if (!hasContentsSize) {
            return;
        }
        if (!Objects.equals(itemListArea, null)
                && !Objects.equals(unknownStateArea, null)
                && !Objects.equals(noInformationArea, null)) {
            itemListArea.setVisibility(View.GONE);
            unknownStateArea.setVisibility(View.GONE);
            noInformationArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnknownState() {
        // Unlike showNoInformation this has no size guard; onResume and refreshForVisibility call
        // it exactly when the size is missing.
        if (!Objects.equals(itemListArea, null)
                && !Objects.equals(noInformationArea, null)
                && !Objects.equals(unknownStateArea, null)) {
            itemListArea.setVisibility(View.GONE);
            noInformationArea.setVisibility(View.GONE);
            unknownStateArea.setVisibility(View.VISIBLE);
        }
    }
}
