package com.android.ttcjpaysdk.integrated.counter.params

/** The host's choice of pop-up cashier style (0 landscape, 1 portrait, 8 landscape wide, 9 portrait wide); 0 until it sets one. */
object CashierStyleManager {
    private val config = Config()

    fun getConfig() = config

    class Config {
        private var styleType = 0

        fun getStyleType() = styleType

        fun setStyleType(type: Int) {
            styleType = type
        }
    }
}
