package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.errorcode.ErrorCode

/**
 * The result of the background meta update after a launch: whether a newer version came, or why
 * the new meta is not valid.
 */
interface AsyncUpdateMetaCallback {
    fun onSuccess(isUpdate: Boolean)

    fun onFailure(meta: ErrorCode.META)
}
