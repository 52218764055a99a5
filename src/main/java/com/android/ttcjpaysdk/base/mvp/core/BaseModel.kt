/*
 * Tracks the network requests added to a model so dispose can cancel each one and empty the list;
 * null requests are skipped.
 */
package com.android.ttcjpaysdk.base.mvp.core

import com.android.ttcjpaysdk.base.network.CJPayNetworkRequest

open class BaseModel {

    private val subscriptions: ArrayList<CJPayNetworkRequest> = arrayListOf()

    fun dispose() {
        for (subscription in subscriptions) {
            subscription.cancel()
        }
        subscriptions.clear()
    }

    fun addSubscription(subscription: CJPayNetworkRequest?) {
        subscription?.let {
            subscriptions.add(it)
        }
    }
}
