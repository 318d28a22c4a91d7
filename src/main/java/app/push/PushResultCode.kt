/*
 * Outcome codes passed to PushDeviceRegister.ResultListener for each operation.
 */
package app.push

enum class PushResultCode {
    SUCCESS,
    ILLEGAL_STATE_ERROR,
    GET_REGISTRATION_TOKEN_ERROR,
    GENERATE_URL_ERROR,
    GENERATE_SIGNATURE_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    NOT_REGISTERED_ERROR
}
