package com.bytedance.bdp.appbase.service.protocol.route.entity

/** The end of a page route: done, or the error that stopped it. */
interface RouteCallback {
    fun onSucceed()

    fun onFailed(error: RouteError)
}
