package app.dialog;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bridge.InformationNotificationProxy;
import app.information.InfoListFragment;
import app.information.InfoListView;
import app.information.InformationManager;
import app.information.InformationPresenter;
import app.list.ListCallbacks;
import app.list.ListEvent;
import app.reader.AdCallback;
import app.reader.AdError;
import app.reader.QuestionnaireInfo;
import app.reader.ReaderAction;
import app.reader.ReaderError;
import app.reader.ReaderListener;

import jp.co.draratro.hes.home.information.info.InformationDetailActivity;

import pigeon.InformationNotificationMessages.InformationItem;

/**
 * Shows the information for the given device history and firmware device map over the current
 * activity: either the list as a pop-up (showPopup), or, once the list has arrived, the one item
 * cid in the detail screen (register).
 */
public class PopupAdPresenter implements InfoListFragment.Host {

    private final FragmentActivity activity;
    private final ArrayList<String> deviceHistoryList;
    private final HashMap<String, String> fwDeviceHashMap;
    private final ItuDialogFragment.DialogRequestListener dismissListener;
    private final InformationNotificationProxy.HoverItemListener hoverListener;
    private final String cid;
    private final boolean needBackToHome;

    /**
     * Tells the hover listener which item the pop-up shows.
     */
    private final ReaderListener hoverReader = new ReaderListener() {
        @Override
        public void onDisplayChanged(QuestionnaireInfo info) {
            hoverListener.onHoverItemChanged(new InformationItem.Builder().setItemId(info.getId()).build());
        }

        @Override
        public void onPageError(ReaderError error) {
        }

        @Override
        public void onProgress(int percentage) {
        }

        @Override
        public void onLinkClicked(String url) {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onAction(ReaderAction action) {
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * Answered once: the detail screen is opened whatever the outcome, and tells the user itself
     * when cid is not in the list.
     */
    private final AdCallback listArrival = new AdCallback() {
        @Override
        public void onResult(boolean hasNewInfo, boolean hasUnreadInfo) {
            showInformation();
        }

        @Override
        public void onError(AdError error) {
            showInformation();
        }
    };

    public PopupAdPresenter(FragmentActivity activity, List<String> deviceHistoryList,
                            HashMap<String, String> fwDeviceHashMap,
                            ItuDialogFragment.DialogRequestListener dismissListener,
                            InformationNotificationProxy.HoverItemListener hoverListener) {
        this(activity, deviceHistoryList, fwDeviceHashMap, dismissListener, hoverListener, "", false);
    }

    public PopupAdPresenter(FragmentActivity activity, List<String> deviceHistoryList,
                            HashMap<String, String> fwDeviceHashMap,
                            ItuDialogFragment.DialogRequestListener dismissListener,
                            InformationNotificationProxy.HoverItemListener hoverListener,
                            String cid, boolean needBackToHome) {
        this.activity = activity;
        this.deviceHistoryList = new ArrayList<>(deviceHistoryList);
        this.fwDeviceHashMap = fwDeviceHashMap;
        this.dismissListener = dismissListener;
        this.hoverListener = hoverListener;
        this.cid = cid;
        this.needBackToHome = needBackToHome;
    }

    /**
     * Shows the list pop-up. The hover listener hears of shown items until the pop-up goes.
     */
    public void showPopup() {
        InformationManager.getInstance().registerListListener(hoverReader);
        ItuDialogFragment dialog = ItuDialogFragment.newInstance(this, () -> {
            InformationManager.getInstance().removeListListener(hoverReader);
            dismissListener.onDismiss();
        });
        dialog.show(activity.getSupportFragmentManager(), ItuDialogFragment.FRAGMENT_TAG);
    }

    /**
     * Requests the list and waits for it before the item cid is shown.
     */
    public void register() {
        InformationManager.getInstance().registerAdListener(listArrival);
        InformationManager.getInstance().prefetchItuContents(activity.getApplicationContext(), deviceHistoryList, fwDeviceHashMap);
    }

    @Override
    public void attachView(InfoListView view) {
        view.onValue(new InformationPresenter(new ListCallbacks() {
            @Override
            public boolean isRefreshing() {
                return false;
            }

            @Override
            public void stopRefreshing() {
            }

            @Override
            public void onListLoaded(ListEvent event) {
            }
        }, view, deviceHistoryList, fwDeviceHashMap, true));
    }

    private void showInformation() {
        InformationManager.getInstance().removeAdListener(listArrival);
        Intent intent = new Intent(activity, InformationDetailActivity.class);
        intent.putExtra("EXTRA_DEVICE_HISTORY_LIST_KEY", deviceHistoryList);
        intent.putExtra("EXTRA_FW_DEVICE_HASH_MAP_KEY", fwDeviceHashMap);
        intent.putExtra("EXTRA_DISPLAY_ITEM_ID_KEY", cid);
        intent.putExtra("EXTRA_NEED_BACK_TO_HOME_KEY", needBackToHome);
        activity.startActivity(intent);
    }
}
