package com.bytedance.bdp.serviceapi.hostimpl.ad

/** The answer of an ad-site operation. */
interface AdSiteCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(code: Int, message: String)
}
