/*
 * Supplies the survey as a ConditionResult through one getSurvey call.
 */
package app.dialog3;

public interface SurveyProvider {
    ConditionResult getSurvey();
}
