package app.eula.flow;

import agreement.EulaButtonLabels;
import agreement.EulaItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings item.
 */
public class FlowItem {

    public String url = "";
    public String key = "";
    public boolean required = false;
    public EulaButtonLabels condition = null;
    public List<EulaItem> options = null;
    /**
     * Starts empty and is filled by putValues.
     */
    public Map<String, Boolean> values = new HashMap<>();

    /**
     * Constructs item.
     * @param key unique key.
     * @param url page URL.
     * @param required {@code true} if item is required.
     * @param options options for this item.
     */
    public  FlowItem(String key, String url, boolean required, EulaButtonLabels condition, List<EulaItem> options) {
        this.key = key;
        this.url = url;
        this.required = required;
        this.condition = condition;
        this.options = options;
    }

    /**
     * Returns current item values.
     * @return values.
     */
    public Map<String, Boolean> getValues() {
        return values;
    }

    /**
     * Returns page URL.
     * @return page URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns unique key.
     * @return unique key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns {@code true} when item is required, {@code false} otherwise.
     * @return {@code true} when item is required, {@code false} otherwise.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Returns list item with multiple options or not.
     * @return {@code true} list item with multiple options, {@code false} list item with one option
     */
    public boolean isMultiOption() {
        // An empty option list also counts as multi-option.
        return options.size() != 1;
    }

    /**
     * Returns option text.
     * @param key option key.
     * @return option text.
     */
    public String getTextFor(String key) {
        // Each lookup scans every option, so on a duplicate key the last match wins. A missing key
        // gives the default: "" here, "" for value, -1 for index and false for flag.
        String text = "";
        for (EulaItem option: options) {
            // A null key never equals an option key, so null lookups return the default.
            if (option.getKey().equals(key)) {
                text = option.getText();
            }
        }
        return text;
    }

    /**
     * Returns option value.
     * @param key option key.
     * @return option value.
     */
    public String getValueFor(String key) {
        String value = "";
        for (EulaItem option: options) {
            if (option.getKey().equals(key)) {
                value = option.getValue();
            }
        }
        return value;
    }

    /**
     * Returns option index.
     * @param key option key.
     * @return option index.
     */
    public int getIndexFor(String key) {
        int index = -1;
        for (EulaItem option: options) {
            if (option.getKey().equals(key)) {
                index = option.getIndex();
            }
        }
        return index;
    }

    /**
     * Returns option flag.
     * @param key option key.
     * @return option flag.
     */
    public boolean isFlagged(String key) {
        boolean flag = false;
        for (EulaItem option: options) {
            if (option.getKey().equals(key)) {
                flag = option.isFlagged();
            }
        }
        return flag;
    }

    /**
     * Returns item condition.
     * @return item condition.
     */
    public EulaButtonLabels getCondition() {
        return condition;
    }

    /**
     * Update values of options with passed values
     * @param nextPageValues values of options
     */
    public void putValues(Map<String, Boolean> nextPageValues) {
        // Merges into the existing values. Same keys are overwritten and keys are never removed.
        this.values.putAll(nextPageValues);
    }

    /**
     * Returns key of option from this page.
     * @return option key.
     */
    public String getFirstKey() {
        // An empty option list yields "" as the key.
        return options.size() > 0 ? options.get(0).getKey() : "";
    }

    /**
     * Returns keys of options.
     *
     */
    public List<String> getKeys() {
        List<String> list = new ArrayList<>();
        for (EulaItem item : options) {
            list.add(item.getKey());
        }
        return list;
    }
}
