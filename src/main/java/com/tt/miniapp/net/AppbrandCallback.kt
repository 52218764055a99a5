package com.tt.miniapp.net

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * An OkHttp callback of the runtime's own requests, naming where the request came from (callbackFrom, a code such as
 * "4004"); a response, whatever its status, arrives as onSuccess.
 */
abstract class AppbrandCallback : Callback {
    abstract fun callbackFrom(): String

    abstract fun onSuccess(call: Call, response: Response)

    override fun onResponse(call: Call, response: Response) {
        response.use { onSuccess(call, it) }
    }
}
