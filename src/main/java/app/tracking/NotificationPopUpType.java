package app.tracking;

/**
 * Pop-up kinds, each with an id equal to its constant name. allValues returns both constants in a
 * new array, with unknown first.
 */
public enum NotificationPopUpType {
    unknown("unknown"),
    screenNotificationPopUpDialog("screenNotificationPopUpDialog");

    public final String id;

    NotificationPopUpType(String id) {
        this.id = id;
    }

    public static NotificationPopUpType[] allValues() {
        return new NotificationPopUpType[] {
            unknown,
            screenNotificationPopUpDialog
        };
    }

    public String getId() {
        return id;
    }
}
