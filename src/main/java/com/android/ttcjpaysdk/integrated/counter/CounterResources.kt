package com.android.ttcjpaysdk.integrated.counter

/** The counter's resources its adapters name by kind. */
object CounterResources {
    object layout {
        val cj_pay_counter_method_layout = R.layout.cj_pay_counter_method_layout
        val cj_pay_counter_card_layout = R.layout.cj_pay_counter_card_layout
    }
}
