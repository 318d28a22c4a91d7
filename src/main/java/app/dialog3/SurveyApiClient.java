/*
 * Survey API calls taking JSON parameters; fetchQuestions and submitSurvey answer through a
 * Function1 callback, while postAnswer takes none.
 */
package app.dialog3;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Interface for survey API client.
 */
public interface SurveyApiClient {
    void fetchQuestions(JSONObject params, Function1 callback);
    void postAnswer(JSONObject params);
    void submitSurvey(JSONObject params, Function1 callback);
    void clear();

}
