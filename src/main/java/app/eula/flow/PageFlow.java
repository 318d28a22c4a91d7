package app.eula.flow;

import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import app.dialog4.VersionedName;
import app.dialog4.DialogHost;
import app.settings.SettingsDataSource;
import app.settings.SettingsPage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EULA pages flow.
 */
public class PageFlow {

    /**
     * List of EULA items according to current configuration.
     */
    public List<FlowItem> items;

    /**
     * Current active item from {@code items} defined by index.
     */
    public int index = -1;

    /**
     * Interface for the settings update.
     */
    public SettingsDataSource preferences;

    /**
     * Callback that is called on complete and on step.
     */
    public FlowListener listener;
    public VersionedName positiveLabel;
    public VersionedName negativeLabel;
    public DialogHost adController;
    // Number of retries of the dialog checks, limited by maxAttempts.
    public int attempts = 0;
    public int maxAttempts = 3;

    /**
     * Constructor.
     * @param listener callback for flow.
     * @param preferences stored consent settings.
     * @param adController - Alerts Dialog Controller.
     */
    public PageFlow(FlowListener listener, SettingsDataSource preferences, DialogHost adController) {
        // Items come from the shared agreement configuration, one FlowItem per configured item in
        // list order; a null list gives an empty flow.
        this.listener = listener;

        List<FlowItem> items = new ArrayList<>();
        List<AgreementItem> itms = AgreementConfigHolder.getInstance().getConfig().getItems();
        if (itms == null) {
            this.items = new ArrayList<>();
        } else {
            int i = 0;
            for (AgreementItem itm : itms) {
                // Keys are positional, so the third configured item gets "PP_USAGE_ID_2".
                // advance() matches incoming callbacks against these keys.
                items.add(new FlowItem(String.format("PP_USAGE_ID_%s", i), itm.getLink(), itm.isRequired(),
                        itm.getPolicy(), itm.getOptions()));
                i++;
            }
            this.items = items;
        }

        this.preferences = preferences;
        positiveLabel = AgreementConfigHolder.getInstance().getConfig().getPositiveLabel();
        negativeLabel = AgreementConfigHolder.getInstance().getConfig().getNegativeLabel();
        this.adController = adController;
    }

    /**
     * Current active item from {@code items} defined by index.
     * @return current item.
     */
    public FlowItem currentItem() {
        // Returns null before the flow starts (index -1) and once index has moved past the last
        // item.
        if (index >= 0 && items.size() > index) {
            return items.get(index);
        }
        return  null;
    }

    /**
     * Checks if current item is the last.
     * @return {@code true} when current is the last, {@code false} otherwise.
     */
    public boolean isLast() {
        return index == items.size() - 1;
    }

    /**
     * Moves current item back in the list of items.
     */
    public void moveBack() {
        // No bounds check; an index outside the list makes currentItem() return null.
        index--;
    }

    /**
     * Proceeds to the next item or stops if current was the last one.
     * @param key current item key.
     * @param values values for current items' options.
     */
    public void advance(String key, Map<String, Boolean> values) {
        //key is null when LaunchStage traverse uses and -1 when the flow has just been started
        if (key == null && index != -1) {
            // A null key is accepted only while the flow has not started, so a repeated launch
            // proceed is ignored.
            return;
        }

        //makes sure that callback is the expected one
        if (key != null && (index == -1 || index >= items.size() || !key.equals(items.get(index).getKey()))) {
            // Callbacks whose key is not the current item's key are dropped. A non-null key before
            // start is dropped as well.
            return;
        }

        // The index moves first, so the values passed in belong to the item at index - 1, the page
        // just left.
        index++;

        // On the first step there is no previous item, so the values passed in are discarded.
        if (index == 0 && !items.isEmpty()) {
            listener.onStep();
        } else if (index < items.size()) {
            listener.onStep();
            items.get(index - 1).putValues(values);
        } else {
            // With an empty item list the flow ends at index 0 and there is nothing to store.
            if (index > 0) {
                items.get(index - 1).putValues(values);
            }

            // The dialog checks run only while the dialog is showing. The retry counter is reset
            // for each completion.
            if (adController.isShowing()) {
                attempts = 0;
                runAdChecks();
            }

            updateState();
        }
    }

    /**
     * Proceeds to the next item or stops if current was the last one. Values are set to {@code enabled} value.
     * @param key current item key
     * @param enabled values for current items' options.
     */
    public void advanceWith(String key, boolean enabled) {
        // The single value is stored under a null key. FlowItem lookups never match a null key, so
        // they return their defaults for it.
        advance(key, new HashMap<String, Boolean>() {{put(null, enabled);}});
    }

    /**
     * Updates the stored settings when flow is over.
     */
    public final void updateState() {
        preferences.updatePage(true, negativeLabel.getResId());
        preferences.showPage(true, positiveLabel.getResId());
        preferences.setEnabled(true);
        List<SettingsPage> pages = new ArrayList<>();
        // Sticky flag. Once any flagged option is true it stays true. For example, flagged values
        // false, true, false give true.
        boolean disabledOrPrivacy = false;
        for (FlowItem item: items) {
            for (Map.Entry<String, Boolean> entry: item.getValues().entrySet()) {
                pages.add(new SettingsPage(entry.getKey(), item.getIndexFor(entry.getKey()), entry.getValue()));
                if (item.isFlagged(entry.getKey())) {
                    if (disabledOrPrivacy || entry.getValue()) {
                        disabledOrPrivacy = true;
                    } else {
                        disabledOrPrivacy = false;
                    }
                }
            }
        }
        preferences.setPages(pages);
        adController.reset();
        adController.setLoading(disabledOrPrivacy);
        adController.setCancelable(disabledOrPrivacy);
        // The listener is notified only after the settings and dialog state are updated.
        listener.onComplete();
    }

    /**
     * Marks every recorded option false and locks the dialog, without notifying the listener.
     */
    public final void disableAll() {
        List<SettingsPage> pages = new ArrayList<>();
        for (FlowItem item: items) {
            for (Map.Entry<String, Boolean> entry: item.getValues().entrySet()) {
                pages.add(new SettingsPage(entry.getKey(), item.getIndexFor(entry.getKey()), false));
            }
        }

        preferences.setPages(pages);
        adController.setLoading(false);
        adController.setCancelable(false);
    }

    /**
     * One dialog is shown per recorded option value. A neutral answer reruns the whole set,
     * sharing one attempts counter.
     */
    public final void runAdChecks() {
        for (FlowItem item: items) {
            for (Map.Entry<String, Boolean> entry: item.getValues().entrySet()) {
                adController.show(entry.getValue(), item.getValueFor(entry.getKey()), new DialogHost.DialogListener() {
                    @Override
                    public void onPositive() {
                        disableAll();
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onNeutral() {
                        attempts++;
                        // With maxAttempts 3, neutral answers 1 to 3 rerun the checks and the
                        // fourth disables everything.
                        if (attempts <= maxAttempts) {
                            runAdChecks();
                        } else {
                            disableAll();
                        }
                    }

                    @Override
                    public void onCancel() {
                        disableAll();
                    }
                });
            }
        }
    }
}
