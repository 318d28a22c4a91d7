/*
 * Drives a consent and settings screen. It builds a menu of policy rows from the shared agreement
 * config, walks the user through the EULA, privacy policy and usage pages one at a time, and then
 * reports the answers through the opt-in manager. initialize fills pendingUrls, and processUrl
 * shows each page in turn. The accept and reject methods record the answered page in selectedUrls
 * and advance urlIndex until the list runs out, when finishStep hands over to work on ThreadPool.
 * That work sends one request at a time, coordinating with the listener callbacks through the
 * volatile operationState and completedCount. It ends by either applying the new country or
 * syncing stored acceptances and switching tracking. Menu rows are addressed by string keys that
 * join the ElvoLinItem key, a PP_USAGE_ID_ index and an entry id.
 */
package app.consent2;

import agreement.AgreementConfig;
import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import agreement.EulaItem;
import app.dialog4.DialogHost;
import app.dialog4.VersionedName;
import app.dialog4.UrlOpener;
import app.menu2.MenuItem2;
import app.menu2.MenuItemList;
import app.menu2.MenuModel;
import app.menu2.MenuListener;
import app.menu2.MenuStatus;
import network.NetworkMonitor;
import app.optin.OptInManager;
import app.consent3.ConsentPage;
import app.settings.SettingsPage;
import app.settings.SettingsDataSource;
import util.threading.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the view's MenuListener callbacks (start and the item change, accept and click events)
 * once the constructor registers it. The consent-step methods are called by screen code, and most
 * take a ScreenActions used to show progress, report agreement and close the screen.
 */
public class ConsentPresenter implements MenuListener {

    public final EulaView view;

    /**
     * Pages still to be shown, in the order EULA, privacy policy, then one per agreement item;
     * urlIndex points at the one on screen. initialize replaces this list and loadUsageItem
     * empties it.
     */
    public List<ConsentPage> pendingUrls = new ArrayList<>();
    /**
     * Pages the user has answered, appended in answer order; applyCountrySelection,
     * syncAcceptances and downloadPending read them later.
     */
    public final List<ConsentPage> selectedUrls = new ArrayList<>();

    public final SettingsDataSource dataStore;
    public final ViewItemFactory itemFactory;
    public final OptInManager optInManager;
    public final UrlOpener eulaLink;
    public final UrlOpener privacyLink;
    public final UrlOpener franceLink;
    public final UrlOpener beianLink;
    public final NetworkMonitor networkMonitor;
    /**
     * Base request parameters. applyCountrySelection writes the lowercased country into this map,
     * so later acceptWithRetry requests carry it, while downloadPending sends a copy.
     */
    public final Map<String, String> extraParams;
    public final String entryKey;
    public final ActivityTracker statusHandler;
    public MenuModel itemList;

    /**
     * Set from outside and compared against "cn" and "fr" by isRegionChanged and rebuildItemList;
     * resetFlags empties both.
     */
    public String countryCode = "";
    public String previousCountryCode = "";
    /**
     * Set by initialize and cleared by resetFlags or applyCountrySelection; finishDownloads uses
     * it to choose between applying the country and syncing acceptances.
     */
    public boolean loading = false;
    /**
     * Copied from initialize's retryFlag; together with a region change, it makes the end of a
     * step call setAgreed instead of finishing normally.
     */
    public boolean retryPending = false;
    /**
     * Attempts left for the request in flight; it is set to 3 before each item and decremented by
     * onNeutral, so one item gets at most three requests.
     */
    public int remainingRetries = 0;
    /**
     * 0 means idle, 1 means a request is in flight, and -1 follows a positive answer, a cancel or
     * exhausted retries. It is volatile because listener callbacks write it while a pool thread
     * polls it.
     */
    public volatile int operationState = 0;
    /**
     * Index into pendingUrls of the page on screen; initialize resets it and each recorded answer
     * pre-increments it.
     */
    public int urlIndex;
    /**
     * Count of onNegative answers in the current batch; it is compared against the batch size and
     * reset to 0 by finishStep and when the batch completes.
     */
    public int completedCount;

    public ConsentPresenter(final EulaView view
                            , final ViewItemFactory itemFactory
                            , final SettingsDataSource dataStore
                            , final OptInManager optInManager
                            , final UrlOpener eulaLink
                            , final UrlOpener privacyLink
                            , final UrlOpener franceLink
                            , final UrlOpener beianLink
                            , final NetworkMonitor networkMonitor
                            , final Map<String, String> extraParams
                            , final String entryKey
                            , final ActivityTracker statusHandler) {
        this.view = view;
        this.dataStore = dataStore;
        this.itemFactory = itemFactory;
        this.optInManager = optInManager;
        // The view gets this presenter before the UrlOpeners, networkMonitor, extraParams, entryKey
        // and statusHandler are assigned. A callback made during setPresenter would see those
        // fields as null.
        this.view.setListener(this);

        this.eulaLink = eulaLink;
        this.privacyLink = privacyLink;
        this.franceLink = franceLink;
        this.beianLink = beianLink;
        this.networkMonitor = networkMonitor;
        this.extraParams = extraParams;
        this.entryKey = entryKey;
        this.statusHandler = statusHandler;
    }

