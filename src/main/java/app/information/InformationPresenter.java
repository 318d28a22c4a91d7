/*
 * Drives the information list screen by connecting a view and a navigator to the shared
 * InformationManager. Between onViewResumed and onViewPaused it keeps an ad listener and a list
 * listener registered with the manager. Those listeners hide the loading dialog, stop the
 * navigator's refreshing and switch the view between the list, no-information and unknown states.
 * refreshContents either rebinds the already stored request to the RecyclerView or starts a new
 * fetch and shows the dialog until a listener reports back. A display change on an item opens the
 * detail activity, and removal goes through the manager by position.
 */
package app.information;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.optin.OptInManager;
import app.reader.AdCallback;
import app.reader.AdError;
import app.reader.AdSize;
import app.reader.LookupResult;
import app.reader.QuestionnaireInfo;
import app.reader.ReaderAction;
import app.reader.ReaderError;
import app.reader.ReaderListener;
import app.reader.ViewType;
import app.ui.theme.AppHost;

import logging.Logger;

import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.information.info.InformationDetailActivity;

import app.list.ListCallbacks;
import app.list.ListEvent;

import net.ixrino.ConnectivityChecker;

public class InformationPresenter implements InfoListPresenter {

    private static final String TAG = InformationPresenter.class.getSimpleName();

    @NonNull
    private final ListCallbacks navigator;

    @NonNull
    private final InfoListView view;

    @NonNull
    private final InformationManager manager;

    @NonNull
    private final ArrayList<String> contentIds;

    @NonNull
    private final HashMap<String, String> params;

    /**
     * Taken once in the constructor; if the application or its core manager was missing then,
     * onInfoIdSelected never sends anything.
     */
    @Nullable
    private final OptInManager analyticsWrapper;

    /**
     * Set at construction; refreshContents takes its own forceSetup parameter, which shadows this
     * field there.
     */
    private final boolean forceSetup;

    @NonNull
    private final AdCallback adListener = new AdCallback() {
        @Override
        public void onResult(boolean changed, boolean result) {
            if (navigator.isRefreshing()) {
                navigator.stopRefreshing();
            }
            view.hideDialog();
        }

        @Override
        public void onError(AdError error) {
            Logger.debug(TAG, "onLoadError() = " + error.name());
            view.hideDialog();
            // Only NOT_EXIST_AD counts as an empty list; every other error shows the unknown
            // state.
            switch (error) {
                case NOT_EXIST_AD:
                    view.showNoInformation();
                    break;
                default:
                    view.showUnknownState();
                    break;
            }

            if (navigator.isRefreshing()) {
                navigator.stopRefreshing();
            }
        }
    };

    @NonNull
    private final ReaderListener listListener = new ReaderListener() {
        @Override
        public void onDisplayChanged(QuestionnaireInfo contentInfo) {
            Logger.debug(TAG, "onTapListItem Itu Dialog, content type = " +
                contentInfo.getType().name());

            // Checked before anything else, so without a connection the error is shown and nothing
            // opens.
            final ConnectivityChecker checker = new ConnectivityChecker();
            if (!checker.isConnected()) {
                view.showConnectionError();
                return;
            }

            final SshApplication application = SshApplication.getSharedInstance();
            if (application == null) {
                return;
            }

            // The detail screen is started from whichever activity the application reports as
            // current; without one the event is dropped.
            final Activity activity = application.getCurrentActivity();
            if (activity == null) {
                return;
            }

            // With forceSetup the stored request is started before the detail screen opens; when
            // none is stored, startItuRequest does nothing.
            if (forceSetup) {
                manager.startItuRequest();
            }

            final Intent intent = InformationDetailActivity.createIntent(application)
                    .putExtra("EXTRA_DISPLAY_ITEM_ID_KEY", contentInfo.getId());
            activity.startActivityForResult(intent, 269);
        }

        @Override
        public void onProgress(int position) {
            Logger.debug(TAG, "onAdListUpdated: size = " + position);

            view.hideDialog();

            // onListShown checks isLoading itself too, so the navigator hears of the loaded list
            // here only once loading has finished.
            if (!manager.isLoading()) {
                onListShown();
            }

            final RecyclerView recyclerView = view.getRecyclerView();
            // Example: position 0 while the manager is still loading shows no information and
            // still tells the navigator the list loaded; position 0 after loading reports that
            // once through onListShown above; position 5 while loading binds the list without
            // telling the navigator.
            if (recyclerView == null || position == 0) {
                view.showNoInformation();
                if (manager.isLoading()) {
                    navigator.onListLoaded(ListEvent.Information);
                }
                return;
            }

            // Reached only with a RecyclerView and a non-zero position.
            manager.refreshView(recyclerView);
            view.showList();
        }

        // Completion, close, link, action and page-error events are ignored by this presenter.
        @Override
        public void onCompleted() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onLinkClicked(String link) {
        }

        @Override
        public void onAction(ReaderAction action) {
        }

        @Override
        public void onPageError(ReaderError error) {
        }
    };

