/*
 * Shows or hides an interaction bar for the context, reporting each outcome through a
 * ResultCallback.
 */
package com.bytedance.bdp.appbase.service.protocol.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class InteractionBarService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun showInteractionBar(callback: ResultCallback)
    abstract fun hideInteractionBar(callback: ResultCallback)

    /**
     * Message strings for three failures when showing or hiding: the bar does not exist in the
     * scene, it is already shown, or it is already hidden.
     */
    companion object {
        const val ERR_MSG_BAR_NOT_EXIST = "interaction bar is not available in this scene"
        const val ERR_MSG_BAR_ALREADY_SHOWN = "interaction bar has already been shown"
        const val ERR_MSG_BAR_ALREADY_HIDDEN = "interaction bar has already been hidden"
    }
}
