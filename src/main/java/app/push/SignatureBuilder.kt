/*
 * Builds an HMAC-SHA256 request signature from values set through chained setters. build joins the
 * method, path and a GMT date string, then appends the Base64 SHA-256 digest of a non-empty body.
 * It signs that text with the secret key bytes and returns the signature in Base64. The setters
 * can be called in any order, but every value except the body must be set before build.
 */
package app.push

import android.util.Base64
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignatureBuilder : RequestSigner {
    private var method: String? = null
    private var path: String? = null
    private var date: Date? = null
    private var body: String? = null
    private var secretKey: SecretKeyHolder? = null

    override fun setPath(value: String): RequestSigner = apply {
        path = value
    }

    override fun setMethod(value: String): RequestSigner = apply {
        method = value
    }

    override fun setBody(body: String?): RequestSigner = apply {
        this.body = body
    }

    override fun setDate(value: Date): RequestSigner = apply {
        date = value
    }

    override fun setSecretKey(value: SecretKeyHolder): RequestSigner = apply {
        secretKey = value
    }

    override fun build(): String? {
        // A missing required value throws IllegalStateException here, before the try block, so it
        // is not turned into null.
        val method = method ?: throw IllegalStateException("method is not set in the SignatureBuilder!")
        val path = path ?: throw IllegalStateException("path is not set in the SignatureBuilder!")
        val date = date ?: throw IllegalStateException("date is not set in the SignatureBuilder!")
        val secretKey = secretKey ?: throw IllegalStateException("secretKey is not set in the SignatureBuilder!")

        val tz = TimeZone.getTimeZone("GMT")
        val locale = Locale.US
        val dateString = Calendar
            .getInstance(tz, locale)
            .apply { time = date }
            .run {
                // Locale.US keeps the day and month names in English whatever the device locale
                // is.
                SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", locale)
                    .apply { timeZone = tz }
                    .format(time)
            }

        // The parts are joined with no separator: method "GET" and path "/v1/x" begin the text as
        // "GET/v1/x", followed directly by the date string.
        var dataToSign = "$method$path$dateString"
        val bodyString = body

        return try {
            // A null body and an empty body add nothing, so both produce the same signature.
            if (!bodyString.isNullOrEmpty()) {
                val md = MessageDigest.getInstance("SHA-256")
                val bodyHash = md.run {
                    update(bodyString.toByteArray())
                    this.digest()
                }
                dataToSign += Base64.encodeToString(bodyHash, Base64.NO_WRAP)
            }

            val mac = Mac.getInstance("HmacSHA256")
            val key = secretKey.key.toByteArray()
            val secret = SecretKeySpec(key, "HmacSHA256")
            mac.init(secret)
            val signBytes = mac.doFinal(dataToSign.toByteArray())
            Base64.encodeToString(signBytes, Base64.NO_WRAP)

        } catch (e: Exception) {
            // Any failure while hashing or signing returns null instead of throwing.
            null
        }
    }
}
