/*
 * Shows a room invite panel through the host's BdpAwemeService. showInvitePanel loads the default
 * share info to pick an icon, then doShowInvitePanel builds three launch schemas for different
 * scenes and passes them, with app details, to the host panel. invitePanelShowing is set when a
 * show is requested. It is cleared when the request fails before reaching the host, and on the
 * host's onError or onClose. shareLogger restarts with each request, so the close report carries
 * the time since that request.
 */
package com.tt.miniapp.game.social.room

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.OnInvitePanelCallback
import com.tt.miniapp.event.GameEventHelper
import com.tt.miniapphost.util.Stopwatch
import com.tt.option.share.ShareInfoModel
import java.util.HashMap
import org.json.JSONObject

class InvitePanelServiceImpl(context: BdpAppContext) : InvitePanelService(context){

    /**
     * Started in showInvitePanel and read in onClose to time how long the panel flow lasted.
     */
    private val shareLogger = Stopwatch();

    companion object{
        const val TAG = "InvitePanel"
    }

    /**
     * Set before the share info loads, so it reads true while the panel is still being prepared.
     */
    private var invitePanelShowing : Boolean = false

    override fun isInvitePanelShowing(): Boolean{
        return invitePanelShowing
    }

    override fun checkSupportInvitePanel(): Boolean {
        // Support means only that the host has registered a BdpAwemeService.
        return null != BdpManager.getInst().getService(BdpAwemeService::class.java)
    }

    /**
     * extra is sent to the host empty; roomId, app id, app name and shareIcon always go into
     * params.
     */
    private fun doShowInvitePanel(roomId: String, query: JSONObject?, extraJson: JSONObject?, shareIcon: String, callback: OnInvitePanelCallback?) {
        val appInfo = appContext.appInfo
        val params = HashMap<String, String>()
        val extra = HashMap<String, String>()
        params["appId"] = appInfo.appId
        params["appName"] = appInfo.appName
        params["shareIcon"] = shareIcon
        params["roomId"] = roomId
        val schemeInfo = appInfo.schemeInfo
        // Without scheme info no launch schema can be built, so the request ends in onError.
        if (schemeInfo != null) {
            //build scheme info
            val builder = SchemaInfo.Builder()
                    .protocol("sslocal") //use sslocal protocol
                    .host(SchemaInfo.Host.MICROGAME)
                    .appId(appInfo.appId!!)
                    .versionType(schemeInfo.versionType)

            // query, meta and token are applied only when present, because the builder takes
            // non-null values.
            query?.also {
                builder.query(query)
            }
            schemeInfo.meta?.also {
                builder.meta(schemeInfo.meta!!)
            }

            schemeInfo.token?.also {
                builder.token(schemeInfo.token!!)
            }

            //024001 scene
            val schemeInfo01 = builder
                    .scene("024001")
                    .bdpLogLaunchFrom("chat")
                    .bdpLogBizLocation("chat_game_card")
                    .bdpLogLocation("chat_game_card")
                    .build()

            //026015 scene
            val schemeInfo02 = builder
                    .scene("026015")
                    .bdpLogLaunchFrom("calling")
                    .bdpLogBizLocation("calling_message")
                    .bdpLogLocation("calling_message")
                    .build()

            //026003 scene
            val schemeInfo03 = builder
                    .scene("026003")
                    .bdpLogLaunchFrom("push")
                    .bdpLogBizLocation("push")
                    .bdpLogLocation("push")
                    .customField("gd_label", "chat_game")
                    .build()

            // Each schema is converted to a string and stored under its own params key for the
            // host to use.
            schemeInfo01?.apply { params["msg_schema"] = this.toSchema() }
            schemeInfo02?.apply { params["calling_schema"] = this.toSchema() }
            schemeInfo03?.apply { params["push_schema"] = this.toSchema() }

            // The host panel needs a live activity; without one the flag is reset and the caller
            // gets an error.
            val activity = appContext.currentActivity
            if (null == activity) {
                invitePanelShowing = false
                callback?.onError("internal error")
                return
            }

            // Each host event is logged or reported first and then forwarded to the caller's
            // callback, when one was given.
            BdpManager.getInst().getService(BdpAwemeService::class.java).showInvitePanel(activity, params, extra, object: OnInvitePanelCallback {
                override fun onInviteFail(msg: String) {
                    GameEventHelper.reportInviteSend(appContext, roomId)
                    callback?.onInviteFail(msg)
                }

                // The caller's onClose runs before the flag is cleared, so isInvitePanelShowing
                // still returns true inside that callback.
                override fun onClose(code: Int) {
                    GameEventHelper.reportInvitePanelClose(appContext, roomId, shareLogger.elapsed())
                    callback?.onClose(code)
                    invitePanelShowing = false
                }

                override fun onShow() {
                    GameEventHelper.reportInvitePanelShow(appContext, roomId)
                    callback?.onShow()
                }

                // Invite clicks are neither reported nor forwarded.
                override fun onInviteClick() {
                }

                override fun onError(msg: String) {
                    callback?.onError(msg)
                    invitePanelShowing = false
                }

                override fun onInviteSuccess(result: JSONObject) {
                    GameEventHelper.reportInviteSend(appContext, roomId)
                    callback?.onInviteSuccess(result)
                }
            })
        } else {
            invitePanelShowing = false
            callback?.onError("internal error")
        }
    }

    override fun showInvitePanel(roomId: String, query: JSONObject?, extraJson: JSONObject?, callback: OnInvitePanelCallback?) {
        // Set first, so a second caller checking isInvitePanelShowing during the async share-info
        // load sees the panel as showing.
        invitePanelShowing = true
        shareLogger.start()
        val appInfo = appContext.appInfo
        val param = JSONObject()
        param.put("channel", "")
        // Builds the share request used to load the default share info for this app.
        val pair = ShareInfoModel.parse(appContext, param)

        com.tt.miniapp.shareinfo.ShareInfoLoader.loadDefaultShareInfo(appContext, pair, object: com.tt.miniapp.shareinfo.ShareInfoLoader.Callback {
            override fun onSuccess(shareInfoModel: ShareInfoModel?) {
                BdpLogger.i(TAG, "get default share info success")
                // Uses the share image URL when the model and its URL are non-null, and otherwise
                // falls back to the app icon.
                doShowInvitePanel(roomId, query, extraJson, shareInfoModel?.imageUrl ?: appInfo.icon, callback)
            }

            // Both load failures reset the flag and report the same "share info invalid" error to
            // the caller.
            override fun onException(throwable: Exception) {
                BdpLogger.e(TAG, "get default share info exception\uff0c", throwable)
                invitePanelShowing = false
                callback?.onError("share info invalid")
            }

            override fun onFail(msg: String) {
                BdpLogger.e(TAG, "get default share info fail " + msg)
                invitePanelShowing = false
                callback?.onError("share info invalid")
            }
        })
    }
}
