package com.android.ttcjpaysdk.integrated.counter

import android.content.Context
import com.android.ttcjpaysdk.integrated.counter.adapter.BaseCounterDelegate
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterDelegate
import com.android.ttcjpaysdk.integrated.counter.normal.adapter.PaymentMethodAdapter
import com.android.ttcjpaysdk.integrated.counter.normal.adapter.PaymentTypeAdapter

/**
 * Picks the list delegates for the counter's style: the normal style (TYPE_NORMAL, the only one
 * built) lists the ways to pay with PaymentMethodAdapter and the bound cards with
 * PaymentTypeAdapter; other styles get none.
 */
object CounterAdapterFactory {
    const val TYPE_NORMAL = 0

    fun createDelegate(context: Context?, type: Int): BaseCounterDelegate? =
        if (type == TYPE_NORMAL) PaymentMethodAdapter(context) else null

    fun createItemDelegate(context: Context?, type: Int): CounterDelegate? =
        if (type == TYPE_NORMAL) PaymentTypeAdapter(context) else null
}