    public InformationPresenter(
        @NonNull ListCallbacks navigator,
        @NonNull InfoListView view,
        @NonNull ArrayList<String> contentIds,
        @NonNull HashMap<String, String> params,
        boolean forceSetup
    ) {
        this.navigator = navigator;
        this.view = view;
        // The manager is the shared instance, so every presenter acts on the same store and cached
        // agreements.
        this.manager = InformationManager.getInstance();
        this.contentIds = contentIds;
        this.params = params;
        this.forceSetup = forceSetup;
        final var sshApplication = SshApplication.getSharedInstance();
        this.analyticsWrapper = sshApplication != null ? sshApplication.getCoreManager() : null;
    }

    /**
     * The list fragment drives this presenter through its lifecycle calls, so starting does nothing.
     */
    @Override
    public void start() {
    }

    @Override
    public void clearNewArrivalStatus() {
        manager.removeNewArrivalStatus();
    }

    @Override
    public void onViewDestroyed() {
        view.hideDialog();
    }

    @Override
    public void onViewResumed() {
        // Paired with the removal in onViewPaused, so both listeners stay registered only between
        // resume and pause.
        manager.registerAdListener(adListener);
        manager.registerListListener(listListener);
    }

    @Override
    public void onListShown() {
        if (!manager.isLoading()) {
            navigator.onListLoaded(ListEvent.Information);
        }
    }

    @Override
    public boolean shouldPauseAd() {
        return forceSetup;
    }

    @Override
    public boolean hasNewArrivals() {
        return !manager.getNewArrivalIds().isEmpty();
    }

    @Override
    public void onInfoIdSelected(String infoID) {
        if (analyticsWrapper != null) {
            analyticsWrapper.sendCurrentScreen(infoID, null);
        }
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onViewPaused() {
        manager.removeAdListener(adListener);
        manager.removeListListener(listListener);
    }

    @Override
    public void onItemClicked(int position) {
        // The item is read before removal so its type can still be logged; positions at or past
        // the end are ignored.
        final List<QuestionnaireInfo> items = manager.getContentsList();
        if (position >= items.size()) {
            return;
        }

        final QuestionnaireInfo contentsData = items.get(position);
        manager.removeItem(position);

        Logger.debug(TAG, "onSwiped Itu Dialog, content type = " +
            contentsData.getType().name());
    }

    @Override
    public void refreshContents(
        AdSize size,
        boolean forceSetup
    ) {
        Logger.debug(TAG, "setupInformation() called with forceSetup flag set " + forceSetup);

        // Reuse path, taken when no update is needed and the forceSetup parameter is false; the
        // list is shown only with a RecyclerView and a DISCOVERED status.
        if (!manager.needsListUpdate() && !forceSetup) {
            final RecyclerView recyclerView = view.getRecyclerView();
            if (recyclerView == null || manager.getListStatus() != LookupResult.DISCOVERED) {
                view.showNoInformation();
                return;
            }

            manager.refreshView(recyclerView);
            view.showList();
            return;
        }

        // Fetch path. The dialog is shown only when a request went out, and the ad and list
        // callbacks hide it again.
        view.showList();
        // Without an application or current activity no request is made and no dialog is shown,
        // though the list view stays visible.
        final AppHost host = SshApplication.getSharedInstance();
        if (host != null) {
            final Activity activity = host.getCurrentActivity();
            if (activity != null) {
                manager.requestItuContents(ViewType.LIST, size, activity, contentIds, params);
                view.showDialog();
            }
        }
    }
}
