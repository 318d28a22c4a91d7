package app.dialog3

/**
 * What a questionnaire process does when its step runs.
 */
enum class OperationType {
    CHECK,
    CLOSE,
    NEXT,
    OPEN_URL,
    PREV,
    STATE,
    UPLOAD,
    VISIBILITY
}
