/*
 * Holds a non-empty ID of at most 36 characters. A 36-character value passes, while an empty or
 * 37-character value throws IllegalArgumentException.
 */
package app.net3

class Identifier(val value: String) {

    init {
        val v: String?
        if (value.length == 0) {
            v = null
        } else {
            v = value
        }
        requireNotNull(v) { "ID is empty." }

        val maxLength = 36
        val w: String?
        if (value.length > maxLength) {
            w = null
        } else {
            w = value
        }
        requireNotNull(w) { "ID value is too long." }
    }

    override fun toString() = value
}
