package app.dialog3;

import ad.radio.view.ElementType;

public interface SurveyResultListener {
    /**
     * Receives each result typed as ElementType.AttributeValue.
     */
    void onResult(ElementType.AttributeValue result);
}
