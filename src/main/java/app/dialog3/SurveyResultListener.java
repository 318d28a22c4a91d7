package app.dialog3;

import ad.radio.view.QuestionType;

public interface SurveyResultListener {
    /**
     * Receives each result typed as QuestionType.AttributeValue.
     */
    void onResult(QuestionType.AttributeValue result);
}
