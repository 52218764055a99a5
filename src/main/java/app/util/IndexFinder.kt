package app.util

class IndexFinder {
    companion object {
        // Start index of the first match of the regex pattern in input, or -1 if there is none
        fun indexOf(input: String?, pattern: String?): Int {
            if (input != null && pattern != null) {
                // Compiled per call; an invalid pattern throws PatternSyntaxException.
                val matches = Regex(pattern).findAll(input)
                if (!matches.iterator().hasNext()) {
                    return -1
                } else {
                    // For input "ab12" and pattern "\d+" the result is 2.
                    return matches.first().range.first
                }
            } else {
                return -1
            }
        }
    }
}
