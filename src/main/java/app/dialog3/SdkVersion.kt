package app.dialog3

/**
 * The questionnaire format version a layout is built for.
 */
enum class SdkVersion {
    LESS_THAN_VERSION_1_3_0,
    VERSION_1_3_0
}