    public static String buildUsageKey(final String url, final String id) {
        // With url "PP_USAGE_ID_2" and id "abc" this gives the ElvoLinItem key followed by
        // "PP_USAGE_ID_2_abc", the same form start() builds.
        return PolicyType.ElvoLinItem.getKey() + url + "_" + id;
    }

    /**
     * Removes the first occurrence of the ElvoLinItem key, undoing buildUsageKey: a key built from
     * "PP_USAGE_ID_2" and "abc" comes back as "PP_USAGE_ID_2_abc". A key without the prefix is
     * returned unchanged.
     */
    public static String stripUsagePrefix(final String key) {
        final PolicyType item = PolicyType.ElvoLinItem;
        return key.replaceFirst(item.getKey(), "");
    }

    public void setPreviousCountryCode(final String previousCountryCode) {
        this.previousCountryCode = previousCountryCode;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Starts a consent pass. Unless only the region message is shown, it clears both page lists,
     * rebuilds pendingUrls from the given config and shows page 0 through processUrl with no
     * activity, so an empty list shows nothing and finishes nothing.
     */
    public void initialize(final AgreementConfig config
        , final boolean regionChanged
        , final boolean retryFlag
        , final boolean isTablet) {
        // 地区变更且需重试时只显示提示
        if (isRegionChanged() && regionChanged && retryFlag && !isTablet) {
            view.showMessage(countryCode);
        } else {
            // Stored before the pages are processed, so the end-of-list checks in processUrl and
            // addUsageInternal see this pass's flag.
            retryPending = retryFlag;
            urlIndex = 0;
            selectedUrls.clear();
            pendingUrls.clear();
            pendingUrls = buildUrlList(config);
            loading = true;
            // 开始索引
            processUrl(urlIndex, null);
        }
    }

    /**
     * True when exactly one of the two codes is "cn", case ignored. For example, "CN" and "fr"
     * give true, "cn" and "CN" give false, and two empty codes give false.
     */
    public final boolean isRegionChanged() {
        return !"cn".equalsIgnoreCase(countryCode) != !"cn".equalsIgnoreCase(previousCountryCode);
    }

    /**
     * EULA and privacy pages come first and only when present. Each AgreementItem then becomes one
     * page keyed PP_USAGE_ID_<n> with version 0, where n counts items from 0, so the third item is
     * "PP_USAGE_ID_2". This is the same numbering that start() and applyCountrySelection use in
     * row keys.
     */
    public final List<ConsentPage> buildUrlList(final AgreementConfig globalEula) {

        List<ConsentPage> pageList = new ArrayList<>();

        // 全局EULA
        VersionedName config = globalEula.getEula();
        if (config != null) {
            pageList.add(new ConsentPage("eula"
                , config.getUrl(), config.getVersion(), "", false));
        }

        //全局PP
        config = globalEula.getPrivacyPolicy();
        if (config != null) {
            pageList.add(new ConsentPage("pp"
                , config.getUrl(), config.getVersion(), "", false));
        }

        // 使用条款
        int index = 0;
        final List<AgreementItem> items = globalEula.getItems();
        if (items != null) {
            for (AgreementItem item : items) {
                final ConsentPage page = new ConsentPage(String.format("PP_USAGE_ID_%s", index), item.getUrl(), 0, "", false );
                for (EulaItem eula : item.getEntries()) {
                    page.addItem(eula.getId()
                        , eula.getTitle(), eula.getDescription(), eula.getVersion()
                        , eula.isRequired(), eula.getCategory(), false);
                }
                pageList.add(page);
                index++;
            }
        }

        return pageList;
    }

    @Override
    public void start() {
        // Rows go in a fixed order: Version, License, country, then EULA and privacy only when
        // their URLs are non-empty. Next comes the usage list (always, even when empty), then the
        // France and China rows for those store names, and the session id row last.
        final AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
        List<MenuItemList> list = new ArrayList<>();

        // 版本
        list.add(itemFactory.createHeader(PolicyType.Version));
        // 许可证
        list.add(itemFactory.createHeader(PolicyType.License));
        // 国家/地区
        list.add(itemFactory.createLink(PolicyType.CountryAndRegion, dataStore.getName()));

        // EULA
        final VersionedName eula = config.getEula();
        final VersionedName pp = config.getPrivacyPolicy();
        final List<AgreementItem> items = config.getItems();
        if (eula != null && !eula.getUrl().isEmpty()) {
            list.add(itemFactory.createHeader(PolicyType.Eula));
        }
        if (pp != null && !pp.getUrl().isEmpty()) {
            list.add(itemFactory.createHeader(PolicyType.PP));
        }

        // 使用协议
        List<MenuItem2> usageItems = new ArrayList<>();
        // Counts AgreementItems, not entries, so all entries of one item share PP_USAGE_ID_<n>,
        // and an item with no entries still uses up a number, matching buildUrlList.
        int index = 0;
        if (items != null && !items.isEmpty()) {
            for (AgreementItem item : items) {
                for (EulaItem entry : item.getEntries()) {
                    final PolicyType policyItem = PolicyType.ElvoLinItem;
                    final String key = policyItem.getKey() + String.format("PP_USAGE_ID_%s", index) + "_" + entry.getId();
                    usageItems.add(itemFactory.createItem(policyItem, key, entry.getDescription()));
                }

                index++;
            }
        }
        final CharSequence description = AgreementConfigHolder.getInstance().getConfig().getDescription();
        // With a config description the usage list becomes a section carrying it; without one it
        // is a plain list.
        list.add(description == null
            ? itemFactory.createList(PolicyType.ElvoLinTitle, usageItems)
            : itemFactory.createSection(PolicyType.ElvoLinTitle, usageItems, description));

        // 法国无障碍声明
        if (dataStore.getName().equalsIgnoreCase("fr")) {
            list.add(itemFactory.createHeader(PolicyType.FranceAccessibility));
        }

        // 中国备案
        if (dataStore.getName().equalsIgnoreCase("cn")) {
            list.add(itemFactory.createHeader(PolicyType.ChinaRegistrationSystem));
        }

        // LogUUID
        final String uuid = optInManager.getSessionIdValue();
        if (uuid != null) {
            list.add(itemFactory.createLink(PolicyType.LogUUID, uuid));
        }

        itemList = new MenuModel(list);
        view.refresh(itemList);

        // Reported only after the view has the new model.
        optInManager.sendCurrentScreen(entryKey, null);
    }

    /**
     * Refreshes one usage row's checkbox from storage. From a key ending "PP_USAGE_ID_2_abc" it
     * derives "abc", and if a stored page has that id it pushes that page's accepted flag to the
     * view. Other key types and unmatched ids change nothing.
     */
    @Override
    public void onItemChanged(final String key) {
        final PolicyType type = PolicyType.fromKey(key);
        switch (type) {
            case ElvoLinItem: {
                final String urlId = stripUsagePrefix(key);
                // 读取最新值
                List<SettingsPage> pages = dataStore.getPages();
                for (SettingsPage page : pages) {
                    // 不为空
                    if (!urlId.isEmpty()) {
                        // 提取条目ID
                        String realId = urlId.replaceAll("PP_USAGE_ID_", "");
                        // Drops the index and its underscore, turning "2_abc" into "abc"; this
                        // expects an underscore after the index, as every buildUsageKey result
                        // has.
                        realId = realId.replaceAll(realId.substring(0, realId.indexOf("_")) + "_", "");
                        if (page.getId().equals(realId)) {
                            storeBooleanValue(key, page.isAccepted());
                            break;
                        }
                    }
                }
                break;
            }
            default:
                // 其它
                return;
        }
    }

    /**
     * EULA, privacy and usage keys share one path, which reads the item index and id out of a
     * usage-style key. For example, "PP_USAGE_ID_1_x" opens entry x of item 1 through
     * loadUsageItem, but only when a stored page has id x. Nothing happens once the EULA is
     * accepted.
     */
    @Override
    public void onItemAccepted(final String key, final boolean isAccepted) {
        final PolicyType type = PolicyType.fromKey(key);
        switch (type) {
            case Eula:
                // fall through
            case PP:
                // fall through
            case ElvoLinItem: {

                // 若EULA已经同意，则不能修改
                if (view.isEulaAccepted()) {
                    return;
                }

                final String urlId = stripUsagePrefix(key);

                final List<SettingsPage> pages = dataStore.getPages();
                for (final SettingsPage page : pages) {
                    // 不为空
                    if (!urlId.isEmpty()) {
                        // 去掉前缀
                        String realId = urlId.replaceAll("PP_USAGE_ID_", "");
                        // 提取纯ID
                        final String strUrlId = realId.substring(0, realId.indexOf("_")); // URL索引
                        int usageIndex;
                        // Integer.parseInt throws NumberFormatException when the text before the
                        // underscore is not a plain number.
                        usageIndex = Integer.parseInt(strUrlId);
                        final String itemId = realId.replaceAll(strUrlId + "_", "");
                        // 比较
                        if (page.getId().equals(itemId)) {
                            loadUsageItem(usageIndex, itemId);
                            break;
                        }
                    }
                }

                break;
            }
            default: {
                // 其它
                return;
            }
        }
    }

    @Override
    public void onItemClicked(final String key) {
        // Unlisted row types are ignored. EULA, privacy and country actions check the EULA state
        // themselves, while the France and China links always open.
        final PolicyType type = PolicyType.fromKey(key);
        switch (type) {
            case Eula:
                openEulaLink();
                break;
            case PP:
                openPrivacyLink();
                break;
            case License:
                showLicense();
                break;
            case FranceAccessibility:
                openFranceLink();
                break;
            case CountryAndRegion:
                // 打开国家/地区选择
                applyLocales();
                break;
            case ChinaRegistrationSystem:
                openBeianLink();
                break;
            default:
                // 其它
                break;
        }
    }

    /**
     * Uses the config's current EULA entry and opens it only when its URL is non-empty;
     * openPrivacyLink follows the same rule for the privacy policy.
     */
    public final void openEulaLink() {
        // 若EULA已经同意，则不能修改
        if (view.isEulaAccepted()) {
            return;
        }

        final VersionedName eula = AgreementConfigHolder.getInstance().getConfig().getEula();
        if (eula != null && !eula.getUrl().isEmpty()) {
            view.showDocument(eulaLink, eula.getUrl());
        }
    }

    public final void openPrivacyLink() {
        // 若EULA已经同意，则不能修改
        if (view.isEulaAccepted()) {
            return;
        }

        final VersionedName privacy = AgreementConfigHolder.getInstance().getConfig().getPrivacyPolicy();
        if (privacy != null && !privacy.getUrl().isEmpty()) {
            view.showDocument(privacyLink, privacy.getUrl());
        }
    }

    /**
     * Opens a fixed page through its own UrlOpener, with no check of the EULA state, unlike the
     * EULA and privacy links.
     */
    public final void openFranceLink() {
        // 法国无障碍声明
        final String url = "https://www.vendor.example/electronics/support/articles/00275339";
        view.showDocument(franceLink, url);
    }

    public final void openBeianLink() {
        final String url = "https://beian.miit.gov.cn";
        view.showDocument(beianLink, url);
    }

    /**
     * The License row routes here and asks the view for its country selection.
     */
    public final void showLicense() {
        view.showCountrySelection();
    }

    /**
     * Clears the country codes and loading before the list opens, so a later finishDownloads syncs
     * acceptances instead of applying a country until initialize runs again. No list is shown when
     * the config has no locales.
     */
    public final void applyLocales() {
        // 若EULA已经同意，则不能修改
        if (view.isEulaAccepted()) {
            return;
        }

        resetFlags();

        final ArrayList<Locale> locales = AgreementConfigHolder.getInstance().getConfig().getLocales();
        if (locales != null) {
            view.showCountryList(locales, dataStore.getName());
        }
    }

    /**
     * The emptiness checks only skip redundant writes. Afterwards both codes are empty and loading
     * is false, which also makes isRegionChanged false.
     */
    public final void resetFlags() {
        // 重置标志
        if (!countryCode.isEmpty()) {
            countryCode = "";
        }
        if (!previousCountryCode.isEmpty()) {
            previousCountryCode = "";
        }
        loading = false;
    }

    /**
     * Abandons any pass in progress by emptying pendingUrls and resetting flags, then shows the
     * content of entry itemId of item index. index must lie within the config's items.
     * selectedUrls is cleared only when the entry is found, and the view is told whether the
     * network is up.
     */
    public final void loadUsageItem(final int index, final String itemId) {
        final List<AgreementItem> items = AgreementConfigHolder.getInstance().getConfig().getItems();
        if (items != null && !items.isEmpty()) {

            pendingUrls.clear();

            resetFlags();

            // 遍历数据并显示
            for (final EulaItem item : items.get(index).getEntries()) {
                if (item.getId().equals(itemId)) {
                    selectedUrls.clear();
                    // 显示协议内容
                    view.showAgreement(String.format("PP_USAGE_ID_%s", index), item.getId(), item.getContent(), networkMonitor.isConnected());
                    break;
                }
            }
        }
    }

    /**
     * Sends a status carrying only the checked flag to the row with this key; storeStringValue
     * does the same with only the text.
     */
    public final void storeBooleanValue(final String key, final boolean value) {
        final MenuStatus val = new MenuStatus();
        val.setChecked(value);
        view.updateItemStatus(key, val);
    }

    public final void storeStringValue(final String key, final String value) {
        final MenuStatus val = new MenuStatus();
        val.setText(value);
        view.updateItemStatus(key, val);
    }

    public void acceptUrl(final String url, ScreenActions activity) {
        // 添加同意
        addSelectedUrl(url, true, activity);
    }

    public void rejectUrl(final String url, ScreenActions activity) {
        // 添加拒绝
        addSelectedUrl(url, false, activity);
    }

    /**
     * Records per-item answers for the pending page with this key, matching flags to items by
     * position. With a size mismatch the flags are ignored, but the page is still recorded and the
     * pass advances. An item missing its id, title or description stops the call: earlier items
     * keep their new flags, but the page is not recorded. An unknown key throws
     * IllegalArgumentException.
     */
    public void acceptUrlWithFlags(final String url, final List<Boolean> accepted, ScreenActions activity) {
        if (url.isEmpty()) {
            return;
        }
        // 查找页面
        ConsentPage selectedPage = null;
        for (ConsentPage tempPage : pendingUrls) {
            if (tempPage.getKey().equals(url)) {
                selectedPage = tempPage;
                break;
            }
        }
        if (selectedPage == null) {
            throw new IllegalArgumentException("the url is invalid");
        }
        // 取同意/拒绝标志
        if (selectedPage.getItems().size() == accepted.size()) {
            for (int i = 0; i < accepted.size(); i++) {
                ConsentPage.ConsentItem item = selectedPage.getItems().get(i);
                if (!item.getId().isEmpty() && !item.getTitle().isEmpty() && !item.getDescription().isEmpty()) {
                    item.setAccepted(accepted.get(i));
                }
                else {
                    return;
                }
            }
        }
        // 添加至已选列表
        selectedUrls.add(selectedPage);
        // 下个URL处理
        processUrl(++urlIndex, activity);
    }

    /**
     * Records a yes or no answer for the pending page keyed url and then shows the next page.
     * Rejecting the EULA dismisses the dialog without recording or advancing. EULA and privacy
     * pages store the flag on the page, optional pages only on their first item, and other pages
     * are recorded unchanged. An empty url does nothing, and an unknown one throws.
     */
    public void addSelectedUrl(final String url, final boolean accepted, ScreenActions activity) {
        if (url.isEmpty()) {

        }
        else {
            // 查找页面
            ConsentPage selectedPage = null;
            for (ConsentPage tempPage: pendingUrls) {
                if (tempPage.getKey().equals(url)) {
                    selectedPage = tempPage;
                    break;
                }
            }
            if (selectedPage == null) {
                throw new IllegalArgumentException("the url is invalid");
            }
            else {
                // 拒绝全局EULA
                if (selectedPage.isEula() && !accepted) {
                    view.dismissDialog();
                    return;
                // PrivacyPolicy
                } else if (selectedPage.isEula() || selectedPage.isPrivacyPolicy()) {
                    selectedPage.setAccepted(accepted);
                }
                else if (selectedPage.isOptional()) {
                    // 可选项，非必须同意
                    ConsentPage.ConsentItem item = selectedPage.getFirstItem();
                    if ((item == null) || (item.getId().isEmpty())
                            || (item.getTitle().isEmpty())
                            || (item.getDescription().isEmpty())
                    ) {
                        return;
                    }
                    else {
                        item.setAccepted(accepted);
                    }
                }
                // 添加至已选列表
                selectedUrls.add(selectedPage);
                // 下个URL处理
                processUrl(++urlIndex, activity);
            }
        }
    }

    /**
     * addUsageItem and removeUsageItem record one entry as accepted or rejected through
     * addUsageInternal.
     */
    public void addUsageItem(String url, String id, ScreenActions activity) {
        addUsageInternal(url, id, true, activity);
    }

    public void removeUsageItem(String url, String id, ScreenActions activity) {
        addUsageInternal(url, id, false, activity);
    }

    /**
     * Starts the background phase; nothing happens without an activity. The counters return to
     * idle first, so the new batch's waits and counts start clean. With true the optional answers
     * are sent with no country code; with false, acceptAll runs over every config entry first.
     */
    public void finishStep(boolean shouldDownload, ScreenActions activity) {

        if (activity != null) {

            activity.hideProgress();

            // 重置计数
            completedCount = 0;
            operationState = 0;

            if (shouldDownload) {
                processPendingUrls(activity, null);
            }
            else {
                acceptAllInBackground(activity);
            }
        }
    }

    /**
     * Records one entry's answer outside the paged flow: url "PP_USAGE_ID_1" selects config item
     * 1, and id selects the entry within it. A new page keyed url holding that entry is then
     * appended to selectedUrls. If id matches nothing, the page is added empty and the step still
     * finishes.
     */
    public void addUsageInternal(String url, String id, boolean accepted, ScreenActions activity) {
        if (url.isEmpty() || id.isEmpty()) {
            return;
        } else {
            boolean isProcess = false;
            // 参照当前Activity
            if (activity != null) {
                isProcess = true;
            } else {
                return;
            }
            if (isProcess) {
                // 创建Item
                ConsentPage page = new ConsentPage(url, "", 0, "", false);
                // 取条目索引
                final int urlId = Integer.parseInt(url.replaceAll("PP_USAGE_ID_", ""));

                List<AgreementItem> items = AgreementConfigHolder.getInstance().getConfig().getItems();
                if (items == null) {
                    return;
                }

                final List<EulaItem> eulaItems = items.get(urlId).getEntries();
                for (EulaItem item : eulaItems) {
                    // 查找条目
                    String pageId = item.getId();
                    if (!pageId.isEmpty() && pageId.equals(id)) {
                        final String pageTitle = item.getTitle();
                        final String pageUrl = item.getDescription();
                        // An entry without a title or description still adds the page below,
                        // but with no item, and the step is not finished.
                        if (pageTitle.isEmpty() || pageUrl.isEmpty()) {
                            isProcess = false;
                        }
                        else {
                            page.addItem(pageId, pageTitle, pageUrl, item.getVersion()
                                    , item.isRequired(), item.getCategory(), accepted);
                        }
                        break;
                    }
                }
                // 添加至已选列表
                selectedUrls.add(page);
            }
            // next url process.
            if (isProcess) {
                // 地区变更且需重试
                if (isRegionChanged() && retryPending) {
                    activity.setAgreed(true);
                } else {
                    finishStep(true, activity);
                }
            }
        }
    }

    /**
     * Linear search by row key that returns the first match, or -1.
     */
    public final int indexOfItem(
        final List<MenuItemList> itemList
        , final String id) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getKey().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Edits the current rows in place for a move from previousCountryCode to country, replaces the
     * usage list row with one built from the given rows at the same position, and pushes a new
     * model. Before start has built a model it does nothing.
     */
    public final void rebuildItemList(
        final String country
        , final List<MenuItem2> pp_usageItemList) {

        if (itemList == null) {
            return;
        }

        final List<MenuItemList> menuItemList = itemList.getItems();

        final boolean previous_fr = previousCountryCode.equalsIgnoreCase("fr");
        final boolean country_fr = country.equalsIgnoreCase("fr");
        final boolean previous_cn = previousCountryCode.equalsIgnoreCase("cn");
        final boolean country_cn = country.equalsIgnoreCase("cn");

        // A row is added only when the country matches. It is removed only when the old country
        // matches but the country does not, and nothing changes when neither matches.
        if (previous_fr || country_fr) {
            if (country_fr) {
                // Country rows go just before the LogUUID row, keeping start()'s order, or at the
                // end when there is no session id row.
                final int index = indexOfItem(menuItemList, PolicyType.LogUUID.getKey());
                if (index != -1) {
                    menuItemList.add(index, itemFactory.createHeader(PolicyType.FranceAccessibility));
                }
                else {
                    menuItemList.add(itemFactory.createHeader(PolicyType.FranceAccessibility));
                }
            } else {
                final int index = indexOfItem(menuItemList, PolicyType.FranceAccessibility.getKey());
                if (index != -1) {
                    menuItemList.remove(index);
                }
            }
        }

        if (previous_cn || country_cn) {
            if (country_cn) {
                final int index = indexOfItem(menuItemList, PolicyType.LogUUID.getKey());
                if (index != -1) {
                    menuItemList.add(index, itemFactory.createHeader(PolicyType.ChinaRegistrationSystem));
                }
                else {
                    menuItemList.add(itemFactory.createHeader(PolicyType.ChinaRegistrationSystem));
                }
            } else {
                final int index = indexOfItem(menuItemList, PolicyType.ChinaRegistrationSystem.getKey());
                if (index != -1) {
                    menuItemList.remove(index);
                }
            }
        }

        // 使用条款标题
        final PolicyType pp_usagePolicyType = PolicyType.ElvoLinTitle;
        // start() always adds the usage title row, so it is found here after start, and the
        // replacement takes its position.
        final int index = indexOfItem(menuItemList, pp_usagePolicyType.getKey());
        menuItemList.remove(index);
        final AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
        final CharSequence description = config.getDescription();
        menuItemList.add(index, description == null
            ? itemFactory.createList(pp_usagePolicyType, pp_usageItemList)
            : itemFactory.createSection(pp_usagePolicyType, pp_usageItemList, description));

        itemList = new MenuModel(menuItemList);
        // 更新控件
        view.setState(itemList, true);
    }

    /**
     * Shows pendingUrls[urlId], or ends the pass once urlId reaches the list size (with 3 pages,
     * urlId 3 ends it). With a region change and a pending retry the activity gets
     * setAgreed(false); otherwise finishStep(false) runs. The end case does nothing without an
     * activity.
     */
    public final void processUrl(final int urlId, final ScreenActions activity) {
        // 所有URL已处理
        if (pendingUrls.size() < (urlId + 1)) {
            if (activity != null) {
                if (isRegionChanged() && retryPending) {
                    activity.setAgreed(false);
                } else {
                    finishStep(false, activity);
                }
            }
        } else {
            // 显示下一页面
            final ConsentPage page = pendingUrls.get(urlId);
            view.showPolicy(page);
        }
    }

    /**
     * Runs on a pool thread and sends one request per config entry through acceptWithRetry. count
     * is the total number of entries: items holding 2 and 3 entries give 5, and the fifth
     * onNegative moves on. With no entries at all, it clears stored acceptances and goes straight
     * to processPendingUrls.
     */
    private void acceptAll(final List<AgreementItem> items, final ScreenActions activity) {
        int count = 0;
        if (items != null) {
            for (final AgreementItem item : items) {
                count += item.getEntries().size();
            }
        }
        if (count == 0) {
            clearAllAcceptances();
            processPendingUrls(activity, countryCode);
            return;
        }

        for (final AgreementItem item : items) {
            for (final EulaItem eula : item.getEntries()) {
                int times = 0;
                boolean skip = false;
                // 等待上一个请求完成，最多60秒
                while ((operationState == 1) && !skip) {
                    try {
                        Thread.sleep(1000);
                        times++;
                        skip = (times >= 60);
                    } catch (InterruptedException e) {
                        times++;
                        skip = true;
                    }
                }
                // After a cancel every remaining entry skips here, and this check comes before the
                // timeout check, so a cancel wins when both apply.
                if (operationState == -1) {
                    // 已取消，跳过
                    continue;
                }
                if (skip) {
                    activity.finishScreen();
                    return;
                }
                // 重置条目变量
                remainingRetries = 3;
                operationState = 1;
                // 发送请求
                acceptWithRetry(count, eula, activity);
            }
        }
    }

    /**
     * Sends a false status for one entry with the shared extraParams. onNegative is the path that
     * counts toward completion; the count-th one resets the counter, clears stored acceptances and
     * sends the optional answers with countryCode. onNeutral retries while attempts remain: from
     * 3, two retries happen and the third neutral answer gives up. A positive answer, a cancel or
     * giving up marks the batch cancelled and closes the screen.
     */
    public final void acceptWithRetry(final int count, final EulaItem item, final ScreenActions activity) {
        optInManager.requestAgreementStatus(false, item.getTitle(), extraParams, new DialogHost.DialogListener() {
            @Override
            public void onPositive() {
                operationState = -1;
                activity.finishScreen();
            }

            @Override
            public void onNegative() {
                completedCount++;
                operationState = 0;
                if (completedCount >= count) {
                    completedCount = 0;
                    // reset
                    clearAllAcceptances();
                    // 继续处理已选项
                    processPendingUrls(activity, countryCode);
                }
            }

            @Override
            public void onNeutral() {
                remainingRetries--;
                if (remainingRetries > 0) {
                    acceptWithRetry(count, item, activity);
                }
                else {
                    operationState = -1;
                    activity.finishScreen();
                }
            }

            @Override
            public void onCancel() {
                operationState = -1;
                activity.finishScreen();
            }
        });
    }

    /**
     * Runs on a pool thread and sends the accepted flag of every item on each optional selected
     * page, one at a time, with the same 60-poll wait as acceptAll. With count 0 it goes straight
     * to finishDownloads.
     */
    private void downloadPending(final ScreenActions activity, final String code, final int count) {
        if (count == 0) {
            finishDownloads(activity);
            return;
        }
        for (final ConsentPage page : selectedUrls) {
            // 检查可选项
            if (!page.isOptional()) {
                continue;
            }
            for (final ConsentPage.ConsentItem item : page.getItems()) {
                int spinCount = 0;
                boolean expired = false;
                // 等待上一个请求完成，最多60秒
                while ((operationState == 1) && !expired) {
                    try {
                        Thread.sleep(1000);
                        spinCount++;
                        expired = (spinCount >= 60);
                    } catch (InterruptedException e) {
                        spinCount++;
                        expired = true;
                    }
                }
                // On cancel or timeout the row is reset from storage and the screen is closed, but
                // the loop goes on, so later items meet the same state.
                if (operationState == -1 || expired) {
                    // 取消或者超时
                    onItemChanged(buildUsageKey(page.getKey(), item.getId()));
                    activity.finishScreen();
                    continue;
                }
                else {
                    // 重置条目变量
                    remainingRetries = 3;
                    operationState = 1;
                    // 请求参数
                    final Map<String, String> params = new HashMap<>(extraParams);
                    if (code != null) {
                        params.put("CountryCode", code.toLowerCase(Locale.ENGLISH));
                    }
                    // 发送请求
                    downloadItem(count, item, page, params, activity);
                }
            }
        }
    }

    /**
     * Sends one item's accepted flag; the count-th onNegative runs finishDownloads. A positive
     * answer, a cancel or exhausted retries first restore the row from storage, so the checkbox
     * shows the stored value again, then mark the batch cancelled and close the screen.
     */
    public final void downloadItem(final int count, final ConsentPage.ConsentItem item, final ConsentPage page
        , final Map<String, String> params, final ScreenActions activity) {
        optInManager.requestAgreementStatus(item.isAccepted(), item.getTitle(), params, new DialogHost.DialogListener() {
            @Override
            public void onPositive() {
                onItemChanged(buildUsageKey(page.getKey(), item.getId()));
                operationState = -1;
                activity.finishScreen();
            }

            @Override
            public void onNegative() {
                completedCount++;
                operationState = 0;
                if (completedCount >= count) {
                    completedCount = 0;
                    finishDownloads(activity);
                }
            }

            @Override
            public void onNeutral() {
                remainingRetries--;
                if (remainingRetries > 0) {
                    downloadItem(count, item, page, params, activity);
                }
                else {
                    onItemChanged(buildUsageKey(page.getKey(), item.getId()));
                    operationState = -1;
                    activity.finishScreen();
                }
            }

            @Override
            public void onCancel() {
                onItemChanged(buildUsageKey(page.getKey(), item.getId()));
                operationState = -1;
                activity.finishScreen();
            }
        });
    }

    /**
     * Ends the sending of optional items: applies the country change or syncs the acceptances,
     * flushes the events and shows progress.
     */
    private void finishDownloads(final ScreenActions activity) {
        // 国家/地区改变？
        if (loading) {
            applyCountrySelection();
        }
        else {
            syncAcceptances();
        }
        optInManager.flushEvents();
        // GUI事件
        activity.showProgress();
    }

    /**
     * Counts the items on optional selected pages to size the batch, so downloadItem knows which
     * answer is the last, then hands off to a pool thread. A null code leaves CountryCode out of
     * the request parameters.
     */
    public final void processPendingUrls(final ScreenActions activity, final String code) {
        int count = 0;
        for (final ConsentPage page : selectedUrls) {
            if (page.isOptional()) {
                count += page.getItems().size();
            }
        }
        final int finalCount = count;
        ThreadPool.execute(() -> downloadPending(activity, code, finalCount));
    }

    /**
     * Commits the country by storing the code as title and in extraParams and clearing stored
     * acceptances. It then rebuilds storage from selectedUrls: EULA and privacy pages go to
     * updatePage and showPage, and every item of the other pages becomes a stored page and a menu
     * row. Tracking is enabled when any required item was accepted.
     */
    public final void applyCountrySelection() {
        // 1.存储国家/地区代码
        // 2.“国/地区”GUI控件
        dataStore.setTitle(countryCode);
        // 更新标题
        view.showTitle(countryCode);

        // 3.添加国家/地区至请求参数
        // CountryCode 使用小写
        extraParams.put("CountryCode", countryCode.toLowerCase(Locale.ENGLISH));

        // 国家变更时重置所有同意
        List<SettingsPage> pages = dataStore.getPages();
        for (SettingsPage page : pages) {
            page.setAccepted( false );
        }
        dataStore.setPages(pages);

        List<MenuItem2> pp_usageItemList = new ArrayList<>();
        // 4.更新同意状态
        pages = new ArrayList<>();
        // Counts only non-EULA, non-privacy pages, so row keys match buildUrlList's PP_USAGE_ID_
        // numbering when selectedUrls holds the pages in pending order.
        int usageIndex = 0;
        boolean policyAccepted = false;
        for (final ConsentPage page : selectedUrls) {
            if (page.isEula()) {
                dataStore.updatePage( page.isAccepted(), page.getVersion() );
                continue;
            }
            if (page.isPrivacyPolicy()) {
                dataStore.showPage( page.isAccepted(), page.getVersion() );
                continue;
            }
            for (final ConsentPage.ConsentItem item : page.getItems()) {
                pages.add( new SettingsPage( item.getId(), item.getVersion(), item.isAccepted() ) );
                // 菜单条目
                final String value = item.getDescription();
                final PolicyType key = PolicyType.ElvoLinItem;
                final String index = String.format("PP_USAGE_ID_%s", usageIndex);
                final String code = key.getKey() + index + "_" + item.getId();
                final MenuItem2 menuItem = itemFactory.createItem(key, code, value);
                pp_usageItemList.add(menuItem);
                // 必需条目
                if (item.isRequired()) {
                    // {同意-是}>{同意-否}
                    if (policyAccepted || item.isAccepted()) {
                        policyAccepted = true;
                    }
                }
            }

            usageIndex++;
        }

        // Enable/Disable Analytics/Tracking.
        optInManager.setTrackingEnabled(policyAccepted);
        statusHandler.setAnalyticsEnabled(policyAccepted);

        // Replaces the all-false list saved above with one built only from the answered items.
        dataStore.setPages( pages );

        // 重建菜单
        rebuildItemList(countryCode, pp_usageItemList);

        storeStringValue(PolicyType.CountryAndRegion.getKey(), countryCode);

        loading = false;
    }

    /**
     * Copies one answer back to storage: the first stored page whose id matches any item of
     * selectedUrls[0] takes that item's flag, its row is updated, and the search stops.
     * selectedUrls must be non-empty. Tracking is then enabled when any required config entry has
     * an accepted stored page.
     */
    public final void syncAcceptances() {
        // 从本地存储中获取项目
        List<SettingsPage> pages = dataStore.getPages();
        // 与第一个已选页面同步状态，找到第一个匹配项后结束
        for (SettingsPage page : pages) {
            boolean synced = false;
            for (ConsentPage.ConsentItem item : selectedUrls.get(0).getItems()) {
                String filterId = page.getId();
                if (filterId.equals(item.getId())) {
                    if (page.isAccepted() != item.isAccepted() ) {
                        page.setAccepted( item.isAccepted() );
                    }
                    // 保存状态
                    storeBooleanValue(PolicyType.ElvoLinItem.getKey()
                            + selectedUrls.get(0).getKey()
                            + "_" + item.getId()
                            , item.isAccepted());
                    synced = true;
                    break;
                }
            }
            if (synced) {
                break;
            }
        }

        // 更新同意状态
        dataStore.setPages( pages );
        // Enable/Disable Analytics/Tracking.
        boolean isUntracking = true;
        final AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
        final List<AgreementItem> items = config.getItems();
        if (items != null) {
            for (AgreementItem item : items) {
                for (EulaItem eula : item.getEntries()) {
                    if (eula.isRequired()) {
                        for (SettingsPage page : pages) {
                            // {同意-是}>{同意-否}
                            if (eula.getId().equals(page.getId()) && page.isAccepted()) {
                                isUntracking = false;
                                break;
                            }
                        }
                    }
                    if (!isUntracking) {
                        // 必需条目已同意，启用跟踪
                        break;
                    }
                }
                if (!isUntracking) {
                    // 必需条目已同意，启用跟踪
                    break;
                }
            }
        }
        optInManager.setTrackingEnabled(!isUntracking);
        statusHandler.setAnalyticsEnabled(!isUntracking);
    }

    /**
     * Marks every stored page as not accepted and writes the list back.
     */
    public final void clearAllAcceptances() {
        List<SettingsPage> pages = dataStore.getPages();
        for (SettingsPage page : pages) {
            page.setAccepted( false );
        }
        dataStore.setPages(pages);
    }

    /**
     * Reads the items on the caller's thread, then runs acceptAll on a pool thread so its polling
     * sleeps do not block the caller.
     */
    public final void acceptAllInBackground(final ScreenActions screenActions) {
        final List<AgreementItem> items = AgreementConfigHolder.getInstance().getConfig().getItems();
        ThreadPool.execute(() -> acceptAll(items, screenActions));
    }
}
