/*
 * Serves the mini-game call that returns more-games info, but only to a game center launched for
 * the requested game. It checks three things in order: the current app's meta marks it as a game
 * center, the biz location parsed from its launch schema equals the requested appId, and a ticket
 * was supplied. Each failed check answers with its own error callback. When all pass, it moves to
 * an IO worker thread and asks MGBoxAPI4CenterUtil for the data, passing the center's own appId,
 * the requested appId and the ticket. A success is returned to the caller as a sandbox JSON
 * object, and a failure message goes back unchanged.
 */
package com.tt.miniapp.game.more.api.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppSchemaParseHelper
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.GameCenterTicketApiHandler
import com.tt.miniapp.game.more.common.MGBoxAPI4CenterUtil
import org.json.JSONObject

class GetMoreGamesInfoApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    GameCenterTicketApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        private const val TAG = "_MG_GET.Info"
    }

    override fun handleApi(paramParser: GameCenterTicketApiHandler.AppIdTicketParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpLogger.d(TAG, "getMoreGamesInfo: {appId=${paramParser.appId}, ticket=${paramParser.ticket}}")

        // 判断当前传入的 appId 正确
        val appInfo = context.appInfo
        val metaInfo = appInfo.metaInfo
        // A null meta counts the same as a non-game-center app and falls to the final else branch.
        if (metaInfo != null && metaInfo.isGameCenter) {
            // 判断是不是拉起 给定的游戏
            val openGid = MiniAppSchemaParseHelper.getBizLocation(appInfo.schemeInfo)
            // TextUtils.equals treats two nulls as equal, so a schema with no biz location matches
            // only a null appId; schema target "A" with appId "B" is rejected here.
            if (!TextUtils.equals(openGid, paramParser.appId)) {
                callbackIncorrectOriginAppId()
            } else {
                if (TextUtils.isEmpty(paramParser.ticket)) {
                    callbackReadDataFailed("incorrect ticket")
                } else {
                    // The lookup may touch files and the network, so it runs on an IO worker
                    // rather than the invoking thread, and the callbacks come from that path.
                    BdpThreadUtil.runOnWorkIO(object : Runnable {
                        override fun run() {
                            MGBoxAPI4CenterUtil.callGetMoreGamesInfo(
                                context, context.applicationContext,
                                appInfo.appId, paramParser.appId,
                                paramParser.ticket,
                                object : MGBoxAPI4CenterUtil.OnMGInfoListener {
                                    override fun onSucceed(response: JSONObject) {
                                        callbackOk(SandboxJsonObject(response))
                                    }

                                    override fun onFailed(errMsg: String?) {
                                        callbackReadDataFailed(errMsg)
                                    }
                                })
                        }
                    })
                }
            }
        } else {
            // 不是游戏中心
            callbackCurrentNotGameCenter()
        }
    }
}
