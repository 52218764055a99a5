package app.text

/** Throws unless [radix] lies in 2..36; returns it. */
internal fun checkRadix(radix: Int): Int {
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
        throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
    }
    return radix
}

/** The digit's value in [radix], or -1 when the char is no digit of it. */
internal fun Char.digitOf(radix: Int): Int = Character.digit(code, radix)
