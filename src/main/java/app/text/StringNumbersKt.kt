package app.text

/** @suppress */
internal fun String.toIntOrNull(): Int? = toIntOrNullWithRadix(10)

/** @suppress */
internal fun String.toLongOrNull(): Long? = toLongOrNullWithRadix(10)

/**
 * Parses the string as an [Int] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
internal fun String.toIntOrNullWithRadix(radix: Int): Int? {
    app.text.checkRadix(radix)

    val length = length
    if (length == 0) return null

    val start: Int
    val isNegative: Boolean
    val limit: Int

    val firstChar = this[0]
    // Both '+' and '-' sort below '0', so this branch catches a possible sign; any other char
    // below '0' is rejected.
    if (firstChar.code < '0'.code) { // Possible leading "+" or "-"
        if (length == 1) return null

        start = 1
        if (firstChar == '-') {
            isNegative = true
            limit = Int.MIN_VALUE
        } else if (firstChar == '+') {
            isNegative = false
            limit = -Int.MAX_VALUE
        } else
            return null
    } else {
        start = 0
        isNegative = false
        limit = -Int.MAX_VALUE
    }

    // Digits are accumulated as a negative number because Int.MIN_VALUE has no positive
    // counterpart, so "-2147483648" parses while "2147483648" fails against -Int.MAX_VALUE.
    var result = 0
    var index = start
    val limitBeforeMul = limit / radix

    while (index < length) {
        val digit = this[index].digitOf(radix)
        if (digit < 0)
            return null
        // Rejects before multiplying, so result * radix can never wrap past the limit.
        if (result < limitBeforeMul) {
            return null
        }

        result *= radix
        // Checks before subtracting the digit, so the subtraction cannot overflow.
        if (result < limit + digit) {
            return null
        }

        result -= digit
        index++
    }

    // Negating is safe here: a non-negative result never goes below -MAX_VALUE.
    return if (isNegative) result else -result
}

/**
 * Parses the string as a [Long] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
internal fun String.toLongOrNullWithRadix(radix: Int): Long? {
    app.text.checkRadix(radix)

    val length = length
    if (length == 0) return null

    val start: Int
    val isNegative: Boolean
    val limit: Long

    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null

        start = 1
        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        } else if (firstChar == '+') {
            isNegative = false
            limit = -Long.MAX_VALUE
        } else
            return null
    } else {
        start = 0
        isNegative = false
        limit = -Long.MAX_VALUE
    }

    // Same negative accumulation and overflow checks as the Int version, with Long bounds.
    var result = 0L
    var index = start
    val limitBeforeMul = limit / radix

    while (index < length) {
        val digit = this[index].digitOf(radix)
        if (digit < 0)
            return null
        if (result < limitBeforeMul) {
            return null
        }

        result *= radix
        if (result < limit + digit) {
            return null
        }

        result -= digit
        index++
    }

    return if (isNegative) result else -result
}
