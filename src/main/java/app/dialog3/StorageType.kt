package app.dialog3

/**
 * Where an AnswerStore keeps a value: design templates or screen definitions.
 */
enum class StorageType {
    Layout,
    Extension
}
