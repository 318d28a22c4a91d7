/*
 * Chooses the session settings type from the optional metadata.adKind in the JSON and attaches the
 * JSON to the result.
 */
package app.ads

import app.error.AdErrorCode
import app.error.AdException
import app.session.DefaultSessionSettings
import app.session.DialogSessionSettings
import app.session.NativeSessionSettings
import app.session.SessionSettings
import org.json.JSONObject

object AdLoaderFactory {
    fun createAdLoader(loader: SessionExecutor, json: JSONObject?): SessionSettings {
        var result: SessionSettings
        val metadata = json?.optJSONObject("metadata")
        if (metadata == null) {
            result = DefaultSessionSettings(loader)
        } else {
            val adKind = metadata.optString("adKind")
            // Missing metadata and an empty adKind both fall back to DefaultSessionSettings;
            // optString gives an empty string when the key is absent.
            if (adKind.isNotEmpty()) {
                when (adKind) {
                    "dialog" -> {
                        val dialog = AdProvider.provideLoader()
                        if (dialog != null) {
                            result = DialogSessionSettings(loader, dialog)
                        } else {
                            // A dialog kind without a loader from AdProvider fails with the same
                            // error code as an unknown kind.
                            throw AdException(AdErrorCode.SNCADERR_INVALID_ADKIND)
                        }
                    }
                    "native" -> {
                        result = NativeSessionSettings(loader)
                    }
                    else -> {
                        throw AdException(AdErrorCode.SNCADERR_INVALID_ADKIND)
                    }
                }
            } else {
                result = DefaultSessionSettings(loader)
            }
        }
        // This is set on every path, so a null json yields settings whose json is null.
        result.json = json
        return result
    }
}
