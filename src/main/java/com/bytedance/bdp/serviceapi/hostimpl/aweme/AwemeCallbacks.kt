/*
 * Callback interfaces for the aweme service, each pairing a success method with a failure one. The
 * failure payloads differ: auth steps give a string code and message, and the profile gives an int
 * code. Conversations give a JSONObject plus a Type, and chat groups, payment and rating give
 * nothing.
 */
package com.bytedance.bdp.serviceapi.hostimpl.aweme

import org.json.JSONObject

interface RequestAuthTicketListener {
    /**
     * Receives the ticket result that requestAuthScopeInfo then takes as its input.
     */
    fun onSuccess(result: BdpAwemeService.AuthTickerRequestResult)
    fun onFail(errorCode: String, errorMsg: String)
}

interface RequestAuthInfoListener {
    /** scopeInfoMap maps each scope key to its description. */
    fun onSuccess(scopeInfoMap: JSONObject)
    fun onFail(errorCode: String, errorMsg: String)
}

interface RequestAuthCodeListener {
    fun onSuccess(authCode: String)
    fun onFail(errorCode: String, errorMsg: String)
}

interface OpenAwemeUserProfileCallback {
    fun onSuccess()
    fun onFailure(code: Int, msg: String)
}

interface JoinConversationCallback {
    /**
     * Names which of six failures happened; onFail carries it together with the raw JSON result.
     */
    enum class Type { APPLY_FAIL, INTERNAL_ERROR, JUMP_FAIL, GROUP_FULL, NOT_AUTHENTICATE, REQUEST_FAIL }

    fun onSuccess()
    fun onFail(result: JSONObject, type: Type)
}

interface JoinChatGroupCallback {
    fun onSucceed()
    fun onFailed()
}

interface GroupInfoCallback {
    /**
     * Both results are nullable, so a handler must check before reading either.
     */
    fun onSuccess(result: JSONObject?)
    fun onFail(result: JSONObject?)
}

interface OnInvitePanelCallback {
    fun onShow()
    fun onInviteClick()
    fun onInviteSuccess(result: JSONObject)
    fun onInviteFail(msg: String)
    fun onClose(code: Int)
    fun onError(msg: String)
}

interface RequestLynxPaymentCallback {
    fun onSuccess(code: Int, msg: String?)
    fun onFailed()
}

interface RateAwemeOrderCallback {
    fun onSucceed(b: Boolean?)
    fun onFailed()
}
