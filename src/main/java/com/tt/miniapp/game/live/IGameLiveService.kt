/*
 * Defines the per-app-context game live service. handleUserQuit receives the quit action as a
 * Runnable and returns a Boolean, and getMenuItem may supply a live-streaming title menu item for
 * an activity and loading dialog. GameLiveStub is the implementation that does nothing.
 */
package com.tt.miniapp.game.live

import android.app.Activity
import android.app.Dialog

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc
import com.tt.miniapp.titlemenu.TitleMenuItem

abstract class IGameLiveService(
    context: BdpAppContext
) : ContextService<BdpAppContext>(context) {

    @MethodDoc(desc = "处理用户点游戏推出逻辑")
    @ReturnDoc(desc = "")
    abstract fun handleUserQuit(
        @ParamDoc(desc = "")
        quit: Runnable
    ): Boolean

    @MethodDoc(desc = "获取游戏推流菜单项")
    @ReturnDoc(desc = "")
    abstract fun getMenuItem(
        @ParamDoc(desc = "")
        activity: Activity,
        @ParamDoc(desc = "")
        loadingDialogFragment: Dialog
    ): TitleMenuItem<BdpAppContext>?


    //桩服务(什么都不做)
    class GameLiveStub(context: BdpAppContext) : IGameLiveService(context) {
        // The stub never runs quit itself and always reports false.
        override fun handleUserQuit(quit: Runnable): Boolean {
            return false
        }

        override fun getMenuItem(
            activity: Activity,
            loadingDialogFragment: Dialog
        ): TitleMenuItem<BdpAppContext>? {
            // No live menu item is offered, so callers always get null.
            return null
        }
    }

    companion object {

        const val LAUNCH_FROM_LIVE = "live"

        const val TAG_PREFIX = "GLive"
    }
}
