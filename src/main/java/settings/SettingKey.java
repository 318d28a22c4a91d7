package settings;

/**
 * The keys SettingsStore keeps, each with the type of its value.
 */
public enum SettingKey {
    AdId(String.class),
    PushNotification_Received_MessageId(String.class);

    private final Class<?> valueType;

    SettingKey(Class<?> valueType) {
        this.valueType = valueType;
    }

    public Class<?> getValueType() {
        return valueType;
    }
}
