/*
 * Singleton (Boolean) -> Unit function that ignores its flag and does nothing.
 */
package com.bytedance.bdp.appbase.titlebar

internal object BdpTitleBarTitleBarConfig6 : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
