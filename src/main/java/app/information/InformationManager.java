/*
 * Keeps one shared manager around an InformationStore and builds information requests from the
 * user's agreement state. requestItuContents cancels the store's current request, gets agreement
 * results through fetchOptingInfoList, caches them in agreementInfoList and then, on
 * BackgroundExecutor, creates an ItuRequest and hands it to the store. startItuRequest,
 * refreshView and getView act on whatever request the store holds, and do nothing or return null
 * until one has been set. requestAgreement follows the same fetch but asks the store to prepare
 * contents directly. The cached agreement list decides, together with isElvoLinChanged, whether
 * the next fetch reuses the cache or asks the core manager again.
 */
package app.information;

import agreement.AgreementConfigHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.optin.OptInManager;
import app.reader.AdCallback;
import app.reader.AdSize;
import app.reader.LookupResult;
import app.reader.QuestionnaireInfo;
import app.reader.ReaderListener;
import app.reader.ViewType;
import app.util.CountryUtils;
import app.util6.NotificationLogFormatter;

import util.BackgroundExecutor;
import logging.Logger;

import itu.ItuRequest;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

import store.InformationStore;

/**
 * ユーザーに対するお知らせを表示するマネージャ
 */
public class InformationManager {
    private static final String TAG = InformationManager.class.getSimpleName();

    /**
     * Store behind every request, content, status and callback method here; each manager creates
     * its own in the constructor.
     */
    @NonNull
    private final InformationStore optingManager;

    /**
     * Shared instance, created on the first getInstance call and never reset afterwards.
     */
    @SuppressLint("StaticFieldLeak") private static InformationManager instance;

    /**
     * Cache of the last agreement results. It is replaced by the callback's list itself, not a
     * copy, when one arrives, and cleared when the callback passes null. An empty cache makes
     * fetchOptingInfoList query again.
     */
    private List<OptInManager.AgreementResult> agreementInfoList = new ArrayList<>();

    /**
     * Starts true and is only ever set to false, by disablePopUpInfo.
     */
    private boolean popUpEnabled = true;

    /**
     * 本インスタンスを返す
     *
     * @return 本インスタンス
     */
    public static synchronized InformationManager getInstance() {
        // synchronized makes concurrent first calls create only one instance.
        if (instance == null) {
            instance = new InformationManager();
        }

        return instance;
    }

    public InformationManager() {
        optingManager = new InformationStore();
    }

    /**
     * 自動ダイアログ表示が必要かチェック.
     *
     * @return boolean true 自動ダイアログ表示を行う、false　行わない<br>
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public boolean needsRequestsPopUpInfo() {
        Logger.debug(TAG, "needsRequestsPopUpInfo()");
        return popUpEnabled;
    }

    /**
     * ITUリクエストを開始.
     *
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void startItuRequest() {
        // The store's request is cast to ItuRequest; it is null until requestContents has stored
        // one, and then nothing is started.
        var sdk = (ItuRequest) optingManager.getRequest();
        if (sdk == null) {
            return;
        }

        sdk.start();
    }

    /**
     * Removes by position in the store's content list; onItemClicked checks the upper bound before
     * calling this.
     */
    public void removeItem(int index) {
        optingManager.removeContentAt(index);
    }

    /**
     * お知らせを除外
     *
     * @param id 　除外お知らせ id取得<br>
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void removeAgreement(String id) {
        // Removes by content id, unlike removeItem, which uses the position.
        optingManager.removeContent(id);
    }

    /**
     * 新着ステータスを解除する.
     *
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void removeNewArrivalStatus() {
        Logger.debug(TAG, "removeNewArrivalStatus()");
        optingManager.removeNewArrivalStatus();
    }

    /**
     * コンテンツCallbackを登録.
     *
     * @param infoCallback コンテンツCallback取得<br>
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void removeAdListener(AdCallback infoCallback) {
        optingManager.removeAdCallback(infoCallback);
    }

    public void removeListListener(ReaderListener itfListCallback) {
        optingManager.removeListCallback(itfListCallback);
    }

    public void cancelRequest() {
        Logger.debug(TAG, "requestCancel()");
        optingManager.cancelRequest();
    }

    public void clearCancelRequest() {
        Logger.debug(TAG, "requestClearCancel()");
        optingManager.clearCancelRequest();
    }

    /**
     * Entry point for a full refresh: the agreement fetch may finish later, so the request itself
     * is built only once its callback runs.
     */
    public void requestItuContents(
        @NonNull ViewType actionType,
        @NonNull AdSize size,
        @NonNull Context context,
        @NonNull List<String> excludes,
        @NonNull HashMap<String, String> info
    ) {
        Logger.debug(TAG, "requestItuContents");
        // Cancelling before the fetch means the store's current request is told to stop before a
        // new one is built and stored.
        optingManager.cancelRequest();
        fetchOptingInfoList(list -> {
            updateAndRequest(actionType, size, context, excludes, info, list);
        });
    }

