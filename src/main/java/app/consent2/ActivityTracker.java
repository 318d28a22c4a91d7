package app.consent2;

/**
 * Switches the app's analytics on or off as the agreed usages allow (the application).
 */
public interface ActivityTracker {
    void setAnalyticsEnabled(boolean enabled);
}
