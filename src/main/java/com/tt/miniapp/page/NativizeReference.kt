/*
 * Wraps a DrawableStyleLambda as a function reference named "nativize". The title bar gets a
 * callable that passes each DrawableStyle straight to that lambda's invoke.
 */
package com.tt.miniapp.page

import com.bytedance.bdp.appbase.titlebar.BdpTitleBar

internal class NativizeReference(
    private val styleLambda: DrawableStyleLambda,
) : kotlin.jvm.internal.FunctionReference(1), Function1<BdpTitleBar.DrawableStyle, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(rawStyle: BdpTitleBar.DrawableStyle) {
        if (com.bytedance.hotfix.PatchProxy.proxy(
                arrayOf<Any>(rawStyle),
                this,
                changeQuickRedirect,
                false,
                75288,
            ).isSupported
        ) {
            return
        }
        styleLambda.invoke(rawStyle)
    }

    /**
     * The signature and name describe the reference for reflection. The JVM descriptor states one
     * DrawableStyle parameter and a void return, and getOwner returns null.
     */
    override fun getSignature(): String = "invoke(Lcom/bytedance/bdp/appbase/titlebar/BdpTitleBar\$DrawableStyle;)V"

    override val name: String
        get() = "nativize"

    override fun getOwner(): kotlin.reflect.KDeclarationContainer? = null
}
