/*
 * Wraps a VociError as an ErrorInfo. It copies the description into errorText at construction and
 * reads the code from the error on each call.
 */
package app.dialog2

import app.error.ErrorInfo
import app.voci.VociError

class VociErrorItem(val vociError: VociError): ErrorBase(), ErrorInfo {

    init {
        this.errorText = vociError.description
    }

    override fun getCode(): Int {
        return vociError.code
    }

    override fun getDescription(): String {
        return errorText
    }

    /**
     * The code prints in hex, so 255 gives "ff:" followed by the text.
     */
    override fun toString(): String {
        return Integer.toHexString(getCode()) + ":" + getDescription()
    }
}
