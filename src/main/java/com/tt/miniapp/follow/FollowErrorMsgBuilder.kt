package com.tt.miniapp.follow

/**
 * The message of a follow failure: the follow API's code, the server's code when it answered with one, and why.
 */
object FollowErrorMsgBuilder {
    @JvmStatic
    fun buildCodeInfo(code: Int, msg: String?): String = "code: $code, msg: $msg"

    @JvmStatic
    fun buildCodeInfo(code: Int, serverCode: Int, msg: String?): String = "code: $code, server code: $serverCode, msg: $msg"
}
