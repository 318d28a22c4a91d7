/*
 * Survey session state: queries for active, finished, paused, and first or last question; per-qid
 * answered checks; a current-question setter; and reset.
 */
package app.dialog3;

import java.util.List;

/**
 * Interface for survey session state management.
 */
public interface SurveySession {
    boolean isActive();
    boolean isFinished();
    boolean isFirstQuestion();
    boolean isLastQuestion();
    boolean isPaused();
    void setCurrentQuestion(String qid);
    boolean isQuestionAnswered(String qid);
    boolean containsAll(List<String> list);
    boolean hasAnswer(String qid2);
    void reset();
}
