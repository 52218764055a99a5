/*
 * replySuccess and replyError both branch on the response's runtime type. putData recurses into
 * wrapped data until it reaches a type it can flatten into the reply, and userMap puts a user's
 * fields under fixed keys.
 */
package com.bytedance.account

import com.bytedance.sdk.account.core.result.AccountResult
import com.bytedance.sdk.account.core.result.BaseResult
import com.ss.android.account.c_2
import io.flutter.plugin.common.MethodChannel

/**
 * Turns account SDK responses into channel replies: a map with "success" and the data the response
 * carries (the signed-in user, a ticket, ...), or an error whose code is the SDK error code.
 */
object ResultReplier {
    @JvmStatic
    fun replySuccess(result: MethodChannel.Result, response: Any?) {
        val reply = HashMap<String, Any?>()
        reply["success"] = true
        // A response of any other type, or null, still succeeds, with only "success" in the reply.
        when (response) {
            is AccountResult -> {
                reply["platform"] = response.platform
                putData(reply, response.userInfo)
            }
            is com.bytedance.sdk.account.a.a.d_2<*> -> putData(reply, response.k)
            is com.bytedance.sdk.account.a.d.a_2 -> putData(reply, response.k)
            is com.bytedance.sdk.account.a.d.b_2 -> putData(reply, response.k)
        }
        result.success(reply)
    }

    @JvmStatic
    fun replyError(result: MethodChannel.Result, response: Any?) {
        // Every branch ends in result.error. A BaseResult sends its errorCode as text with no
        // details, and a null or unmatched response gets code "-1".
        when (response) {
            is com.bytedance.sdk.account.a.a.b_2 -> result.error(
                response.e.toString(), response.h,
                mapOf("errorCode" to response.e, "detailErrorCode" to response.f, "errorName" to response.g)
            )
            is BaseResult -> result.error(response.errorCode.toString(), response.errorMsg, null)
            else -> result.error("-1", "no response", null)
        }
    }

    private fun putData(reply: HashMap<String, Any?>, data: Any?) {
        // Data of an unmatched type, or null, adds nothing. For e_2 and f_2, their field a is fed
        // back through putData.
        when (data) {
            is c_2 -> reply.putAll(userMap(data))
            is com.bytedance.sdk.account.j.a.d_2 -> {
                reply["email"] = data.a
                reply["registered"] = data.b
            }
            is com.bytedance.sdk.account.j.a.e_2 -> putData(reply, data.a)
            is com.bytedance.sdk.account.j.a.f_2 -> putData(reply, data.a)
            is com.bytedance.sdk.account.j.a.g_2 -> reply["ticket"] = data.a
            is com.bytedance.sdk.account.j.a.h_2 -> reply["email"] = data.a
            is String -> reply["data"] = data
        }
    }

    /**
     * sessionKey is read at call time through EngineInstance.context, not from the user passed in.
     */
    @JvmStatic
    fun userMap(user: c_2): Map<String, Any?> = mapOf(
        "userID" to user.b,
        "name" to user.v,
        "screenName" to user.z,
        "mobile" to user.j,
        "avatarURL" to user.x,
        "newUser" to user.h,
        "sessionKey" to com.bytedance.sdk.account.f.e_2.a(EngineInstance.context).a()
    )
}
