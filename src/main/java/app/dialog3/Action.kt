package app.dialog3

/**
 * A step a view runs when its event happens.
 */
interface Action {
    val eventType: ActionEventType

    fun run()

    enum class ActionEventType {
        ATTACH_TO_WINDOW,
        SELECT,
        CHANGE,
        CHECKED,
        UNCHECKED,
        LOAD_FINISH,
        LOAD_FAIL
    }
}
