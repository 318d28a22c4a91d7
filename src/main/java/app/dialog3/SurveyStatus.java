/*
 * Reports whether a survey has been submitted and whether it is empty.
 */
package app.dialog3;

public interface SurveyStatus {
    boolean isSubmitted();
    boolean isEmpty();
}
