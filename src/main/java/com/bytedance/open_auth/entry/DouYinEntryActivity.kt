/*
 * Forwards an authorization outcome to a waiting Flutter MethodChannel result, then closes. It
 * keeps the result in a static field that setPendingResult sets before launch, like
 * BdEntryActivity. It replies only for responses whose b() is 2, and builds separate success and
 * failure maps.
 */
package com.bytedance.open_auth.entry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import d.e.j.b.a.f.b.b_2
import d.e.j.b.b.d.a_2
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class DouYinEntryActivity : Activity(), d.e.j.b.a.f.a.a_2 {

    private var authHandler: a_2? = null

    companion object {
        // Flutter result waiting for the outcome of the authorization
        private var pendingResult: MethodChannel.Result? = null

        fun setPendingResult(result: MethodChannel.Result?) {
            pendingResult = result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authHandler = d.e.j.b.b.a_2.a(this)
        authHandler?.a(intent, this)
    }

    override fun a(resp: b_2) {
        val map = HashMap<String, Any>()
        // Any other b() value leaves the activity open and the result unanswered. For example, b()
        // == 2 with c() true sends {isSuccess: 1, authCode: d}.
        if (resp.b() == 2) {
            if (resp.c()) {
                val authResp = resp as d.e.j.b.a.d.d.b_2
                map["isSuccess"] = 1
                map["authCode"] = authResp.d
                sendResult(map)
            } else {
                val authResp = resp as d.e.j.b.a.d.d.b_2
                map["isSuccess"] = 0
                map["errorMsg"] = authResp.b
                sendResult(map)
            }
            finish()
        }
    }

    override fun a(req: d.e.j.b.a.f.b.a_2) {}

    override fun a(intent: Intent?) {
        val map = HashMap<String, Any>()
        map["isSuccess"] = 0
        map["errorMsg"] = "error intent"
        sendResult(map)
        finish()
    }

    /**
     * Clearing after the reply makes later calls do nothing, because replying twice to a Flutter
     * result throws.
     */
    private fun sendResult(data: Map<String, Any>) {
        pendingResult?.success(data)
        pendingResult = null
    }

}
