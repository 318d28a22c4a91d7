/*
 * Turns an agreement response body into an AgreementResult and maps HTTP status codes to
 * ResultStatus values. Broken input is reported by a null return, never by an exception. That
 * covers a missing "agreement" or "ids" object, a wrong value type, and any JSONException or
 * IllegalArgumentException raised while parsing. "attributes" may be absent, but if present it
 * must be well formed.
 */
package consent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static final String TAG = "o";

    public static AgreementResult parseResponse(String responseString){
        if (responseString == null) {
            return null;
        }

        try {
            JSONObject responseJson = new JSONObject(responseString);
            // getJSONObject and the typed getters throw JSONException when a key is missing or has
            // the wrong type; the catch below turns that into null.
            JSONObject agreementJson = responseJson.getJSONObject("agreement");
            boolean isAgreed = agreementJson.getBoolean("is_agreed");
            long requestedAt = agreementJson.getLong("requested_at");
            Map<String, String> attributes = null;
            // An absent "attributes" leaves the map null, but a malformed one rejects the whole
            // response.
            if (responseJson.has("attributes")) {
                attributes = parseAttributes(responseJson.getJSONObject("attributes"));
                if (attributes == null) {
                    return null;
                }
            }
            MatchingInfo matchingInfo = parseMatchingInfo(responseJson.getJSONObject("ids"));
            if (matchingInfo == null) {
                return null;
            }

            return new AgreementResult(isAgreed, requestedAt, attributes, matchingInfo);
        } catch (JSONException | IllegalArgumentException e) {
            LogHelper.getLogger().exception(TAG, "response body is broken", e);
            return null;
        }
    }

    public static MatchingInfo parseMatchingInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        MatchingInfo m = new MatchingInfo();
        for (final Iterator it = json.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                final Object obj = json.get(key);
                // Only strings and integral numbers are kept; Integer values are widened to long,
                // while doubles, booleans, nested objects and JSON null reject the whole ids
                // object.
                if (obj instanceof String) {
                    m.putString(key, (String) obj);
                } else if (obj instanceof Long) {
                    m.putLong(key, (Long) obj);
                } else if (obj instanceof Integer) {
                    m.putLong(key, (Integer) obj);
                } else {
                    LogHelper.getLogger().error(TAG, "object type error");
                    return null;
                }
            } catch (JSONException e) {
                LogHelper.getLogger().exception(TAG, "json error at MatchingInfo", e);
                return null;
            }
        }
        return m;
    }

    public static Map<String, String> parseAttributes(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> attributes = new HashMap<>();
        for (final Iterator it = json.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            Object value;
            try {
                value = json.get(key);
            } catch (JSONException e) {
                LogHelper.getLogger().exception(TAG, "json error at Attributes", e);
                return null;
            }
            if (value instanceof String) {
                attributes.put(key, (String) value);
            } else if (JSONObject.NULL == value) {
                attributes.put(key, null);
            } else {
                LogHelper.getLogger().error(TAG, "Attributes is broken(value is not String)");
                return null;
            }
        }
        return attributes;
    }

    public static ResultStatus toResultStatus(int statusCode, String method) {
        LogHelper.getLogger().debug(TAG, "statusCode: " + statusCode);
        // 200 is the only success code, so 201 or 204 map to FAILURE; 404 is NOT_FOUND for GET or
        // PATCH but FAILURE for POST; 401 and 403 both give UNAUTHORIZED.
        switch (statusCode) {
            case 200:
                return ResultStatus.SUCCESS;
            case 404:
                if ("GET".equals(method) || "PATCH".equals(method)) {
                    return ResultStatus.NOT_FOUND;
                }
                return ResultStatus.FAILURE;
            case 401:
            case 403:
                return ResultStatus.UNAUTHORIZED;
            default:
                return ResultStatus.FAILURE;
        }
    }


}
