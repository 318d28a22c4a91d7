// Stand-in for the ad SDK's error codes and their exception (outside code, not served by any
// registry). The code names are the callers'; SNCADERR_NOT_ELIGIBLE (an ad refused by its cap) is
// the stand-in's own. The codes carry no numbers: no caller reads one.
package app.error

enum class AdErrorCode {
    SNCADERR_INVALID_ADKIND,
    SNCADERR_EXTERNAL_JSON_EXCEPTION,
    SNCADERR_EXTERNAL_VALUE_UNEXPECTED,
    SNCADERR_KEY_CONTAIN_GET_AD_REQUEST_PARAM,
    SNCADERR_HTTP_GET_IO_EXCEPTION,
    SNCADERR_HTTP_GET_FAILURE,
    SNCADERR_NOT_ELIGIBLE,
}

class AdException(val code: AdErrorCode, cause: Throwable? = null) : Exception(code.name, cause)
