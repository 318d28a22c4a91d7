/*
 * Drives a consent flow over an ordered list of pages, advancing pageIndex as each page is
 * accepted, declined or answered item by item, and handing off to the starter once the index runs
 * past the end. EULA and privacy-policy answers are written straight to the settings store, while
 * other pages are processed on a pool thread that prompts through the dialog for each item and
 * waits for the answer. The worker and the dialog callbacks coordinate only through the volatile
 * state field: expectedState means idle, nextState means a prompt is open, and failState stops the
 * run.
 */
package app.consent3;

import agreement.AgreementConfigHolder;
import app.dialog4.DialogHost;
import app.settings.SettingsDataSource;
import app.settings.SettingsPage;
import util.threading.ThreadPool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class ConsentController implements ConsentStep
{
    public final ConsentHost host;
    public final List<ConsentPage> pages;
    public final SettingsDataSource usageStore;
    public final ConsentStarter starter;
    /**
     * Index of the page being shown; it is incremented before each showPageIfAvailable call that
     * follows an answer, so it can point one past the last page.
     */
    public int pageIndex;
    /**
     * Set by pause and cleared after each answer; while true, showPage does nothing, though
     * start's direct host.showPage path does not check it.
     */
    public boolean paused;
    public DialogHost dialog;
    public Queue<ConsentPage> pendingPages;
    /**
     * Together with maxAttempts this bounds the wait for one item prompt to 60 × 1000 ms, about
     * one minute, with the defaults.
     */
    public int sleepMs;
    public int maxAttempts;
    /**
     * With 3, the prompt is shown up to three times: the third neutral answer drops
     * remainingRetries to 0 and sets failState.
     */
    public int retryLimit;
    public int remainingRetries;
    /**
     * The three state codes: 0 idle or answered, 1 prompt open, -1 failed.
     */
    public int expectedState;
    public int nextState;
    public int failState;
    /**
     * volatile because dialog callbacks write it while the pool thread polls it in savePage.
     */
    public volatile int state;
    
    public ConsentController(final ConsentHost host, final List<ConsentPage> pages, final SettingsDataSource usageStore, final ConsentStarter starter, final DialogHost dialog) {
        this.pendingPages = new ArrayDeque<ConsentPage>();
        this.sleepMs = 1000;
        this.maxAttempts = 60;
        this.retryLimit = 3;
        this.remainingRetries = 0;
        this.expectedState = 0;
        this.nextState = 1;
        this.failState = -1;
        this.state = 0;
        this.host = host;
        this.pages = pages;
        this.usageStore = usageStore;
        this.starter = starter;
        this.pageIndex = 0;
        this.dialog = dialog;
        this.pendingPages.clear();
    }
    
    /**
     * Turns loading and cancelable on if any accepted stored usage matches, by id, a required item
     * on an optional page, returning at the first match. Otherwise both flags are turned off.
     * Nothing happens when no dialog was given.
     */
    public final void updateConsentState() {
        if (this.dialog == null) {
            return;
        }
        for (final SettingsPage accepted : this.usageStore.getPages()) {
            if (accepted.isAccepted()) {
                for (final ConsentPage p : this.pages) {
                    if (p.isOptional()) {
                        for (final ConsentPage.ConsentItem i : p.getItems()) {
                            if (i.getId().equals(accepted.getId()) && i.isRequired()) {
                                this.dialog.setLoading(true);
                                this.dialog.setCancelable(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        this.dialog.setLoading(false);
        this.dialog.setCancelable(false);
    }

    public final void showPageIfAvailable(final int pageIndex) {
        // size < index + 1 means the index is past the last page: with 3 pages, index 3 gives 3 <
        // 4 and hands off to the starter instead of reading out of range.
        if (this.pages.size() < pageIndex + 1) {
            this.starter.startFlow();
            return;
        }
        this.showPage(pageIndex);
    }
    
    public final void saveEulaAcceptance(final ConsentPage page) {
        this.usageStore.updatePage(page.isAccepted(), page.getVersion());
    }
    public final void savePrivacyAcceptance(final ConsentPage page) {
        this.usageStore.showPage(page.isAccepted(), page.getVersion());
    }
    
    /**
     * Updates the first stored usage with the same id in place, or appends a new one, then writes
     * the whole list back. Returning state to expectedState is what releases the worker waiting in
     * savePage so it can prompt the next item.
     */
    public final void storeItemUsage(final ConsentPage.ConsentItem item) {
        final List<SettingsPage> usages = this.usageStore.getPages();
        boolean matched = false;
        for (final SettingsPage i : usages) {
            if (i.getId().equals(item.getId())) {
                matched = true;
                i.setAccepted(item.isAccepted());
                i.setVersion(item.getVersion());
                break;
            }
        }
        if (!matched) {
            usages.add(new SettingsPage(item.getId(), item.getVersion(), item.isAccepted()));
        }
        this.usageStore.setPages(usages);
        this.state = this.expectedState;
    }
    
    public final void showPage(final int index) {
        if (this.paused) {
            return;
        }
        final ConsentPage p = this.pages.get(index);
        this.host.showNextPage(p);
    }
    
    /**
     * Shared by acceptUrl and decline. An empty key is ignored and an unknown key throws
     * IllegalArgumentException. Declining the EULA closes the flow without saving or advancing. On
     * an optional page only the first item takes the answer, and if its id, title or description
     * is empty the call returns without saving or moving on.
     */
    public void updateAcceptance(final String url, final boolean accepted) {
        if (url.isEmpty()) {
            return;
        }
        ConsentPage matchedPage = null;
        for (final ConsentPage p : this.pages) {
            if (p.getKey().equals(url)) {
                matchedPage = p;
                break;
            }
        }
        if (matchedPage == null) {
            throw new IllegalArgumentException("the url is invalid");
        }
        if (matchedPage.isEula() && !accepted) {
            this.host.closeFlow();
            return;
        }
        if (matchedPage.isEula() || matchedPage.isPrivacyPolicy()) {
            matchedPage.setAccepted(accepted);
        }
        else if (matchedPage.isOptional()) {
            final ConsentPage.ConsentItem item = matchedPage.getFirstItem();
            if (item.getId().isEmpty() || item.getTitle().isEmpty() || item.getDescription().isEmpty()) {
                return;
            }
            item.setAccepted(accepted);
        }
        this.savePage(matchedPage);
        this.paused = false;
        this.showPageIfAvailable(++this.pageIndex);
    }
    
    /**
     * Positive and cancel fail the run, negative stores the item and returns state to idle, and
     * neutral reprompts until remainingRetries reaches 0.
     */
    public final void promptItem(final int index, final ConsentPage.ConsentItem item) {
        this.dialog.show(item.isAccepted(), item.getTitle(), new DialogHost.DialogListener() {
            @Override
            public void onPositive() {
                ConsentController.this.state = ConsentController.this.failState;
            }
            
            @Override
            public void onNegative() {
                ConsentController.this.storeItemUsage(item);
            }
            
            @Override
            public void onNeutral() {
                ConsentController.this.remainingRetries--;
                if (ConsentController.this.remainingRetries > 0) {
                    ConsentController.this.promptItem(index, item);
                }
                else {
                    ConsentController.this.state = ConsentController.this.failState;
                }
            }
            
            @Override
            public void onCancel() {
                ConsentController.this.state = ConsentController.this.failState;
            }
        });
    }
    
    /**
     * EULA and privacy pages are saved on the calling thread; any other page goes to the pool.
     */
    public final void savePage(final ConsentPage page) {
        if (page.isEula()) {
            this.saveEulaAcceptance(page);
        }
        else if (page.isPrivacyPolicy()) {
            this.savePrivacyAcceptance(page);
        }
        else {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Locking on the controller makes two queued optional pages run one after the
                    // other instead of interleaving their prompts.
                    synchronized (ConsentController.this) {
                    boolean shouldBreak = false;
                    for (final ConsentPage.ConsentItem i : page.getItems()) {
                        // Prompts only when idle; if an earlier run left state at failState, no
                        // prompt is shown and the check after the wait stops at the first item.
                        if (ConsentController.this.state == ConsentController.this.expectedState) {
                            ConsentController.this.remainingRetries = ConsentController.this.retryLimit;
                            ConsentController.this.state = ConsentController.this.nextState;
                            ConsentController.this.promptItem(page.getItems().size(), i);
                        }
                        int attempts = 0;
                        // Wait while the prompt for this item is open, giving up after maxAttempts sleeps
                        while (ConsentController.this.state == ConsentController.this.nextState) {
                            try {
                                Thread.sleep(ConsentController.this.sleepMs);
                            }
                            catch (InterruptedException e) {
                                shouldBreak = true;
                                break;
                            }
                            catch (Throwable e) {
                                if (++attempts >= ConsentController.this.maxAttempts) {
                                    shouldBreak = true;
                                    break;
                                }
                                throw e;
                            }
                            // Counts each completed sleep; at 60 the wait gives up and the run
                            // stops without resetting the dialog.
                            if (++attempts >= ConsentController.this.maxAttempts) {
                                shouldBreak = true;
                                break;
                            }
                        }
                        // A failure or a timeout ends the loop over items, so later items stay
                        // unprompted.
                        shouldBreak = (ConsentController.this.state == ConsentController.this.failState || shouldBreak);
                        if (shouldBreak) {
                            break;
                        }
                    }
                    // Only once every item was answered is the dialog reset and its flags
                    // recomputed from the stored usages.
                    if (!shouldBreak) {
                        ConsentController.this.dialog.reset();
                        ConsentController.this.updateConsentState();
                    }
                    }
                }
            });
        }
    }

    @Override
    public void selectCountry(final int countryIndex) {
        // countryIndex must be within the configured locales. The stored title is that locale's
        // country code.
        final ArrayList<Locale> locales = AgreementConfigHolder.getInstance().getConfig().getLocales();
        this.usageStore.setTitle(locales.get(countryIndex).getCountry());
    }
    
    /**
     * Applies answers to items by position, but only when the list sizes match; on a mismatch no
     * item changes, yet the page is still saved and the flow advances. An item with an empty id,
     * title or description returns early, leaving the earlier items updated but nothing saved.
     */
    @Override
    public void acceptItems(final String url, final List<Boolean> detailList) {
        if (url.isEmpty()) {
            return;
        }
        ConsentPage matchedPage = null;
        for (final ConsentPage p : this.pages) {
            if (p.getKey().equals(url)) {
                matchedPage = p;
                break;
            }
        }
        if (matchedPage == null) {
            throw new IllegalArgumentException("the url is invalid");
        }
        if (matchedPage.getItems().size() == detailList.size()) {
            for (int i = 0; i < detailList.size(); ++i) {
                final ConsentPage.ConsentItem item = matchedPage.getItems().get(i);
                if (item.getId().isEmpty() || item.getTitle().isEmpty() || item.getDescription().isEmpty()) {
                    return;
                }
                item.setAccepted(detailList.get(i));
            }
        }
        this.savePage(matchedPage);
        this.paused = false;
        this.showPageIfAvailable(++this.pageIndex);
    }
    
    @Override
    public void acceptUrl(final String url) {
        this.updateAcceptance(url, true);
    }
    
    @Override
    public void pause() {
        this.paused = true;
    }
    
    @Override
    public void decline(final String url) {
        this.updateAcceptance(url, false);
    }
    
    @Override
    public void start() {
        if (this.usageStore.getName().isEmpty()) {
            final ConsentPage p = this.pages.get(this.pageIndex);
            this.host.showPage(p);
        }
        else {
            this.showPageIfAvailable(this.pageIndex);
        }
    }
}
