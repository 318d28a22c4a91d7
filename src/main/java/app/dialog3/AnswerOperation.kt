/*
 * Checks whether an upload operation has been submitted: for UPLOAD it gathers the qid of each
 * target that is an AnswerHolder and asks the delegate whether it contains all of them. A null
 * delegate or any other type gives false, and isEmpty always reports true.
 */
package app.dialog3

import ad.radio.view.ActionSource

internal data class AnswerOperation(
    val type: OperationType,
    val targets: List<ActionSource>,
    val delegate: SurveySession?
) : SurveyStatus {
    override fun isSubmitted(): Boolean = when (type) {
            OperationType.UPLOAD -> {
                val list = mutableListOf<String?>()
                for (target in targets) {
                    if (target is AnswerHolder) {
                        list.add(target.answer.qid)
                    }
                }
                delegate?.containsAll(list) ?: false
            }
            else -> false
        }
    override fun isEmpty(): Boolean = true
}
