package com.android.ttcjpaysdk.base

/** Which cashier module's answers are parsed, and how; a request's CallArguments register theirs. */
class ParserCenter private constructor() {
    enum class ParserModule { INTEGRATED_COUNTER }

    enum class ParserType { PARSER }

    private val parsers = HashMap<ParserModule, ParserType>()

    @Synchronized
    fun register(module: ParserModule, type: ParserType) {
        parsers[module] = type
    }

    companion object {
        private val instance = ParserCenter()

        @JvmStatic
        fun getInstance(): ParserCenter = instance
    }
}
