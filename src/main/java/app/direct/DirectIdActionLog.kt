/*
 * Screen action event that records a directId parameter, built by appending a caller-supplied tail
 * to a DirectIdValue string.
 */
package app.direct

import app.actionlog.ActionType
import app.actionlog.DirectIdValue
import app.actionlog.ScreenActionEvent

/**
 * Action event log carrying a direct ID.
 */
class DirectIdActionLog(actionType: ActionType, screenId: String) :
    ScreenActionEvent(actionType, screenId) {

    /**
     * For example, a GUIDE_PAGE DirectIdString with tail "3" stores "PTOUR_3".
     */
    fun putDirectId(directId: DirectIdValue, directIdTailPart: String) {
        putParameter("directId", directId.value() + directIdTailPart)
    }

}
