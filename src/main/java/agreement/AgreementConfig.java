/*
 * Describes an agreement screen: the items, two versioned links, the text fields, the locales and
 * an enabled flag, all assembled by Builder. The constructor reads the builder through its static
 * accessors and creates a VersionedName link only when that link's label is non-null. Many getters
 * are aliases that return the same field under different names. getAllLabels and getAgreementIds
 * flatten the options of every item into one list.
 */
package agreement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.dialog4.VersionedName;

public class AgreementConfig {
    public final List<AgreementItem> items;
    public final boolean enabled;
    public final String title;
    public final String footer;
    public final String subtitle;
    public final VersionedName primaryLink;
    public final VersionedName secondaryLink;
    /**
     * Not final, unlike the other fields, and there is no setter for it in this class.
     */
    public ArrayList<Locale> locales;
    public final CharSequence description;

    public AgreementConfig(Builder builder) {
        // Built only if setPrimaryInfo gave a non-null label. For example,
        // setPrimaryInfo("Privacy", "x", 2) yields VersionedName("Privacy", 2). With a null label
        // the link stays null and the version is ignored.
        this.primaryLink = Builder.getPrimaryLabel(builder) == null ? null : new VersionedName(Builder.getPrimaryLabel(builder), Builder.getPrimaryVersion(builder));
        // The secondary link takes its name from the builder's title and its version from
        // setTitleFooterVersion, and it is null when that title is null.
        this.secondaryLink = Builder.getTitle(builder) != null ? new VersionedName(Builder.getTitle(builder), Builder.getSecondaryVersion(builder)) : null;
        this.enabled = Builder.isEnabled(builder);
        // The values move across as follows: title takes the footer from setTitleFooterVersion,
        // subtitle takes the secondaryLabel from setPrimaryInfo, and footer takes the setName
        // value.
        this.title = Builder.getFooter(builder);
        this.subtitle = Builder.getSecondaryLabel(builder);
        this.footer = Builder.getName(builder);
        // Lists are stored by reference, so later changes to the caller's list appear here.
        this.items = Builder.getItems(builder);
        this.locales = Builder.getLocales(builder);
        this.description = Builder.getDescription(builder);
    }


    public final VersionedName getSecondaryLink() {
        return this.secondaryLink;
    }

    /**
     * getEula and getNegativeLabel both return the same link as getSecondaryLink.
     */
    public VersionedName getEula() {
        return this.secondaryLink;
    }

    public VersionedName getNegativeLabel() {
        return this.secondaryLink;
    }

    public String getTitle() {
        return this.title;
    }


    public ArrayList<Locale> getLocales() {
        return this.locales;
    }

    /**
     * Alias of getLocales.
     */
    public ArrayList<Locale> getCountries() {
        return this.locales;
    }


    public final VersionedName getPrimaryLink() {
        return this.primaryLink;
    }

    /**
     * getPrivacyPolicy and getPositiveLabel both return the same link as getPrimaryLink.
     */
    public VersionedName getPrivacyPolicy() {
        return this.primaryLink;
    }

    public VersionedName getPositiveLabel() {
        return this.primaryLink;
    }

    public String getFooter() {
        return this.footer;
    }

    /**
     * Alias of getFooter, which holds the setName value.
     */
    public String getNextButtonText() {
        return this.footer;
    }

    public String getSubtitle() {
        return this.subtitle;
    }


    /**
     * Returns an empty list when there are no items, and skips items whose options are null. For
     * example, items with options [a, b] and [c] give [a, b, c].
     */
    public List<String> getAllLabels() {
        List<AgreementItem> list = this.items;
        List<String> arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        Iterator<AgreementItem> it = this.items.iterator();
        while (it.hasNext()) {
            List<EulaItem> eulaItems = it.next().getOptions();
            if (eulaItems == null) {
                continue;
            } else {
                for (EulaItem option : eulaItems) {
                    arrayList.add(option.getLabel());
                }
            }
        }

        return arrayList;
    }


    /**
     * The opt-in agreement id of every option across all items, in order; empty without items.
     */
    public List<String> getAgreementIds() {
        List<String> ids = new ArrayList<>();
        if (this.items != null) {
            for (AgreementItem item : this.items) {
                // An item with null options adds nothing instead of throwing.
                if (item.getOptions() != null) {
                    for (EulaItem option : item.getOptions()) {
                        ids.add(option.getAgreementId());
                    }
                }
            }
        }
        return ids;
    }

    public List<AgreementItem> getItems() {
        return this.items;
    }

    /**
     * getAgreementItems and getEulaItems are aliases of getItems.
     */
    public List<AgreementItem> getAgreementItems() {
        return this.items;
    }

    public List<AgreementItem> getEulaItems() {
        return this.items;
    }

    public CharSequence getDescription() {
        return this.description;
    }


    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Alias of isEnabled.
     */
    public boolean isEulaEnabled() {
        return this.enabled;
    }

    /**
     * Defaults are -1 for both versions and false for enabled. No setter changes enabled, so only
     * direct field assignment can make a built config enabled.
     */
    public static class Builder {
        public String title;
        public String footer;
        public String name;
        public int secondaryVersion = -1;
        public CharSequence description;
        public String primaryLabel;
        public boolean enabled = false;
        public List<AgreementItem> items;
        public ArrayList<Locale> locales;
        public int primaryVersion = -1;
        public String secondaryLabel;

        /**
         * Title and footer are assigned before the version is checked, so they stay set even if
         * checkVersion throws.
         */
        public Builder setTitleFooterVersion(String title, String footer, int secondaryVersion) {
            this.title = title;
            this.footer = footer;
            this.secondaryVersion = checkVersion(secondaryVersion);
            return this;
        }


        public Builder setLocales(ArrayList<Locale> locales) {
            this.locales = locales;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setItems(List<AgreementItem> items) {
            this.items = items;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPrimaryInfo(String primaryLabel, String secondaryLabel, int primaryVersion) {
            this.primaryLabel = primaryLabel;
            this.secondaryLabel = secondaryLabel;
            this.primaryVersion = checkVersion(primaryVersion);
            return this;
        }

        /**
         * Returns zero or positive versions unchanged, so 3 gives 3. A negative value such as -1
         * throws IllegalArgumentException.
         */
        public static int checkVersion(int version) {
            int i = version < 0 ? 1 : 0;
            if (i != 0) {
                throw new IllegalArgumentException("a version number must be positive value");
            }
            return version;
        }

        /**
         * Works on an empty builder too: the resulting config has null links and lists and is
         * disabled.
         */
        public AgreementConfig build() {
            return new AgreementConfig(this);
        }

        /**
         * These static accessors exist for the AgreementConfig constructor, which reads each
         * builder field through them.
         */
        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static List getItems(Builder builder) {
            return builder.items;
        }

        public static ArrayList getLocales(Builder builder) {
            return builder.locales;
        }

        public static String getFooter(Builder builder) {
            return builder.footer;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }

        public static CharSequence getDescription(Builder builder) {
            return builder.description;
        }

        public static String getSecondaryLabel(Builder builder) {
            return builder.secondaryLabel;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getPrimaryLabel(Builder builder) {
            return builder.primaryLabel;
        }

        public static int getSecondaryVersion(Builder builder) {
            return builder.secondaryVersion;
        }

        public static int getPrimaryVersion(Builder builder) {
            return builder.primaryVersion;
        }
    }
}
