// Stand-in for the ad SDK's failed-load result (outside code): the error and the loader's name.
package app.dialog2

import app.error.AdException
import app.error.ErrorInfo

class ErrorResult(val exception: AdException, val loaderName: String) : ErrorInfo {
    override fun getCode(): Int = exception.code.code

    override fun getDescription(): String = "$loaderName: ${exception.message}"
}
