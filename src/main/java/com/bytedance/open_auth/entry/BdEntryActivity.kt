/*
 * Forwards an authorization outcome to a waiting Flutter MethodChannel result as a map, then
 * closes the activity. The result is kept in a static field shared by all instances.
 * setPendingResult must run before launch, or the outcome is lost.
 */
package com.bytedance.open_auth.entry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bytedance.sdk.account.open.tt.impl.b_2
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap
import k.a.a.a.a.b.c.d_2

class BdEntryActivity : Activity(), k.a.a.a.a.b.a.a_2 {

    private var authHandler: d.e.j.a.a.a.b.a_2? = null

    companion object {
        // Flutter result waiting for the outcome of the authorization
        private var pendingResult: MethodChannel.Result? = null

        /**
         * A second call before a reply replaces the earlier result, and that earlier result then
         * gets no answer here.
         */
        fun setPendingResult(result: MethodChannel.Result?) {
            pendingResult = result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authHandler = b_2.a(this)
        authHandler?.a(intent, this)
    }

    override fun a(resp: k.a.a.a.a.b.c.b_2) {
        val authResp = resp as d_2
        val map = HashMap<String, Any>()
        // Sent as 1 or 0 rather than as a Boolean.
        map["isSuccess"] = if (authResp.c()) 1 else 0
        map["authCode"] = authResp.d
        map["errorMsg"] = authResp.b
        pendingResult?.success(map)
        // Cleared so that each result is answered only once.
        pendingResult = null
        finish()
    }

    override fun a(req: k.a.a.a.a.b.c.a_2) {}

    override fun a(intent: Intent?) {
        val map = HashMap<String, Any>()
        map["isSuccess"] = 0
        map["errorMsg"] = "error intent"
        pendingResult?.success(map)
        pendingResult = null
        finish()
    }

}
