package app.dialog3

/**
 * The state a condition reads from its target view or answer.
 */
enum class CheckState {
    CHECKED,
    UNCHECKED,
    MARKED,
    UNMARKED,
    SELECT,
    UNSELECT,
    MAXIMUM,
    MINIMUM
}
