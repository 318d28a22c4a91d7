/*
 * Bundles a target id, host view group, mutable position, display attributes, client info and
 * network settings.
 */
package app.dialog2

import android.view.ViewGroup
import app.net3.Identifier

class ViewContext(
    val targetID: Identifier,
    val view: ViewGroup,
    var position: Int,
    val viewAttribute: DialogViewAttribute,
    val clientInfo: VociClientInformation,
    val networkParam: NetworkParam,
) {
}
