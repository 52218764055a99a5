/*
 * Wraps an info-sticker list result with the server message and status code, following the
 * BaseResponse contract. Unlike ResourceListResponse, its response data is the wrapper itself
 * rather than the inner model.
 */
package com.ss.ugc.effectplatform.model.net

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ugc.effectplatform.model.BaseResponse

data class QueryInfoStickerResponse(
    var data: QueryInfoStickerListModel? = null,
    var message: String? = null,
    var status_code: Int = 0
) : BaseResponse<QueryInfoStickerResponse>() {

    /**
     * Returns this, never null, so a caller reading responseData also gets the message and status
     * code.
     */
    override val responseData: QueryInfoStickerResponse
        get() = this

    override fun getResponseMessage():String? {
        return message
    }

    override fun getStatusCode():Int {
        return status_code
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryInfoStickerResponse) return false
        if (data != other.data) return false
        if (message != other.message) return false
        return status_code == other.status_code
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        // status_code is added unchanged: with data and message null and status 5, the result goes
        // 0, then 0, then 5.
        result = 31 * result + status_code
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
