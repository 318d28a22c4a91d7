package app.dialog3;

import java.util.List;

import ad.radio.view.QuestionType;

/**
 * Interface representing a single question within a survey response.
 */
public interface SurveyQuestion {
    /**
     * Returns the question text or label.
     */
    String getTitle();

    /**
     * Returns whether the question is required.
     */
    boolean isRequired();

    /**
     * Returns the list of selectable options.
     */
    List<String> getOptions();

    /**
     * Returns the type descriptor of the question.
     */
    QuestionType getValidator();

    /**
     * Returns the question ID.
     */
    String getQid();

    /**
     * Returns the list of choices of the question.
     */
    List<String> getChoices();
}
