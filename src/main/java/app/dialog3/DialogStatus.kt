package app.dialog3

// Bit flags describing the state of a dialog
data class DialogStatus(var rawValue: Int) {

  /**
   * ORs the flags into this instance and returns it. For example, 1 merged with 4 gives 5.
   */
  fun merge(newStatus: DialogStatus): DialogStatus {
    this.rawValue = newStatus.rawValue or this.rawValue
    return this
  }

  /**
   * Each getter returns a new instance with the same flags on every call.
   */
  companion object {
    private val STATUS_ONE = DialogStatus(1)
    private val STATUS_TWO = DialogStatus(2)
    private val STATUS_FOUR = DialogStatus(4)
    private val STATUS_EIGHT = DialogStatus(8)

    fun getStatusOne(): DialogStatus {
      return STATUS_ONE.copy()
    }
    fun getStatusTwo(): DialogStatus {
      return STATUS_TWO.copy()
    }
    fun getStatusFour(): DialogStatus {
      return STATUS_FOUR.copy()
    }
    fun getStatusEight(): DialogStatus {
      return STATUS_EIGHT.copy()
    }
  }
}
