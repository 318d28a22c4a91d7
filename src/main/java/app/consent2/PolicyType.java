package app.consent2;

/**
 * The rows of the About-this-app list, each with the key its menu item carries. A usage item's key
 * is its type's key followed by the usage and item ids.
 */
public enum PolicyType {
    Version("version"),
    License("license"),
    CountryAndRegion("country_and_region"),
    Eula("eula"),
    PP("pp"),
    ElvoLinTitle("pp_usage_title"),
    ElvoLinItem("pp_usage_item_"),
    FranceAccessibility("france_accessibility"),
    ChinaRegistrationSystem("china_registration_system"),
    LogUUID("log_uuid");

    private final String key;

    PolicyType(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * The type with this key, else the usage-item type when the key starts with its prefix, else
     * null.
     */
    public static PolicyType fromKey(String key) {
        for (PolicyType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return key != null && key.startsWith(ElvoLinItem.key) ? ElvoLinItem : null;
    }
}
