package util

/**
 * A width and height as fractions of the parent; -1 marks an unset side.
 */
class Ratio(var width: Float, var height: Float) {
    companion object {
        /** A percentage such as "50%" or "12.5%". */
        val PATTERN = "^[0-9]+(\\.[0-9]+)?%$".toRegex()
    }
}
