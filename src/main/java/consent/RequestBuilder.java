/*
 * Builds the JSON bodies and URL path for agreement requests. agreementRequestJson nests an
 * "agreement" object with "is_agreed" and "requested_at" beside "attributes" and "ids", while
 * attributesAndIdsJson sends only the last two. Attribute maps are checked entry by entry in
 * attributesJson before they reach either builder, and the ids come straight from a MatchingInfo.
 * buildUrlPath puts a SHA-256 hex digest of the app ID, not the raw ID, into the path.
 */
package consent;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import app.auth.ApiKeyHeader;
import app.auth.AuthHeader;
import app.util2.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    public static final String TAG = "n";

    public static JSONObject agreementJson(boolean isAgreed, long requestedAt) throws JSONException {
        JSONObject agreementJson = new JSONObject();
        agreementJson.put("is_agreed", isAgreed)
                .put("requested_at", requestedAt);
        return agreementJson;
    }

    public static JSONObject attributesJson(Map<String, String> attributes) throws JSONException {
        // A null map gives null, which both body builders turn into an empty object, so
        // "attributes" is always present in their output.
        if (attributes == null) {
            return null;
        }
        JSONObject attributesJson = new JSONObject();
        // The first entry with a null or empty key or value throws and discards the partly built
        // object; an empty map yields {}.
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            if (StringUtils.isNullOrEmpty(e.getKey())) {
                LogHelper.getLogger().error(TAG, "Attributes has null or empty key");
                throw new IllegalArgumentException("Attributes has null or empty key");
            }
            if (StringUtils.isNullOrEmpty(e.getValue())) {
                LogHelper.getLogger().error(TAG, "Attributes has null or empty value");
                throw new IllegalArgumentException("Attributes has null or empty value");
            }
            attributesJson.put(e.getKey(), e.getValue());
        }
        return attributesJson;
    }

    public static String attributesAndIdsJson(JSONObject attributes, MatchingInfo matchingInfo) {
        JSONObject attributesAndIdsJson = new JSONObject();
        try {
            attributesAndIdsJson.put("attributes", attributes != null ? attributes : new JSONObject())
                    .put("ids", idsJson(matchingInfo));
        } catch (JSONException e) {
            LogHelper.getLogger().exception(TAG, "json encode error", e);
            return null;
        }
        return attributesAndIdsJson.toString();
    }

    /**
     * For example, (true, 1000, null, null) gives
     * {"agreement":{"is_agreed":true,"requested_at":1000},"attributes":{},"ids":{}}, though
     * JSONObject does not fix the key order.
     */
    public static String agreementRequestJson(
            boolean isAgreed, long requestedAt, JSONObject attributes, MatchingInfo matchingInfo) {
        JSONObject agreementRequestJson = new JSONObject();
        try {
            agreementRequestJson.put("agreement", agreementJson(isAgreed, requestedAt))
                    .put("attributes", (attributes != null ? attributes : new JSONObject()))
                    .put("ids", idsJson(matchingInfo));
        } catch (JSONException e) {
            // An encoding failure returns null rather than throwing, so callers must check for
            // null.
            LogHelper.getLogger().exception(TAG, "json encode error", e);
            return null;
        }
        return agreementRequestJson.toString();
    }

    @NonNull public static String buildUrlPath(
            @NonNull String spid, @NonNull String serviceIdSuffix, @NonNull String uniqueId,
            @NonNull String appId, AuthHeader authenticator) {
        StringBuilder p = new StringBuilder();
        p.append("v1/").append(spid);
        // An empty suffix adds nothing; spid "x" with suffix "a" gives "v1/x_a/" and with "" gives
        // "v1/x/".
        if (!serviceIdSuffix.isEmpty()) {
            p.append("_" + serviceIdSuffix);
        }
        p.append("/").append(sha256Hex(appId))
                .append("/").append(uniqueId)
                .append((authenticator instanceof ApiKeyHeader) ? "/ak_agreements" : "/agreements");
        return p.toString();
    }

    public static String sha256Hex(String targetString) {
        if (targetString == null) {
            return null;
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(targetString.getBytes(Charset.forName("UTF-8")));
            byte[] resultVal = digest.digest();

            final StringBuilder resultStrBuilder = new StringBuilder(resultVal.length * 2);
            for (byte b : resultVal) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as "ff"
                // rather than "ffffffff"; the 32-byte digest becomes 64 hex characters.
                resultStrBuilder.append(String.format("%02x", (b & 0xff)));
            }
            return resultStrBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogHelper.getLogger().exception(TAG, "hash algorithm error", e);
            return null;
        }
    }

    public static JSONObject idsJson(MatchingInfo matchingInfo) {
        // No copy is made: the returned object is the MatchingInfo's own data, so the request JSON
        // shares that instance until it is serialized.
        return (matchingInfo == null) ? new JSONObject() : matchingInfo.getData();
    }
}
