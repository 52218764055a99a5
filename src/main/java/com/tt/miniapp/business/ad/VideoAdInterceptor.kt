/*
 * Decides whether a mini-game's rewarded-video ad calls are answered locally with an incentive
 * card shown through the host's BdpMiniAppService, and plays a real video ad when one is required.
 * interceptor() is the gate: it checks the game flag, the launch source, a block list, the config,
 * login state and a per-user daily count. interceptCreateVideoAd and interceptOperateVideoAd use
 * that gate to answer create, load, show and destroy themselves, with show opening the card.
 * showVideoAd chains create (or load) and then show on AdApiService. Three atomic flags,
 * mIsShowCard, mIsNeedShowVideoAd and mAdCreated, plus the config read once in init, are shared by
 * all these paths.
 */
package com.tt.miniapp.business.ad

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.ad.AdApiService
import com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
import com.bytedance.bdp.appbase.service.protocol.ad.callback.AdEventListener
import com.bytedance.bdp.appbase.service.protocol.ad.entity.AdModel
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.tt.miniapp.event.EventHelper
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.settings.util.SettingsUtil
import com.tt.miniapp.storage.TodayProcessSpData
import com.tt.miniapphost.HostLogger
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

open class VideoAdInterceptor(context: BdpAppContext?) : ContextService<BdpAppContext?>(context) {
    /**
     * Assigned false in init; while true, isWithinShowCount answers false, which ends
     * interception.
     */
    private var blocked: Boolean
    /**
     * Host setting "bdp_incentive_card", read once at construction; the keys used are card,
     * show_count and video_to_card.
     */
    private val config: JSONObject
    /**
     * Set just before the card service is called and cleared in onPlayEnd, so a second show
     * request in between gets error 1003 and interceptor() keeps intercepting.
     */
    private var mIsShowCard = AtomicBoolean(false)

    /**
     * 是否等待展现激励视频广告
     */
    protected var mIsNeedShowVideoAd = AtomicBoolean(false)
    /**
     * Reads today's stored count for this user, defaulting to "0", and writes back count plus one:
     * a stored "2" becomes "3". A non-numeric stored value throws, is caught and logged, and
     * leaves the count unchanged.
     */
    private fun addShowCount(userId: String?) {
        try {
            if (TextUtils.isEmpty(userId)) {
                HostLogger.logI(
                    TAG,
                    "userId is empty"
                )
                return
            }
            val count =
                TodayProcessSpData.getTodayData(SP_KEY, userId, "0")
            val number = count.toInt() + 1
            TodayProcessSpData.setTodayData(
                SP_KEY,
                userId,
                number.toString()
            )
            HostLogger.logI(
                TAG,
                "show incentive card $number times"
            )
        } catch (e: Exception) {
            HostLogger.logE(TAG, e)
        }
    }

    /**
     * With shouldShow 3, a stored "2" gives true and "3" gives false. Unlike addShowCount, a parse
     * failure here is not caught and reaches the caller.
     */
    private fun isWithinShowCount(shouldShow: Int, userId: String?): Boolean {
        if (blocked) {
            return false
        }
        val count =
            TodayProcessSpData.getTodayData(SP_KEY, userId, "0")
        val number = count.toInt()
        return number < shouldShow
    }

    /**
     * Returns true on every path, so a show request is always treated as handled. The busy and
     * no-activity cases report code 1003 to both param and callback; the no-activity case uses
     * onFailed rather than onError.
     */
    private fun showIncentiveCard(
        param: AdModel,
        callback: AdCallback<*>
    ): Boolean {
        EventHelper.reportIncentiveCardEvent(appContext, "game_request")
        if (mIsShowCard.get()) {
            HostLogger.logI(
                TAG,
                "incentive card is showing"
            )
            param.notifyError(1003, "incentive card show now")
            callback.onError(1003, "incentive card show now", null)
            return true
        }
        if (mIsNeedShowVideoAd.get()) {
            HostLogger.logI(
                TAG,
                "Video Ad is showing"
            )
            param.notifyError(1003, "Video Ad show now")
            callback.onError(1003, "Video Ad show now", null)
            return true
        } else if (appContext.currentActivity == null) {
            param.notifyError(1003, "activity is null")
            callback.onFailed(1003, "activity is null")
            return true
        }
        // Set before the service call so that a repeated show, or interceptor(), sees the card as
        // in progress even before any callback arrives.
        mIsShowCard.set(true)
        EventHelper.reportIncentiveCardShow(appContext)
        val service = BdpManager.getInst().getService(BdpMiniAppService::class.java)
        // The "card" config value is passed as the card to show; interceptor() has already
        // rejected the unset value -1.
        service.showIncentiveCard(appContext, (
                appContext.currentActivity as FragmentActivity), config.optInt("card"),
            object : BdpMiniAppService.IncentiveCardCallback() {
                override fun onIncentiveDialogLoad(complete: Boolean) {
                }

                override fun onIncentiveDialogShow() {}
                // Only the end of play clears the busy flag. A show is counted only when
                // video_to_card is 1, which is the same condition interceptor() requires.
                override fun onPlayEnd(uid: Int) {
                    mIsShowCard.set(false)
                    if (config.optInt("video_to_card") == 1){
                        addShowCount(appContext.getService(UserInfoManager::class.java).hostClientUserInfo.userId)
                    }
                }
            })
        return true
    }

