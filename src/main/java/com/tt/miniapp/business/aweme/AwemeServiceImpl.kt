/*
 * Bridges the mini-app's account-follow requests to a host-provided BdpAwemeService and to
 * RtcEngineHolder. getFollowAwemeModel reads the account ids from suffix meta, using the cached
 * entity or else a remote fetch. followAwemeAccountDirectly logs analytics events at each step and
 * asks the host for the account's info. If the account is already followed it shows a toast;
 * otherwise it opens a follow dialog on the main thread. The mFollowDialog field is the only
 * shared state and keeps a second dialog from opening while one is showing. Every outcome goes
 * back through the caller's callback, with -3 for a showing dialog and -1 for lookup failures.
 */
package com.tt.miniapp.business.aweme

import android.app.Activity
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeCallback
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.appbase.service.protocol.aweme.FollowAwemeModel
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback
import com.bytedance.bdp.serviceapi.hostimpl.aweme.OpenAwemeUserProfileCallback
import com.tt.miniapp.R
import com.tt.miniapp.business.aweme.dialog.AwemeFollowDialog
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.service.suffixmeta.SuffixMetaEntity
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import com.tt.miniapphost.rtc.RtcEngineHolder

class AwemeServiceImpl(context: BdpAppContext) : AwemeService(context) {

    /**
     * Holds the most recently created dialog, which is only built inside runOnMain, so two quick
     * calls can both pass the first isShowing check before either dialog exists.
     */
    var mFollowDialog: AwemeFollowDialog? = null

    override fun onDestroy() {

    }

    override fun hasAwemeDepend(): Boolean {
        // True only when the host has registered a BdpAwemeService with BdpManager.
        return BdpManager.getInst().getService(BdpAwemeService::class.java) != null
    }

    override fun hasLogin(): Boolean {
        val manager = appContext.getService(UserInfoManager::class.java)
        return manager.hostClientUserInfo.isLogin
    }

    override fun getFollowAwemeModel(callback: AwemeCallback) {
        val service = this.appContext.getService(SuffixMetaServiceInterface::class.java)
        if (service != null) {
            // A cached entity is answered at once; when none is returned, the remote fetch below
            // answers the callback asynchronously.
            val entity = service.getOrNull(true)
            if (entity != null) {
                val uid = entity.awemeUserId
                val secUid = entity.awemeSecUserId
                val allowFollow = entity.awemeAllowFollowCallback
                val followAwemeModel = FollowAwemeModel(uid, secUid, allowFollow)
                callback?.onSuccess(followAwemeModel)
            } else {
                service.getRemoteImmediately(object : SuffixMetaServiceInterface.SuffixMetaListener {
                    override fun onError(msg: String?) {
                        callback?.onFailure(msg ?: "unknown")
                    }

                    override fun onSuccess(entity: SuffixMetaEntity?) {
                        // A successful fetch with a null entity still yields a model, with empty
                        // ids and following not allowed, rather than a failure.
                        val uid = entity?.awemeUserId ?: ""
                        val secUid = entity?.awemeSecUserId ?: ""
                        val allowFollow = entity?.awemeAllowFollowCallback ?: false
                        val followAwemeModel = FollowAwemeModel(uid, secUid, allowFollow)
                        callback?.onSuccess(followAwemeModel)
                    }
                })
            }
        } else {
            callback?.onFailure("SuffixMetaServiceInterface is null")
        }
    }

    override fun checkFollowAwemeState(uid: String, secUid: String, callback: FollowAwemeCallback) {
        // The result is delivered by RtcEngineHolder straight to the given callback; this class
        // does not inspect it.
        RtcEngineHolder.notifyFollowAction(1,
                uid, secUid, callback)
    }

    override fun followAwemeAccountDirectly(activity: Activity, uid: String, secUid: String, callback: FollowAwemeCallback) {
        // Rejecting here with -3 skips both the click event and the host request while a dialog is
        // up.
        if (mFollowDialog != null && mFollowDialog!!.isShowing) {
            callback?.onFailure(-3, "dialog is showing")
            return
        }
        val miniAppId = appContext.appInfo.appId
        val title = appContext.appInfo.appName
        // The click event is logged before the lookup, and each later branch logs a check result,
        // a follow result or both.
        InnerEventHelper.mpAccountFollowClick(appContext, false, miniAppId, title)
        // Exceptions thrown while issuing the request are reported as -1 "network error", and a
        // failed follow result is logged.
        try {
            BdpManager.getInst().getService(BdpAwemeService::class.java).getAwemeOfficialAccountInfo(uid, secUid, object : BdpAwemeService.GetAwemeOfficialAccountInfoListener {
                override fun onResponse(info: BdpAwemeService.AwemeOfficialAccountInfo?) {
                    if (info != null) {
                        InnerEventHelper.mpAccountFollowCheckResult(appContext, false, miniAppId, title, info.mHasFollowed)
                        // When the account is already followed, no dialog is shown: the user sees
                        // a toast and the callback receives true.
                        if (info.mHasFollowed) {
                            appContext.getService(BasicUiService::class.java).showToast(appContext.applicationContext.getString(R.string.microapp_m_string_already_followed), TOAST_DURATION)
                            InnerEventHelper.mpAccountFollowResult(appContext, false, miniAppId, title, true)
                            callback?.onFollowAwemeResult(true)
                        } else {
                            // The dialog is created and shown on the main thread, and the
                            // isShowing check is repeated because a dialog may have opened since
                            // the first check.
                            BdpPool.runOnMain {
                                if (mFollowDialog != null && mFollowDialog!!.isShowing) {
                                    callback?.onFailure(-3, "dialog is showing")
                                    return@runOnMain
                                }
                                mFollowDialog = AwemeFollowDialog(appContext, activity, callback, uid, secUid, info.mAvatar, info.mName)
                                mFollowDialog!!.show()
                                InnerEventHelper.mpAccountFollowPopupShow(appContext, false, miniAppId, title)
                            }
                        }
                    } else {
                        // A null info is treated as a failure and logged as an unsuccessful
                        // follow.
                        InnerEventHelper.mpAccountFollowResult(appContext, false, miniAppId, title, false)
                        callback?.onFailure(-1, "can't get official account info")
                    }
                }
            })
        } catch (ex: Exception) {
            InnerEventHelper.mpAccountFollowResult(appContext, false, miniAppId, title, false)
            callback?.onFailure(-1, "network error")
        }
    }

    override fun openAwemeUserProfile(activity: Activity, uid: String, secUid: String, notifyFollowState: Boolean, callback: FollowAwemeCallback) {
        val service = BdpManager.getInst().getService(BdpAwemeService::class.java)
        // When the host service is absent, no call is made and the callback is never invoked.
        if (service != null) {
            service.openAwemeUserProfile(activity, uid, secUid, false, notifyFollowState, object : OpenAwemeUserProfileCallback {
                override fun onSuccess() {
                    // With notifyFollowState set, the follow state after the profile is read
                    // through RtcEngineHolder; otherwise the callback receives a null result.
                    if (notifyFollowState) {
                        RtcEngineHolder.notifyFollowAction(2,
                                uid, secUid, callback)
                    } else {
                        callback?.onFollowAwemeResult(null)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    callback?.onFailure(code, msg)
                }
            })
        }
    }

    companion object {

        /**
         * Duration passed to showToast for the already-followed message.
         */
        const val TOAST_DURATION = 800L

    }
}
