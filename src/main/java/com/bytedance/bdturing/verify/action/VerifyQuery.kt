/*
 * Describes a verify request of type 4. Its appendParams adds no parameters of its own, so its URL
 * holds only what buildQuery writes.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 验证码弹窗的query
 * 接口： verify
 */
internal class VerifyQuery(
    private var scene: String? = null,
    private var flow: String? = null
) :
    BaseQuery() {

    companion object {
        @JvmField
        var patchRedirect19: ChangeQuickRedirect? = null
    }

    override fun appendParams(queryBuilder: StringBuilder) {
        if (PatchProxy.proxy(
                arrayOf(queryBuilder),
                this,
                patchRedirect19,
                false,
                18795
            ).isSupported
        ) {
            return
        }

    }

    /**
     * This class and ChallengeQuery both use the verify path, so the request type, 4 here and 2
     * there, is the value UrlBuilder gets that tells them apart.
     */
    @get:HttpRequestTypeDef
    override val requestType: Int
        get() = 4

    override val path: String
        get() = "verify"

    override val timeout: Int
        get() = 6000
}
