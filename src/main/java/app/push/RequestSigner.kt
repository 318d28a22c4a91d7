package app.push

import java.util.Date

/** Signs a push gateway request: HMAC-SHA256 over method, path, date and body hash. */
interface RequestSigner {
    fun setPath(value: String): RequestSigner
    fun setMethod(value: String): RequestSigner
    fun setBody(body: String?): RequestSigner
    fun setDate(value: Date): RequestSigner
    fun setSecretKey(value: SecretKeyHolder): RequestSigner
    fun build(): String?
}
