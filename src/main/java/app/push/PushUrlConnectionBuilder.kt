/*
 * Builds a signed HTTP POST connection from values set through chained setters, which must all be
 * set except version before build() runs. build() throws IllegalStateException when a required
 * value is missing, but returns an Error result when the URL cannot be opened or no signature is
 * produced. The path gets the credentials' app id appended as a query parameter, and that full
 * path is what the injected RequestSigner signs. The signer also gets the method, date, serialized
 * body and signing key, and its output is sent as a header.
 */
package app.push

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class PushUrlConnectionBuilder(val signatureBuilder: RequestSigner) : ConnectionBuilder {

    @JvmField var url: String? = null
    @JvmField var path: String? = null
    @JvmField var body: JSONObject? = null
    @JvmField var date: Date? = null
    @JvmField var credentials: AppCredentials? = null
    @JvmField var version: String? = null

    /**
     * Success carries the configured, unconnected HttpURLConnection; Error carries the
     * PushResultCode for the step that failed.
     */
    sealed class ConnectionResult {
        data class Success(val connection: HttpURLConnection) : ConnectionResult()
        data class Error(val error: PushResultCode) : ConnectionResult()
    }

    @Throws(ProtocolException::class)
    override fun build(): ConnectionResult {
        val nonNullUrl = url ?: throw IllegalStateException("url is not set in the PushURLConnectionBuilder!")
        var nonNullPath =  path ?: throw IllegalStateException("path is not set in the PushURLConnectionBuilder!")
        var nonNullDate = date ?: throw IllegalStateException("date is not set in the PushURLConnectionBuilder!")
        var nonNullCredentials = credentials ?: throw IllegalStateException("A is not set in the PushURLConnectionBuilder!")
        var nonNullBody = body ?: throw IllegalStateException("Body is not set in the PushURLConnectionBuilder!")

        // For example, path "/register" with app id "abc" becomes "/register?appid=abc"; the field
        // is overwritten with this value.
        nonNullPath = "$nonNullPath?appid=${nonNullCredentials.appInfo().appId}"
        path = nonNullPath
        var regResponse: HttpURLConnection
        try {
            // url and path are joined as they are, so url must not end with a separator the path
            // already starts with.
            regResponse = URL(nonNullUrl + nonNullPath).openConnection() as HttpURLConnection
        } catch (e: MalformedURLException) {
            return ConnectionResult.Error(PushResultCode.GENERATE_URL_ERROR)
        } catch(e: IOException) {
            return ConnectionResult.Error(PushResultCode.NETWORK_ERROR)
        }

        var body = nonNullBody.toString()
        regResponse.requestMethod = "POST"
        regResponse.setRequestProperty("Content-Type", "application/json")
        regResponse.doOutput = true

        // The date header uses an RFC 1123 style pattern in GMT with US locale, so day and month
        // names stay English on any device.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US)
        cal.time = nonNullDate
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        var asTextDate = dateFormat.format(cal.time)
        regResponse.setRequestProperty("X-PRC-DATE", asTextDate)

        // The signer gets the Date object itself, not the header text.
        var sign  = signatureBuilder
                .setMethod("POST")
                .setPath(nonNullPath)
                .setDate(nonNullDate)
                .setBody(body)
                .setSecretKey(nonNullCredentials.signingKey())
                .build()

        if (sign == null) {
            return ConnectionResult.Error(PushResultCode.GENERATE_SIGNATURE_ERROR)
        }

        regResponse.setRequestProperty("X-PRC-SIGNATURE", sign)

        // The version header is sent only when a version was set.
        version?.also {
            regResponse.setRequestProperty("X-PRC-VERSION", it)
        }

        return ConnectionResult.Success(regResponse)
    }

    /**
     * Each setter returns this so calls can be chained before build().
     */
    override fun setPath(path: String): ConnectionBuilder {
        this.path = path
        return this
    }

    override fun setVersion(version: String?): ConnectionBuilder {
        this.version = version
        return this
    }

    override fun setUrl(url: String): ConnectionBuilder {
        this.url = url
        return this
    }

    override fun setBody(body: JSONObject?): ConnectionBuilder {
        this.body = body
        return this
    }

    override fun setDate(date: Date?): ConnectionBuilder {
        this.date = date
        return this
    }

    override fun setCredentials(credentials: AppCredentials): ConnectionBuilder {
        this.credentials = credentials
        return this
    }
}