    @MethodDoc(desc = "拦截创建激励视频广告")
    @ReturnDoc(desc = "是否拦截")
    open fun interceptCreateVideoAd(
        @ParamDoc(desc = "广告数据") param: AdModel,
        @ParamDoc(desc = "广告回调") callback: AdCallback<*>?
    ): Boolean {
        // When intercepted, no real ad is created: success and a "loaded" event are reported so
        // the game proceeds as if one had loaded.
        var acitve = false
        if (interceptor()) {
            //攔截，報告已加載
            callback?.onSuccess()
            param.notifyEvent("loaded", JSONObject())
            acitve = true
        }
        return acitve
    }

    @MethodDoc(desc = "拦截操作激励视频广告")
    @ReturnDoc(desc = "是否拦截")
    open fun interceptOperateVideoAd(
        @ParamDoc(desc = "广告数据") param: AdModel,
        @ParamDoc(desc = "广告回调") callback: AdCallback<*>
    ): Boolean {
        HostLogger.logD(
            TAG,
            "tyep:" + param.type
        )
        if (interceptor()) {
            // "load" is answered locally and "show" opens the card. Any other type except destroy
            // falls through to return true with no callback.
            when (param.type) {
                "load" -> {
                    callback.onSuccess()
                    param.notifyEvent("loaded", JSONObject())
                }
                "show" -> return showIncentiveCard(param, callback)
                "destroy" -> {
                    // A real ad created by showVideoAd exists, so the flag is cleared and false is
                    // returned to let the real destroy run.
                    if (mAdCreated.get()) {
                        // adCreate说明广告已加载
                        mAdCreated.set(false)
                        return false
                    }
                    callback.onSuccess()
                }
            }
            return true
        }
        return false
    }

    @MethodDoc(desc = "是否进行拦截")
    @ReturnDoc(desc = "是否拦截")
    open fun interceptor(): Boolean {
        // Checks run in a fixed order; each failure returns false, and so stops interception,
        // before the user lookup.
        if (!appContext.appInfo.isGame) {
            HostLogger.logD(
                TAG,
                "feature only support game"
            )
            return false
        }
        // While showVideoAd is driving a real ad, this returns false so that those ad calls are
        // not replaced by the card.
        if (mIsNeedShowVideoAd.get()) {
            HostLogger.logD(
                TAG,
                "don't intercept, need show video ad"
            )
            return false
        }
        if (!TextUtils.equals(appContext.appInfo.launchFrom, "friend_mp_center")) {
            return false
        }
        val permission = appContext.getService(
            ApiPermissionManager::class.java
        )
        if (permission.isApiInBlockList("__videoAd2card")) {
            HostLogger.logI(
                TAG,
                "this game in blacklist"
            )
            return false
        }
        // With missing settings, the defaults from init (card -1, video_to_card 0) make this
        // return false.
        if (config.optInt(
                "card",
                -1
            ) == -1 || config.optInt("video_to_card") != 1
        ) return false
        val manager =
            appContext.getService(
                UserInfoManager::class.java
            )
        val info = manager.hostClientUserInfo
        if (!info.isLogined) {
            HostLogger.logI(
                TAG,
                "user not login"
            )
            return false
        }
        val userId = info.userId
        if (TextUtils.isEmpty(userId)) {
            HostLogger.logI(
                TAG,
                "userId is empty"
            )
            return false
        }
        // Checked before the count limit, so a card already on screen keeps intercepting even if
        // the limit has just been reached.
        if (mIsShowCard.get()) {
            HostLogger.logI(
                TAG,
                "incentive card is showing, don't show this time"
            )
            return true
        }
        // Falls back to 3 when the setting lacks show_count.
        val count = config.optInt("show_count", 3)
        val withinShowCount = isWithinShowCount(count, userId)
        if (!withinShowCount) {
            HostLogger.logD(
                TAG,
                "show times exceeds the limit"
            )
        }
        return withinShowCount
    }

