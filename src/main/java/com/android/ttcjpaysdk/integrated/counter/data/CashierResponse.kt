package com.android.ttcjpaysdk.integrated.counter.data

/** The cashier server's answer about a trade, named so where the trade is created. */
typealias CashierResponse = CounterData
