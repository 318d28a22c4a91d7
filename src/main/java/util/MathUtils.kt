package util

/**
 * Integer helpers for the questionnaire layouts.
 */
object MathUtils {
    /** The greatest common divisor; gcd(400, 300) is 100. */
    tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
