/*
 * Shows one information item, chosen by the item id in the fragment arguments, inside a content
 * area that a shared InformationManager fills. onCreateView registers adListener with the manager
 * and checks that the id is known. After the first layout pass it asks the manager for that item,
 * sized to the area; an unknown id instead shows a snackbar and finishes the activity after a
 * delay. The manager then drives the screen through adListener: onClose moves the manager's view
 * into the area, link taps open URLs that carry the client id, and errors show as a dialog or a
 * toast. onPause cancels the manager's request and onResume restores it.
 */
package app.information;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.ConfirmDialogFragment;
import app.browser.UrlIntentLauncher;
import logging.Logger;
import app.optin.OptInManager;
import app.reader.AdSize;
import app.reader.InfoCategory;
import app.reader.QuestionnaireInfo;
import app.reader.ReaderAction;
import app.reader.ReaderError;
import app.reader.ReaderListener;
import app.tracking.ScreenName;
import app.util.BundleUtils;

import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.information.info.InformationDetailActivity;

public class InfoDetailFragment extends Fragment {

    /**
     * ログ用のタグ名
     */
    public static final String TAG = InfoDetailFragment.class.getSimpleName();

    /**
     * 一致する情報がない場合の画面終了までの待ち時間
     */
    public static final Integer NO_MATCH_DELAY_MS = 3500;

    public ProgressBar progressBar;
    public FrameLayout contentsArea;

    /**
     * Set in onCreateView from the application host and left null when there is no host; onResume
     * and getClientId then skip it.
     */
    public OptInManager analytics;

    /**
     * Starts as OTHER and is replaced by the displayed item's type each time onClose finds
     * displayed content.
     */
    public InfoCategory contentsType = InfoCategory.OTHER;

