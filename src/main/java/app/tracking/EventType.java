package app.tracking;

/**
 * Event kinds, each paired with a camelCase tag string that differs from its constant name.
 */
public enum EventType {
    LAUNCH("launch"),
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    TERMINATION("termination"),
    MOBILE_DEVICE_PROPERTY("mobileDeviceProperty"),
    RECEIVED_BAR_DEVICE_LOG("receivedBARDeviceLog"),
    DISPLAYED_SCREEN("displayedScreen"),
    DISPLAYED_DIALOG("displayedDialog"),
    SELECTED_UI("selectedUI"),
    DEVICE_INTERACTION("deviceInteraction"),
    OOBE_COMPLETION("oobeCompletion"),
    SOUND_GPS_RESULT("soundGpsResult"),
    DETECTED_PUSH_NOTIFICATION("detectedPushNotification"),
    SELECTED_PUSH_NOTIFICATION("selectedPushNotification"),
    REGISTERED_DEVICE("registeredDevice"),
    DELETED_DEVICE("deletedDevice"),
    SELECTED_DEVICE("selectedDevice"),
    DEVICE_REGISTRATION_START("deviceRegistrationStart"),
    REMOTE_LAUNCH_COMPLETED("remoteLaunchCompleted"),
    ERROR("error"),
    DEVICE_SETTINGS("deviceSettings"),
    DEVICE_SETTINGS_ARRAY_STRINGS("deviceSettingsArrayStrings"),
    TAP_HELP("tapHelp"),
    SPEAKER_CONNECTED("speakerConnected"),
    DDL_REDIRECT("ddlRedirect")
    ;

    /**
     * getTag exposes this string, not name(), as each event's text form.
     */
    public final String tag;

    EventType(String tag) {
        this.tag = tag;
    }

    /**
     * Builds a fresh array on every call, listing all 25 constants in declaration order. A caller
     * may change the result without affecting other callers. A new constant appears here only if
     * it is added to this list too.
     */
    public static EventType[] allValues() {
        return new EventType[] {
            LAUNCH,
            FOREGROUND,
            BACKGROUND,
            TERMINATION,
            MOBILE_DEVICE_PROPERTY,
            RECEIVED_BAR_DEVICE_LOG,
            DISPLAYED_SCREEN,
            DISPLAYED_DIALOG,
            SELECTED_UI,
            DEVICE_INTERACTION,
            OOBE_COMPLETION,
            SOUND_GPS_RESULT,
            DETECTED_PUSH_NOTIFICATION,
            SELECTED_PUSH_NOTIFICATION,
            REGISTERED_DEVICE,
            DELETED_DEVICE,
            SELECTED_DEVICE,
            DEVICE_REGISTRATION_START,
            REMOTE_LAUNCH_COMPLETED,
            ERROR,
            DEVICE_SETTINGS,
            DEVICE_SETTINGS_ARRAY_STRINGS,
            TAP_HELP,
            SPEAKER_CONNECTED,
            DDL_REDIRECT
        };
    }

    public String getTag() {
        return tag;
    }
}
