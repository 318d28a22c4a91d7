/*
 * Holds one info item, such as a questionnaire, with its display flags, category, URL data and the
 * answers it expects. The constructor parses the expected answers from a JSON object of string
 * arrays. matchesExpectedAnswers then tests a user's answers against them, and
 * getUrlWithQueryParam looks up the URL's OpenUrlOperation to attach a client id. Only visible and
 * enabled can change after construction.
 */
package app.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class QuestionnaireInfo {
    public static final String TAG = "e";

    public final String id;
    public boolean visible;
    public boolean enabled;
    public final String title;
    public final InfoCategory type;
    /**
     * Maps each question id to its accepted values. It is null when the JSON was absent or failed
     * to parse, and then matchesExpectedAnswers returns false.
     */
    public final Map<String, List<String>> expectedAnswers;

    /**
     * Maps an exact URL string to the operation that adds a client id to it.
     */
    public final Map<String, OpenUrlOperation> urlAccessTypes;

    public final String extra;
    public final String url;
    public final Map<String, String> params;
    public final Object data;

    public QuestionnaireInfo(final String id, final boolean enabled, final boolean visible, final String title,
                      final InfoCategory type, final String expAnsJsonStr, final Map<String, OpenUrlOperation> urlAccessTypes,
                      final String url, final String extra, final Map<String, String> params, final Object data) {

        this.id = id;
        this.enabled = enabled;
        this.visible = visible;
        this.title = title;
        this.type = type;
        // Parsed here, so a bad JSON string leaves expectedAnswers null instead of failing
        // construction.
        this.expectedAnswers = parseExpectedAnswers(expAnsJsonStr);
        this.urlAccessTypes = urlAccessTypes;

        this.url = url;
        this.extra = extra;
        this.params = params;
        this.data = data;
    }

    public InfoCategory getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getId() {
        return this.id;
    }

    public String getExtra() {
        return this.extra;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public Object getData() {
        return data;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Looks up targetUrl by exact string. A URL with no entry is returned unchanged; otherwise the
     * operation's result is returned, which can be null.
     */
    public String getUrlWithQueryParam(final String targetUrl, final OpenUrlOperation.ValueProvider valueProvider) {

        Logger.debug(TAG, "getUrlWithQueryParam " + "urlAccessTypeMap=" + this.urlAccessTypes.keySet());
        final OpenUrlOperation operationType = this.urlAccessTypes.get(targetUrl);
        if (null == operationType) {
            Logger.debug(TAG, "no operation the QueryParam. return raw url.");
            return targetUrl;
        }

        return operationType.createQueryParameter(targetUrl, valueProvider);
    }

    /**
     * True only when every expected question has an answer list sharing at least one value with
     * its expected list; extra answered questions are ignored. With expected {q1:[a,b]}, answers
     * {q1:[b,c]} match on b, while {q1:[c]} or answers without q1 give false.
     */
    public boolean matchesExpectedAnswers(Map<String, ? extends List<String>> ansMap) {
        Logger.debug(TAG, "isMatchExpAns()");

        // No expectations means no match, never a vacuous true.
        if (null == expectedAnswers || 0 == expectedAnswers.size()) {
            return false;
        }

        Logger.debug(TAG, "ansMap=" + ansMap + ", expAnsMap=" + expectedAnswers);

        for (final String qId : expectedAnswers.keySet()) {
            final List<String> qExpAnsValues = expectedAnswers.get(qId);
            final List<String> qAnsValues = ansMap.get(qId);

            Logger.debug(TAG, "check q=" + qId + ", qAnsValues=" + qAnsValues + ", qExpAnsValues=" + qExpAnsValues);
            if (null == qAnsValues || null == qExpAnsValues) {
                Logger.warn(TAG, "invalid ans/expAns values!! ");

                return false;
            }

            // Copied first so that retainAll leaves the stored expected list unchanged.
            final List<String> intersection = new ArrayList<>(qExpAnsValues);
            intersection.retainAll(qAnsValues);
            Logger.debug(TAG, "Intersection = " + intersection);

            if (intersection.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null for a null string, for invalid JSON, or when any key's value is not an array;
     * one bad key discards the whole map.
     */
    public final Map<String, List<String>> parseExpectedAnswers(final String expAnsJsonStr) {
        if (null == expAnsJsonStr) {
            return null;
        }

        final JSONObject rootObj = parseJsonObject(expAnsJsonStr);

        if (null == rootObj) {
            return null;
        }

        final Map<String, List<String>> result = new HashMap<>();
        try {
            final Iterator<String> keys = rootObj.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                result.put(key, parseStringList(rootObj.getJSONArray(key)));
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "JSON construction failed! jsonStr: " + rootObj);
            return null;
        }


        return result;
    }

    /**
     * Returns null instead of throwing when the string is not a valid JSON object.
     */
    public final JSONObject parseJsonObject(String jsonStr) {
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rootObj;
    }

    /**
     * An element whose getString fails is skipped, so the list can be shorter than the array.
     */
    public final List<String> parseStringList(final JSONArray jsonArray) {
        final List<String> nameList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                nameList.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nameList;
    }
}
