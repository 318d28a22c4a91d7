package util

/**
 * A width and height as fractions of the parent; -1 marks an unset side.
 */
class Ratio(var width: Float, var height: Float) {

    fun isSet() = width >= 0 && height >= 0

    companion object {
        /** A percentage such as "50%" or "12.5%". */
        val PATTERN = "^[0-9]+(\\.[0-9]+)?%$".toRegex()
    }
}
