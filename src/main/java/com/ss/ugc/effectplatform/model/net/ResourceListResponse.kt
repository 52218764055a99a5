/*
 * Wraps a ResourceListModel with a message and status code. data and message are private, so
 * outside code reads them only through responseData and getResponseMessage. checkValue reports
 * true only when both the model and its resource_list are non-null.
 */
package com.ss.ugc.effectplatform.model.net

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ugc.effectplatform.model.BaseResponse
import com.ss.ugc.effectplatform.model.ResourceListModel

data class ResourceListResponse(
    private var data: ResourceListModel? = null,
    private var message: String? = null,
    var status_code: Int = 0
) : BaseResponse<ResourceListModel>() {

    /**
     * Nullable here: yields null when no data was set.
     */
    override val responseData: ResourceListModel?
        get() = data

    override fun getResponseMessage():String? {
        return message
    }

    override fun getStatusCode():Int {
        return status_code
    }

    override fun checkValue(): Boolean {
        // data is a mutable property, so Kotlin will not smart-cast it after the null check. The
        // !! repeats that check and throws only if data becomes null between the two reads.
        return data != null && data!!.resource_list != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceListResponse) return false
        if (data != other.data) return false
        if (message != other.message) return false
        return status_code == other.status_code
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + status_code
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