    private void updateAndRequest(
        @NonNull ViewType actionType,
        @NonNull AdSize size,
        @NonNull Context context,
        @NonNull List<String> excludes,
        @NonNull HashMap<String, String> info,
        @Nullable List<OptInManager.AgreementResult> list
    ) {
        // A null list clears the cache, and the request is still built, then with an empty
        // agreement map.
        if (list == null) {
            Logger.warn(TAG, "Illegal state opting manager.");
            agreementInfoList.clear();
        } else {
            Logger.debug(TAG, "Update agreement info list.");
            agreementInfoList = list;
        }

        // Passes the field as it is now; the background task keeps this list reference even if the
        // field is replaced later.
        requestItuContentsAsync(actionType, size, context, excludes, info, agreementInfoList);
    }

    /**
     * Does not block: the ItuRequest is created and stored on the background executor, so getView
     * or refreshView called right after may still see the previous request or null.
     */
    public final void requestItuContentsAsync(
        @NonNull ViewType actionType,
        AdSize size,
        @NonNull Context context,
        @NonNull List<String> excludes,
        @NonNull HashMap<String, String> info,
        List<OptInManager.AgreementResult> agreementInfoList
    ) {
        Logger.debug(TAG, "requestItuContents [ actionType : " + actionType + " ]");
        BackgroundExecutor.execute(() ->
            requestContents(context, actionType, size, excludes, info, agreementInfoList)
        );
    }

    public void updateContent(String id) {
        optingManager.updateContent(id);
    }

    public void registerAdListener(AdCallback infoCallback) {
        optingManager.registerAdCallback(infoCallback);
    }

    public void registerListListener(ReaderListener listCallback) {
        optingManager.registerListCallback(listCallback);
    }

    private void requestContents(
        @NonNull Context context,
        @NonNull ViewType actionType,
        @NonNull AdSize size,
        @NonNull List<String> excludes,
        @NonNull HashMap<String, String> info,
        List<OptInManager.AgreementResult> agreementInfoList
    ) {
        // Without the application no request can be configured, so nothing is stored and any
        // earlier request stays in the store.
        var application = SshApplication.getSharedInstance();
        if (application == null) {
            Logger.warn(TAG, "SshApplication is null");
            return;
        }

        final var country = CountryUtils.getCountryCode(application)
            .toLowerCase(Locale.ENGLISH);

        // The agreement results become a map from agreement id to agreed flag, e.g. results (id1,
        // true) and (id2, false) give {id1=true, id2=false}. Collectors.toMap throws
        // IllegalStateException if two results share an id, so setRequest below is then never
        // reached.
        final var request = ItuRequest.create(
            getEntityId(application),
            getWindowId(application),
            context,
            getClientId(application),
            new StyleResourceProvider(),
            actionType,
            size,
            getLangCode(application),
            excludes,
            info,
            application.isPpAccepted(),
            agreementInfoList.stream()
                .collect(Collectors.toMap(
                    OptInManager.AgreementResult::getAgreementId,
                    OptInManager.AgreementResult::isAgreed
                )),
            new InfoCallback(this),
            country,
            new HashMap<>(),
            100
        );

        // create may return null; the store then keeps whatever request it already had.
        if (request == null) {
            return;
        }
        optingManager.setRequest(request);
    }

    /**
     * Synchronous counterpart of updateAndRequest used by requestAgreement: it refreshes the cache
     * the same way but reports the outcome of prepareContents through result instead of building
     * an ItuRequest.
     */
    private void updateAgreementInfo(
        AtomicBoolean result,
        AdSize size,
        List<String> excludes,
        HashMap<String, String> info,
        String pageId,
        List<OptInManager.AgreementResult> list
    ) {
        // Unlike updateAndRequest, a null list stops here with false instead of going on with an
        // empty map.
        if (list == null) {
            Logger.warn(TAG, "Illegal state opting manager.");
            agreementInfoList.clear();
            result.set(false);
            return;
        }

        Logger.debug(TAG, "Update agreement info list.");
        agreementInfoList = list;

        SshApplication application = SshApplication.getSharedInstance();
        if (application == null) {
            Logger.warn(TAG, "SshApplication is null");
            result.set(false);
            return;
        }

        final var country = CountryUtils.getCountryCode(application)
            .toLowerCase(Locale.ENGLISH);

        // Same agreement map as in requestContents, with the same IllegalStateException on
        // duplicate ids; pageId is the only argument not used there.
        result.set(optingManager.prepareContents(
            size,
            getLangCode(application),
            excludes,
            info,
            application.isPpAccepted(),
            agreementInfoList.stream()
                .collect(Collectors.toMap(
                    OptInManager.AgreementResult::getAgreementId,
                    OptInManager.AgreementResult::isAgreed
                )),
            country,
            100,
            pageId
        ));
    }

