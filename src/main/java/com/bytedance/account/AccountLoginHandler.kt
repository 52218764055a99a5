/*
 * Takes a Flutter login method call, hands its token to the account API, and replies to the
 * Flutter result through the nested callback once the SDK calls back.
 */
package com.bytedance.account

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AccountLoginHandler(
    private val apiDelegate: AccountApiProvider) {

    fun handleLoginCall(call: MethodCall, result: MethodChannel.Result) {
        // Null when the call has no "token" argument; it is passed on unchanged.
        val token = call.argument<String>("token")
        apiDelegate.accountApi.a(token, LoginCallback(result))
    }

    // Forwards the account SDK response to the Flutter result
    private class LoginCallback(
        private val result: MethodChannel.Result
    ) : com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.a.d.a_2>() {
        override fun a(response: com.bytedance.sdk.account.a.d.a_2) {
            // The overload without a code replies success; the cast throws if the response is not
            // of type b_2.
            ResultReplier.replySuccess(result, response as com.bytedance.sdk.account.a.a.b_2)
        }

        /**
         * The overload that takes a response code replies error and does not use the code.
         */
        override fun a(response: com.bytedance.sdk.account.a.d.a_2, responseCode: Int) {
            ResultReplier.replyError(result, response as com.bytedance.sdk.account.a.a.b_2)
        }
    }
}
