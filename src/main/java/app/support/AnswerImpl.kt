package app.support

/**
 * Parses an encoded answer parameter string into its parts.
 */
internal interface AnswerImpl {
    fun parse(string: String): List<String>
}
