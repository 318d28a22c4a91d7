/*
 * Decodes the payload of a JWT-shaped token and builds a UserIdentity only when all required
 * claims are present, the nonce matches and the audience equals the client id; in every other case
 * it returns null.
 */
package account.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import logging.Logger;

public class IdTokenParser {
    public static final String logTag = "k";

    /**
     * The token comes straight from the token endpoint. Its nonce must be the one this sign-in sent
     * and its audience this client.
     */
    public UserIdentity parseIdToken(String token, String nonce, String clientId){
        // Splits on a literal dot, since the regex is escaped. A token without a dot throws
        // ArrayIndexOutOfBoundsException at index 1, and nothing here catches it.
        String[] splitChunks = token.split("\\.");
        // The payload is the second, base64url-encoded part of the JWT
        byte[] json = Base64.decode(splitChunks[1], Base64.URL_SAFE);
        // Decodes the bytes with the platform default charset.
        String readableAccessToken = new String(json);
        String sub = null;
        String aud = null;
        String iss = null;
        String idpIdentifier = null;
        String exp = null;
        String iat = null;
        String idpIdentifierId = null;
        String tokenNonce = null;
        try {
            JSONObject accessToken = new JSONObject(readableAccessToken);
            Logger.debug(logTag, "nonce is " + nonce);
            // The nonce claim is optional. When absent it stays null, and Objects.equals then
            // matches only a null expected nonce.
            tokenNonce = accessToken.optString("nonce", null);
            sub = accessToken.getString("sub");
            Logger.debug(logTag, "sub is " + sub);
            aud = accessToken.getString("aud");
            Logger.debug(logTag, "aud is " + aud);
            idpIdentifier = accessToken.getString("idp_identifier");
            Logger.debug(logTag, "idp_identifier is " + accessToken.getString("idp_identifier"));
            iss = accessToken.getString("iss");
            Logger.debug(logTag, "iss is " + iss);
            exp = accessToken.getString("exp");
            Logger.debug(logTag, "exp is " + exp);
            iat = accessToken.getString("iat");
            Logger.debug(logTag, "iat is " + iat);
            idpIdentifierId = accessToken.getString("idp_identifier_id");
            Logger.debug(logTag, "idp_identifier_id is " + idpIdentifierId);
        } catch (JSONException e) {
            Logger.debug(logTag, "Exception is "+ e);
        }
        UserIdentity user = null;
        // All seven claims must be non-null, the nonce must be equal, and aud must equal clientId
        // exactly.
        if (sub != null && idpIdentifier != null 
                && aud != null && iss != null && exp != null && iat != null && idpIdentifierId != null
                && Objects.equals(nonce, tokenNonce) && aud.equals(clientId)) {
            // idp_identifier is stored as the user id, which AuthorizationCodeTask.resolveProvider
            // scans for a provider value.
            user = new UserIdentity(sub, idpIdentifier);
        }
        return user;
    }
}
