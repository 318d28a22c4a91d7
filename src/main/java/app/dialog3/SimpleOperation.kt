/*
 * Reports survey status from the operation type: every type except CLOSE counts as empty, and a
 * CLOSE with a delegate resets that delegate and reports submitted.
 */
package app.dialog3

internal data class SimpleOperation(
    var type: OperationType,
    var delegate: SurveySession?
): SurveyStatus {
    private val isOpen: Boolean = isOpenType()
    override fun isEmpty(): Boolean = isOpen

    override fun isSubmitted(): Boolean = when(type) {
            OperationType.CLOSE -> {
                delegate?.let {
                    it.reset()
                    true
                } ?: false
            }
            else -> false
        }

    fun isOpenType(): Boolean = when (type) {
        OperationType.CLOSE -> false
        else -> true
    }
}