    /**
     * Registered with InformationManager in onCreateView and removed only in onDestroy, so
     * callbacks can still arrive between onDestroyView and onDestroy.
     */
    public final ReaderListener adListener = new ReaderListener() {
        @Override
        public void onProgress(int value) {
        }

        @Override
        public void onLinkClicked(String url) {
            Logger.debug(TAG, "onLinkTapped()");
            // Links are handled only while the manager reports displayed content; otherwise the
            // tap is dropped.
            QuestionnaireInfo info = InformationManager.getInstance().getDisplayedAdContent();
            if (info == null) {
                return;
            }
            // The client id goes in as a method reference to this listener's clientId(), which
            // reads getClientId(). The id therefore comes from the analytics session, or is the
            // empty fallback when there is none.
            final String targetUrl = info.getUrlWithQueryParam(url, this::clientId);
            executeLinkTapAction(targetUrl);
        }

        @Override
        public void onPageError(ReaderError type) {
            Logger.debug(TAG, "onAdContentsViewError : type = " + type.name());
            // LOAD_ERROR gets the non-cancelable connection dialog, PAGE_TRANSITION_ERROR gets a
            // long toast with the same network message, and any other type is ignored.
            switch (type) {
                case LOAD_ERROR:
                    showConnectionError();
                    break;
                case PAGE_TRANSITION_ERROR:
                    String message = getString(R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCompleted() {
            FragmentActivity activity = getActivity();
            // A store review is requested only when the host activity is
            // InformationDetailActivity; under any other host, completion does nothing.
            if (activity instanceof InformationDetailActivity) {
                ((InformationDetailActivity) activity).requestStoreReview();
            }
        }

        @Override
        public void onAction(ReaderAction action) {
            Logger.debug(TAG, "onAdContentsViewState, state = " + action.name());
            QuestionnaireInfo info = InformationManager.getInstance().getDisplayedAdContent();
            // Without displayed content the action cannot be tied to an item id, so it is dropped.
            if (info == null) {
                return;
            }
            // QUESTIONNAIRE_ANSWERED forwards only the item id, READ forwards the item's type and
            // id, and other actions are ignored.
            switch (action) {
                case QUESTIONNAIRE_ANSWERED:
                    onQuestionnaireAnswered(info.getId());
                    break;
                case READ:
                    onAdContentsRead(info.getType(), info.getId());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDisplayChanged(QuestionnaireInfo info) {
            // NOP
        }

        @Override
        public void onClose() {
            View view = InformationManager.getInstance().getView();
            // The view swap happens only when both the area and the manager's view exist; the
            // progress bar is hidden in the same step.
            if (contentsArea != null && view != null) {
                ViewParent parent = contentsArea.getParent();
                if (parent != null) {
                    // 表示エリアを親へ付け直す
                    ViewGroup pGroup = (ViewGroup) parent;
                    // Removing every child of the parent before re-adding the area leaves the area
                    // as the parent's only child, so any sibling views there are dropped.
                    pGroup.removeAllViews();
                    pGroup.addView(contentsArea);
                }
                // Emptied first so that the area holds only the manager's current view.
                contentsArea.removeAllViews();
                contentsArea.addView(InformationManager.getInstance().getView());
                progressBar.setVisibility(View.INVISIBLE);
            }
            QuestionnaireInfo info = InformationManager.getInstance().getDisplayedAdContent();
            if (info == null) {
                return;
            }
            contentsType = info.getType();
            Logger.debug(TAG, "Prepared Ad Contents Type = " + contentsType.name());
        }

        // Bridges the method reference in onLinkClicked to the fragment's getClientId().
        private String clientId() {
            return getClientId();
        }
    };

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Looks up the dialog by its type tag first, so repeated load errors show at most one
     * INFORMATION_ERR dialog in the activity. InfoListFragment uses the same tag, so the check
     * also covers a dialog it opened.
     */
    public final void showConnectionError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        ConfirmDialogFragment.DialogType type = ConfirmDialogFragment.DialogType.INFORMATION_ERR;
        if (manager.findFragmentByTag(type.getTag()) == null) {
            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment.Builder(R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK)
                    .setType(type).disableCancel().build();
            dialogFragment.show(manager, type.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_detail_fragment, container, false);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.contentsArea = view.findViewById(R.id.info_detail_area);
        // Registered before the item check, so even the no-match path keeps the listener until
        // onDestroy.
        InformationManager.getInstance().registerListListener(adListener);
        SshApplication appHost = SshApplication.getSharedInstance();
        analytics = appHost != null ? appHost.getCoreManager() : null;
        Bundle args = getArguments();
        if (args != null) {
            // Nothing is requested when the arguments or the id are missing; the screen then stays
            // as inflated.
            String itemId = args.getString("EXTRA_DISPLAY_ITEM_ID_KEY");
            if (itemId != null && contentsArea != null) {
                if (!InformationManager.getInstance().containsAgreement(itemId)) {
                    Snackbar.make(view, R.string.STRING_MSG_NO_MATCH_INFO, Snackbar.LENGTH_LONG).show();
                    // 一定時間後に画面を終了する
                    final Handler handler = new Handler();
                    handler.postDelayed(this::finishActivity, NO_MATCH_DELAY_MS);
                    return view;
                }
                // LayoutChangeリスナ登録
                contentsArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The area's size is only known after layout, so it is read in the global
                        // layout callback; for example, a 1080×1500 px area becomes AdSize(1080,
                        // 1500).
                        AdSize size = new AdSize(contentsArea.getWidth(), contentsArea.getHeight());
                        boolean isSuccess;
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            // The device history and the FW device map are optional extras taken
                            // from the arguments and handed to requestAgreement together with the
                            // size and item id.
                            ArrayList<String> deviceHistory = bundle.getStringArrayList("EXTRA_DEVICE_HISTORY_LIST_KEY");
                            HashMap fwDeviceHashMap =
                                    (HashMap) BundleUtils.getSerializable(bundle, "EXTRA_FW_DEVICE_HASH_MAP_KEY", Serializable.class);
                            isSuccess = InformationManager.getInstance()
                                    .requestAgreement(size, deviceHistory, fwDeviceHashMap, itemId);
                        } else {
                            isSuccess = false;
                        }
                        // リスナ解除
                        contentsArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The listener is removed before the result is checked, so the request
                        // runs once per view creation whatever its outcome. A false result,
                        // including missing arguments, shows the connection dialog.
                        if (!isSuccess) {
                            showConnectionError();
                        }
                    }
                });
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreateView; removing it here rather than in
        // onDestroyView keeps the listener alive across view recreation.
        InformationManager.getInstance().removeListListener(adListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the pending information item id and reports a pause for any displayed content before the
        // content area is emptied.
        SshApplication appHost = SshApplication.getSharedInstance();
        if (appHost != null) {
            appHost.setPendingInformationItemId(null);
        }
        // 表示されていたAdContentsがあればここでPauseする
        QuestionnaireInfo content = InformationManager.getInstance().getDisplayedAdContent();
        if (content != null) {
            onAdContentsPause(content.getType(), content.getId());
        }
        if (contentsArea != null) {
            contentsArea.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        InformationManager.getInstance().cancelRequest();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (analytics != null) {
            // Reports the detail screen to analytics on every resume, not just the first one.
            analytics.sendCurrentScreen(ScreenName.InfotoUser_Detail.getId(), null);
        }
        // Undoes the cancelRequest() made in onPause.
        InformationManager.getInstance().clearCancelRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * URLを開く
     *
     * @param url 開くURL
     */
    public final void executeLinkTapAction(String url) {
        // Does nothing once the fragment has no activity. Otherwise UrlIntentLauncher opens the URL.
        Logger.debug(TAG, "executeLinkTapAction() url is " + url);
        FragmentActivity pActivity = getActivity();
        if (pActivity == null) {
            return;
        }
        final UrlIntentLauncher opener = new UrlIntentLauncher(pActivity);
        opener.openUrl(url);
    }

    /**
     * Uses a local copy of the field, so both checks act on the same reference. It falls back to
     * emptyClientId both when there is no analytics object and when that object has no session id,
     * and logs a warning in each case.
     */
    public final String getClientId() {
        final String emptyClientId = "";
        // クライアントIDの取得
        final OptInManager analytics = this.analytics;
        if (analytics == null) {
            Logger.warn(TAG, "analyticsWrapper is null. return Empty ClientId");
            return emptyClientId;
        }
        final String clientId = analytics.getSessionIdValue();
        if (clientId != null) {
            return clientId;
        }
        Logger.warn(TAG, "clientId is null. return Empty ClientId");
        return emptyClientId;
    }

    public final void onQuestionnaireAnswered(String questionnaireId) {
    }

    public final void onAdContentsPause(InfoCategory infoCategoryType, String displayItemId) {
    }

    public final void onAdContentsRead(InfoCategory infoCategoryType, String displayItemId) {
    }
}
