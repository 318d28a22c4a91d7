/*
 * Sets and returns the SurveyQuestion held as an answer.
 */
package app.dialog3;

public interface AnswerHolder {
    void setAnswer(SurveyQuestion answer);
    SurveyQuestion getAnswer();
}
