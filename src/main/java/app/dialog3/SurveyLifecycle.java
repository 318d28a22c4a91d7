/*
 * Start and finish hooks for a survey, as two no-argument methods.
 */
package app.dialog3;

public interface SurveyLifecycle {
    void start();
    void finish();
}
