package app.dialog3;

/**
 * Interface for recording and removing answers by storage key.
 */
public interface AnswerRecorder {

    /**
     * Records an answer for the given view using the specified storage key.
     *
     * @param view           the view containing the answer to record
     * @param surveyQuestion the storage key for the answer
     */
    void recordAnswer(CheckableView view, String surveyQuestion);

    /**
     * Removes a recorded answer for the given view using the specified storage key.
     *
     * @param view           the view whose answer should be removed
     * @param surveyQuestion the storage key
     */
    void removeAnswer(CheckableView view, String surveyQuestion);
}
