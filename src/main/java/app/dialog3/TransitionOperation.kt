/*
 * This survey status asks the session whether its target is answered, and the operation type
 * decides which question is asked.
 */
package app.dialog3

data class TransitionOperation(
    var type: OperationType,
    var target: String,
    var delegate: SurveySession?) : SurveyStatus {

  /**
   * This is computed once at construction, so reassigning type later does not change isEmpty.
   */
  private val terminal = this.computeTerminal()

  override fun isEmpty() = terminal

  /**
   * A null delegate gives false, and so does any type other than these three.
   */
  override fun isSubmitted(): Boolean {
    return when (this.type) {
      OperationType.OPEN_URL -> this.delegate?.hasAnswer(this.target) ?: false
      OperationType.NEXT -> this.delegate?.isQuestionAnswered(this.target) ?: false
      OperationType.PREV -> this.delegate?.isFirstQuestion() ?: false
      else -> false
    }
  }

  fun computeTerminal(): Boolean {
    return when (this.type) {
      OperationType.OPEN_URL -> false
      OperationType.NEXT -> false
      OperationType.PREV -> false
      else -> true
    }
  }
}
