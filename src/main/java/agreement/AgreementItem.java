/*
 * One agreement entry holding base URL, link, text, a required flag, button labels and a list of
 * options. getType chooses the display type from the number of options. Several getters are
 * aliases for the same fields.
 */
package agreement;

import java.util.ArrayList;
import java.util.List;

public class AgreementItem {
    /**
     * Starts empty; the constructor does not set it.
     */
    public String tag = "";
    public String text;
    public boolean required;
    public ArrayList<EulaItem> options;
    public String baseUrl;
    public String link;
    public EulaButtonLabels policy;


    public AgreementItem(String baseUrl, String link, String text, boolean required, EulaButtonLabels policy, ArrayList<EulaItem> options) {
        this.baseUrl = baseUrl;
        this.link = link;
        this.text = text;
        this.required = required;
        this.policy = policy;
        this.options = options;
    }


    public List<EulaItem> getOptions() {
        return this.options;
    }

    /**
     * getEntries and getEulaItems are aliases of getOptions.
     */
    public List<EulaItem> getEntries() {
        return this.options;
    }

    public List<EulaItem> getEulaItems() {
        return this.options;
    }

    /**
     * getUrl and getLink both return link; baseUrl has no getter here.
     */
    public String getUrl() {
        return this.link;
    }

    public boolean isRequired() {
        return this.required;
    }

    public String getLink() {
        return this.link;
    }

    public EulaButtonLabels getPolicy() {
        return this.policy;
    }

    public ItemType getType() {
        // Two or more options give typeCheckbox, and zero or one give typeAgreeButton. Null
        // options throw NullPointerException here, unlike the null-checked loops in
        // AgreementConfig.
        return this.options.size() > 1 ? ItemType.typeCheckbox : ItemType.typeAgreeButton;
    }

    public String getText() {
        return this.text;
    }


    public enum ItemType {
        typeAgreeButton,
        typeCheckbox;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static ItemType[] allTypes() {
            return new ItemType[]{typeAgreeButton, typeCheckbox};
        }

        ItemType() {
        }
    }
}
