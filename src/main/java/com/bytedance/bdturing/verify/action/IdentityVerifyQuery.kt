/*
 * Describes a verify_identity request of type 14, built from a scene, flow, source, detail, ticket
 * and a flag supplied at construction.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.config.ConfigHelper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 安全认证
 * verify_identity
 */
internal class IdentityVerifyQuery(
    val scene: String,
    val flow: String,
    val source: String,
    val detail: String,
    val ticket: String,
    val isFlagged: Boolean
) :
    BaseQuery() {

    companion object {
        @JvmField
        var patchRedirect20: ChangeQuickRedirect? = null
    }

    override fun appendParams(queryBuilder: StringBuilder) {
        if (PatchProxy.proxy(
                arrayOf(queryBuilder),
                this,
                patchRedirect20,
                false,
                18796
            ).isSupported
        ) {
            return
        }
        i.l.n_2.a(queryBuilder)
        // The report_url setting, looked up under this query's path, is appended raw with no
        // parameter name, directly after whatever the preceding call writes into the builder.
        queryBuilder.append(ConfigHelper.getSetting(path, "report_url"))
    }

    @get:HttpRequestTypeDef
    override val requestType: Int
        get() = 14

    override val path: String
        get() = "verify_identity"

    override val timeout: Int
        get() = 6000
}
