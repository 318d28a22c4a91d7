/*
 * Describes how a dialog is shown: maximum size, orientation, optional colors, the isTouchOutside
 * flag, and optional web view callback patterns and delegate.
 */
package app.dialog2

import java.util.regex.Pattern

data class DialogViewAttribute(
    val maximumDialogSize: DialogSize,
    val orientation: Int,
    var backgroundColor: HexColor? = null,
    val isTouchOutside: Boolean = false,
    var indicatorColor: HexColor? = null,
    var webViewClickCallbackTargets: List<Pattern>? = null,
    var webViewDelegate: WebViewCallback? = null
) {
    /**
     * Lets callers leave out the two web view fields, which are then set to null.
     */
    constructor(
        maximumDialogSize: DialogSize,
        orientation: Int,
        backgroundColor: HexColor?,
        isTouchOutside: Boolean,
        indicatorColor: HexColor?
    ) : this(maximumDialogSize, orientation, backgroundColor, isTouchOutside, indicatorColor, null, null)

    /**
     * Replaces only the generated string. Equality and hashCode still come from the data class and
     * include the mutable var properties, so changing them after insertion into a hashed
     * collection changes the hash.
     */
    override fun toString(): String {
        return "VOCIDialogViewAttribute(" +
                "maximumDialogSize=$maximumDialogSize, " +
                "orientation=$orientation, " +
                "backgroundColor=$backgroundColor, " +
                "isTouchOutside=$isTouchOutside, " +
                "indicatorColor=$indicatorColor, " +
                "webViewClickCallbackTargets=$webViewClickCallbackTargets, " +
                "webViewDelegate=$webViewDelegate" +
                ")"
    }
}