    /**
     * 取得済みのリクエストに RecyclerView を渡す
     *
     * @param recyclerView <br>
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void refreshView(@NonNull RecyclerView recyclerView) {
        // Binds the view only when a request has been stored; otherwise the RecyclerView is left
        // as it is.
        var sdk = (ItuRequest) optingManager.getRequest();
        if (sdk == null) {
            return;
        }
        sdk.bindRecyclerView(recyclerView);
    }

    public void prefetchItuContents(@NonNull Context app, @NonNull List<String> excludes, @NonNull HashMap<String, String> info) {
        // A zero size with INVISIBLE_LIST goes through the same path as a visible refresh,
        // including cancelling the current request, but for a list that is not shown.
        AdSize size = new AdSize(0, 0);
        requestItuContents(ViewType.INVISIBLE_LIST, size, app, excludes, info);
    }

    /**
     * popupFlagをフラグをoffにする.
     *
     * @throws なし<br>
     * @throws Exception なし<br>
     */
    public void disablePopUpInfo() {
        Logger.debug(TAG, "disablePopUpInfo()");
        popUpEnabled = false;
    }

    /**
     * result is read as soon as fetchOptingInfoList returns, so it holds the outcome of
     * prepareContents only when the callback ran before then; otherwise the initial false is
     * returned. The cached path and the early failure paths of fetchOptingInfoList call back
     * synchronously.
     */
    public boolean requestAgreement(
        AdSize size,
        List<String> excludes,
        HashMap<String, String> info,
        String pageId
    ) {
        var result = new AtomicBoolean(false);
        fetchOptingInfoList(list -> updateAgreementInfo(result, size, excludes, info, pageId, list));
        return result.get();
    }

    public List<QuestionnaireInfo> getContentsList() {
        return optingManager.getContentsList();
    }

    /**
     * Returns an empty string rather than null when the core manager or its session id is missing,
     * so requestContents always passes a string.
     */
    public final String getClientId(SshApplication application) {
        final var analyticsWrapper = application.getCoreManager();
        if (analyticsWrapper == null) {
            Logger.warn(TAG, "analyticsWrapper is null. return Empty ClientId");
            return "";
        }

        final var clientId = analyticsWrapper.getSessionIdValue();
        if (clientId == null) {
            Logger.warn(TAG, "clientId is null. return Empty ClientId");
            return "";
        }

        return clientId;
    }

    /**
     * Null while no request is stored, so callers must handle that.
     */
    public View getView() {
        var sdk = (ItuRequest) optingManager.getRequest();
        if (sdk == null) {
            return null;
        }
        return sdk.getView();
    }

    public QuestionnaireInfo getDisplayedAdContent() {
        QuestionnaireInfo data = optingManager.getDisplayedContent();
        Logger.debug(TAG, "getDisplayedAdContentsData(): " + NotificationLogFormatter.format(data));
        return data;
    }

    public final String getEntityId(SshApplication application) {
        return application.getString(R.string.ASF_ENTITY_ID_RELEASE);
    }

    public LookupResult getListStatus() {
        return optingManager.getListStatus();
    }

    /**
     * Boxes the content count as a Long, e.g. three contents give 3L.
     */
    public Long getItemCount() {
        return (long) optingManager.getContentsList().size();
    }

    public List<String> getContentIds() {
        return optingManager
            .getContentsList().stream()
            .map(QuestionnaireInfo::getId)
            .collect(Collectors.toList());
    }

    public final String getLangCode(SshApplication application) {
        return application.getString(R.string.InformationToUsersLangCode);
    }

    public List<String> getNewArrivalIds() {
        return optingManager.getNewArrivalIds();
    }

