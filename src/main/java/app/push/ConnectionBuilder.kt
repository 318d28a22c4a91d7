package app.push

import app.push.PushUrlConnectionBuilder.ConnectionResult
import java.util.Date
import org.json.JSONObject

/** Builds the signed connection of one push gateway request. */
interface ConnectionBuilder {
    fun setUrl(url: String): ConnectionBuilder
    fun setPath(path: String): ConnectionBuilder
    fun setBody(body: JSONObject?): ConnectionBuilder
    fun setDate(date: Date?): ConnectionBuilder
    fun setCredentials(credentials: AppCredentials): ConnectionBuilder
    fun setVersion(version: String?): ConnectionBuilder
    fun build(): ConnectionResult
}
