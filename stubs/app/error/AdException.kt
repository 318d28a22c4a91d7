// Stand-in for the ad SDK's error codes and their exception (outside code, not served by any
// registry). The code names are the callers'; SNCADERR_NOT_ELIGIBLE (an ad refused by its cap) is
// the stand-in's own, and so are the numbers.
package app.error

enum class AdErrorCode(val code: Int) {
    SNCADERR_INVALID_ADKIND(1),
    SNCADERR_EXTERNAL_JSON_EXCEPTION(2),
    SNCADERR_EXTERNAL_VALUE_UNEXPECTED(3),
    SNCADERR_KEY_CONTAIN_GET_AD_REQUEST_PARAM(4),
    SNCADERR_HTTP_GET_IO_EXCEPTION(5),
    SNCADERR_HTTP_GET_FAILURE(6),
    SNCADERR_NOT_ELIGIBLE(7),
}

class AdException(val code: AdErrorCode, cause: Throwable? = null) : Exception(code.name, cause)