    /**
     * Keeps only visible contents, in list order, unlike getContentIds, which returns every id.
     */
    public List<String> getFilteredContentIds() {
        return optingManager.getContentsList().stream()
            .filter(QuestionnaireInfo::isVisible)
            .map(QuestionnaireInfo::getId)
            .collect(Collectors.toList());
    }

    /**
     * Delivers agreement results to callback: the cached list when it is non-empty and unchanged,
     * otherwise a new query through the core manager. Each failure path calls back with a new
     * empty list, never null, so updateAndRequest caches an empty list and the next call queries
     * again.
     */
    public final void fetchOptingInfoList(OptInManager.AgreementListCallback callback) {
        Logger.debug(TAG, "getOptingMgrInfoList()");

        SshApplication application = SshApplication.getSharedInstance();
        if (application == null) {
            Logger.warn(TAG, "SshApplication is null.");
            callback.onResult(new ArrayList<>());
            return;
        }

        // Example: on first use the cache is empty, so ids are looked up; later calls reuse the
        // cache until isElvoLinChanged sees a different usage list.
        if (agreementInfoList.isEmpty() || isElvoLinChanged()) {
            List<String> agreementIds = AgreementConfigHolder.getInstance().getConfig().getAgreementIds();

            if (agreementIds.isEmpty()) {
                Logger.debug(TAG, "Cached agreementIds is empty. Request updating elvoLin Info.");

                // Fallback when the holder's config has no ids: they are taken from a freshly
                // created locale config.
                agreementIds = application.createLocaleConfig().getAgreementIds();
            }

            if (agreementIds.isEmpty()) {
                Logger.debug(TAG, "Failed to update elvoLin. Call back empty results.");
                callback.onResult(new ArrayList<>());
                return;
            }

            final var analyticsWrapper = application.getCoreManager();
            if (analyticsWrapper == null) {
                Logger.warn(TAG, "analyticsWrapper is null.");
                callback.onResult(new ArrayList<>());
                return;
            }

            Logger.debug(TAG, "Request to OptingManager based on agreement id of ElvoLin.");
            // Results arrive through callback; whether that happens before this method returns
            // depends on getAgreementList.
            analyticsWrapper.getAgreementList(agreementIds, callback, 1, 5);
        } else {
            Logger.debug(TAG, "Not needs to update opting manager info.");
            // Hands out the cached list itself, so a callback that keeps it shares it with this
            // manager.
            callback.onResult(agreementInfoList);
        }
    }

    public final String getWindowId(SshApplication application) {
        return application.getString(R.string.ASF_ITU_WINDOW_ID_RELEASE);
    }

    public boolean isLoading() {
        return this.optingManager.isLoading();
    }

    /**
     * Returns false without an application, so needsListUpdate then depends only on the list
     * status.
     */
    public final boolean isElvoLinChanged() {
        final String TAG_CHANGED_PP_USAGE = "isChangedElvoLinPrevRequest";
        Logger.debug(TAG, TAG_CHANGED_PP_USAGE);

        final SshApplication application = SshApplication.getSharedInstance();
        if (application == null) {
            Logger.warn(TAG, "SshApplication is null.");
            return false;
        }

        // Copied so that removeAll below cannot change the application's list.
        final List<?> elvoLinList = new ArrayList<>(application.getUsageConfigList());
        // Different sizes count as changed without comparing any elements.
        if (elvoLinList.size() != agreementInfoList.size()) {
            return true;
        }

        // removeAll compares usage entries with cached agreement results by equals. Usage [A, B]
        // against cache [A, C] leaves [B] and returns true, while [A, B] against [B, A] leaves
        // nothing and returns false.
        List<?> deletingElvoLinList = new ArrayList<>(elvoLinList);
        deletingElvoLinList.removeAll(agreementInfoList);

        return !deletingElvoLinList.isEmpty();
    }

    /**
     * Checks the ids of the store's contents, not agreementInfoList.
     */
    public boolean containsAgreement(String id) {
        List<String> contentIds = optingManager.getContentsList().stream()
            .map(QuestionnaireInfo::getId)
            .collect(Collectors.toList());

        return contentIds.contains(id);
    }

    /**
     * True when the store's status is UNKNOWN or the usage list no longer matches the cached
     * agreements; refreshContents fetches again when this is true.
     */
    public boolean needsListUpdate() {
        Logger.debug(TAG, "ListStatus = " + optingManager.getListStatus() + ", ElvoLinAgreed : prev = " + isElvoLinChanged());
        // isElvoLinChanged runs twice here, once for the log and once for the result.
        return optingManager.getListStatus() == LookupResult.UNKNOWN || isElvoLinChanged();
    }
}
