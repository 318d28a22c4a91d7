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
   * Each getter returns the same instance on every call.
   */
  companion object {
    private val STATUS_ONE = DialogStatus(1)
    private val STATUS_TWO = DialogStatus(2)
    private val STATUS_FOUR = DialogStatus(4)
    private val STATUS_EIGHT = DialogStatus(8)

    fun getStatusOne(): DialogStatus {
      return STATUS_ONE
    }
    fun getStatusTwo(): DialogStatus {
      return STATUS_TWO
    }
    fun getStatusFour(): DialogStatus {
      return STATUS_FOUR
    }
    fun getStatusEight(): DialogStatus {
      return STATUS_EIGHT
    }
  }
}
