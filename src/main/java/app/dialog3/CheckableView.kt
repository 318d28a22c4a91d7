package app.dialog3

/**
 * The kind of questionnaire file a loader fetches.
 */
enum class CheckableView {
    DESIGN_TEMPLATE,
    SCREEN_DEFINITION
}
