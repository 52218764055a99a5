package app.text

/**
 * Returns a string with the first [n] characters removed.
 * If [n] is greater than the length of this string, an empty string is returned.
 *
 * @suppress
 */
internal fun String.drop(n: Int): String {
    // A negative count throws IllegalArgumentException; a count past the end gives an empty
    // string.
    require(n >= 0) { "Requested character count $n is less than zero." }
    return substring(n.coerceAtMost(this.length))
}

/**
 * Returns a string with the last [n] characters removed, or an empty string if this string is shorter.
 *
 * @suppress
 */
internal fun String.dropLast(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    // Clamping to zero makes a count longer than the string return an empty string.
    return take((this.length - n).coerceAtLeast(0))
}

/**
 * Returns a string containing first [n] characters from this string, or the entire string if this string is shorter.
 *
 * @suppress
 */
internal fun String.take(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    return substring(0, n.coerceAtMost(this.length))
}
