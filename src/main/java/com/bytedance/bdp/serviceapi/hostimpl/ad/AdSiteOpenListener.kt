package com.bytedance.bdp.serviceapi.hostimpl.ad

/** Whether an ad's landing page could be opened. */
interface AdSiteOpenListener {
    fun onSuccess()

    fun onFailure()
}