    /**
     * Builds its own create request from param's fields; the create and load results go to the
     * listener below, not to the caller, and only the show outcome reaches callback.
     */
    @MethodDoc(desc = "展示激励视频此处需要调用create/load但是结果不会发送给基础库，然后调用show")
    open fun showVideoAd(
        @ParamDoc(desc = "") param: AdModel,
        @ParamDoc(desc = "") callback: AdCallback<*>
    ) {
        val create = JSONObject()
        create.putOpt("adUnitId", param.adUnitId)
        create.putOpt("type", "")
        create.putOpt("multiton", param.multiton)
        create.putOpt("multitonRewardedMsg", param.multitonRewardedMsg)
        create.putOpt("rewardAgainTimes", param.rewardAgainTimes)
        // Wraps the caller's callback and clears mIsNeedShowVideoAd on complete, error and cancel;
        // onResult is ignored.
        val show: AdCallback<Any?> = object : AdCallback<Any?>() {
            public override fun onComplete() {
                mIsNeedShowVideoAd.set(false)
                callback.onComplete()
            }

            public override fun onError(code: Int, message: String?, throwable: Throwable?) {
                mIsNeedShowVideoAd.set(false)
                callback.onError(code, message, throwable)
            }

            public override fun onCancel() {
                mIsNeedShowVideoAd.set(false)
                callback.onCancel()
            }

            public override fun onResult(t: Any?) {}
        }
        val createData = AdModel(create.toString())
        createData.setEventListener(object : AdEventListener {
            // A "loaded" event starts the show step; any other event during create or load is
            // forwarded to param and ends the flow.
            override fun onEvent(unitId: String?, type: String?, data: JSONObject?) {
                if (TextUtils.equals(
                        type,
                        "loaded"
                    )
                ) {
                    // Recorded so a later showVideoAd reuses the ad with "load", and so a later
                    // intercepted destroy is passed through.
                    mAdCreated.set(true)
                    // Runs on BdpPool, which switches the same model to "show" and replaces its
                    // listener so events from the show phase go straight to param.
                    BdpPool.execute {
                        createData.type = "show"
                        createData.setEventListener(object : AdEventListener {
                            override fun onEvent(unitId: String?, type: String?, data: JSONObject?){
                                param.notifyEvent(type, data)
                                mIsNeedShowVideoAd.set(false)
                            }
                        }
                        )
                        appContext.getService(AdApiService::class.java)
                            .operateVideoAd(createData, show)
                        HostLogger.logD(
                            TAG,
                            "mIsNeedShowVideoAd change to false"
                        )
                    }
                } else {
                    param.notifyEvent(type, data)
                    mIsNeedShowVideoAd.set(false)
                }
            }
        })

        // Set before the service call, so interceptor() declines for the whole flow until a
        // terminal callback or forwarded event clears it.
        mIsNeedShowVideoAd.set(true)
        // Uses create the first time; once an ad has loaded, the same unit is reloaded with type
        // "load" instead.
        if (!mAdCreated.get()) {
            appContext.getService(AdApiService::class.java)
                .createVideoAd(createData, show)
        } else {
            createData.type = "load"
            appContext.getService(AdApiService::class.java)
                .operateVideoAd(createData, show)
        }

    }

    /**
     * 是否已创建了视频广告
     */
    protected var mAdCreated = AtomicBoolean(false)

    /**
     * When the host setting is absent, the defaults disable the feature: card -1, show_count 3,
     * video_to_card 0.
     */
    init {
        blocked = false
        var temp =
            SettingsUtil.getJsonHostSettings("bdp_incentive_card")
        if (temp == null) {
            temp = JSONObject()
            temp.putOpt("card", -1)
            temp.putOpt("show_count", 3)
            temp.putOpt("video_to_card", 0)
        }
        config = temp
    }

    companion object {
        private const val TAG = "VideoAdInterceptorForIncentiveCard"
        /**
         * Key under which TodayProcessSpData keeps each user's card-show count, with the user id
         * as the second key.
         */
        private const val SP_KEY = "video_2_incentive_card"
    }
}
