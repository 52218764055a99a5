package com.tt.miniapp.util

/**
 * A workaround switch for hosts whose image hook releases images of activities still finishing: while it is on,
 * container activities report themselves not destroyed. This host has no such hook, so it is off.
 */
object Trick4MoneyUtil {
    @JvmStatic
    fun isDouYinHooKReleaseImage(): Boolean = false

    /**
     * Whether a web view's link to a non-http(s) scheme is swallowed without the error page, for
     * hosts that special-case some apps' schemes. This host special-cases none.
     */
    @JvmStatic
    fun ignoreWebViewScheme(schema: String, appId: String?): Boolean = false
}
