/*
 * Callback for a follow request, where failures arrive through onFailure with a code such as the
 * negative constants below, and outcomes arrive through onFollowAwemeResult.
 */
package com.bytedance.bdp.serviceapi.hostimpl.aweme

interface FollowAwemeCallback {

    companion object {
        const val CODE_ERROR: Int = -1
        const val CODE_NOT_SUPPORT: Int = -2
        const val CODE_DIALOG_SHOWING: Int = -3
        const val CODE_USER_CANCEL: Int = -4
    }

    fun onFailure(code: Int, errMsg: String?)

    fun onFollowAwemeResult(isFollowSucc: Boolean?)

}
