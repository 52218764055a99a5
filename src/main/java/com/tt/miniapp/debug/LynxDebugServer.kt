/*
 * Handles a test deep link and incoming text messages for remote Lynx debugging. handleTmaTest
 * accepts only a uri with action=debugServer and a non-empty server parameter, and passes that
 * server to the inherited connect. onReceiveMessage parses each message as JSON. For a packet
 * whose type is cmd and whose body.cmd is open, it opens body.params.schema through
 * MiniAppSchemaRouter.
 */
package com.tt.miniapp.debug

import android.content.Context
import android.net.Uri

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapphost.MiniAppSchemaRouter

import org.json.JSONException
import org.json.JSONObject

/**
 * <pre>
 * Description:Lynx 远程调试服务
</pre> *
 */
object LynxDebugServer : AbsPushDebugServer() {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    public override fun handleTmaTest(context: Context, uri: Uri): Boolean {
        val patchMethodReturn = com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any>(context, uri), this, changeQuickRedirect, false, 72168)
        if (patchMethodReturn.isSupported) {
            return patchMethodReturn.result as Boolean
        }
        val action = uri.getQueryParameter("action")
        // A missing action parameter is null, which also differs from debugServer, so false is
        // returned.
        if ("debugServer" != action) {
            return false
        }

        val server = uri.getQueryParameter("server")
        // For example, action=debugServer&server=abc calls connect with abc and returns true,
        // while server= returns false.
        return if (server == null || server.isEmpty()) {
            false
        } else {
            connect(context, server)
            true
        }

    }

    public override fun onReceiveMessage(context: Context, msg: String?) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(context, msg), this, changeQuickRedirect, false, 72169).isSupported) {
            return
        }
        try {
            // Text that is not valid JSON throws JSONException, which is only printed, so the
            // message is dropped.
            val packet = JSONObject(msg)
            val type = packet.optString("type")
            val body = packet.optJSONObject("body")
            if ("cmd" == type && "open" == body?.optString("cmd")) {
                val params = body?.optJSONObject("params")
                // optString gives an empty string when schema is absent, so url is null only when
                // params is missing, and then the method returns without opening anything.
                val url = params?.optString("schema")
                MiniAppSchemaRouter.getInstance().openSchema(url ?: return)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
