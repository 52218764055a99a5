/*
 * Describes a verify request of type 2 that carries a challenge code. appendParams adds
 * challenge_code only when the code is non-zero, then adds the dialog-size flag read from
 * ConfigHelper.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.config.ConfigHelper
import com.bytedance.bdturing.utils.CallArguments
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 挑战码的query
 * 接口 verify
 */
internal class ChallengeQuery(private var challengeCode: Int = 0) :
    BaseQuery() {

    companion object {
        @JvmField
        var patchRedirect21: ChangeQuickRedirect? = null
    }

    override fun appendParams(queryBuilder: StringBuilder) {
        if (PatchProxy.proxy(
                arrayOf(queryBuilder),
                this,
                patchRedirect21,
                false,
                18797
            ).isSupported
        ) {
            return
        }
        // Zero, the default, means no code, so the parameter is left out. A code of 7 is passed to
        // addParam under the name challenge_code.
        if (challengeCode != 0) {
            CallArguments.addParam(queryBuilder, "challenge_code", challengeCode)
        }
        CallArguments.addParam(
                queryBuilder,
                "use_dialog_size_v2",
                ConfigHelper.useDialogSizeV2()
        )
    }

    @get:HttpRequestTypeDef
    override val requestType: Int
        get() = 2

    override val path: String
        get() = "verify"

    override val timeout: Int
        get() = 6000
}
