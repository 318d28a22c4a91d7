// Stand-in for the ad SDK's session settings (outside code): one per ad kind, made by
// AdLoaderFactory for the session's executor, carrying the ad's JSON.
package app.session

import app.ads.AdProvider
import app.ads.SessionExecutor
import org.json.JSONObject

abstract class SessionSettings(val loader: SessionExecutor) {
    var json: JSONObject? = null
}

class DefaultSessionSettings(loader: SessionExecutor) : SessionSettings(loader)

class NativeSessionSettings(loader: SessionExecutor) : SessionSettings(loader)

class DialogSessionSettings(loader: SessionExecutor, val dialog: AdProvider.Loader) : SessionSettings(loader)
