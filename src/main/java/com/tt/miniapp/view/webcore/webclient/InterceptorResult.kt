/*
 * Pairs an intercepted WebResourceResponse with an optional error message for the caller to log.
 */
package com.tt.miniapp.view.webcore.webclient

import android.webkit.WebResourceResponse

class InterceptorResult(
        val result: WebResourceResponse
) {
    var errMsg: String? = null
}
