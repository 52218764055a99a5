/*
 * Opens the bound account's profile through AwemeService after checking the dependency and login
 * and then fetching the account model. Unlike the follow-state check, login is tested before the
 * model is fetched. The profile call's callback supplies the follow result, and failures from both
 * the model fetch and the profile call go to failOpenAwemeUserProfile with their message.
 */
package com.bytedance.bdp.api.impl.builtin.douyin.user

import android.text.TextUtils
import com.bytedance.bdp.api.handler.OpenAwemeUserProfileHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeCallback
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.appbase.service.protocol.aweme.FollowAwemeModel
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback

/**
 * Opens the profile page of the mini program's bound Douyin account and reports whether the user
 * follows it when the page closes.
 */
class OpenAwemeUserProfileApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenAwemeUserProfileHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(AwemeService::class.java)
        if (!service.hasAwemeDepend()) {
            callbackFeatureNotSupport()
            return
        }
        if (!service.hasLogin()) {
            notifyNotLogin()
            return
        }
        service.getFollowAwemeModel(object : AwemeCallback {
            override fun onSuccess(awemeModel: FollowAwemeModel) {
                // Uses the same empty-account rule as the follow check: a uid that is empty or "0"
                // is accepted only when secUid is set.
                if ((TextUtils.isEmpty(awemeModel.uid) || "0" == awemeModel.uid) && TextUtils.isEmpty(awemeModel.secUid)) {
                    notifyAwemeUidNull()
                    return
                }
                // The activity is read only after the model arrives. Without a current activity
                // the call ends with the activity error, and no profile is opened.
                val activity = context.currentActivity
                if (activity == null) {
                    notifyActivityNull()
                    return
                }
                // followBtn defaults to true when it is absent or not a Boolean, so only an
                // explicit false is passed on as false.
                val followBtn = apiInvokeInfo.getParam("followBtn", Boolean::class.javaObjectType) as? Boolean ?: true
                service.openAwemeUserProfile(activity, awemeModel.uid, awemeModel.secUid, followBtn,
                    object : FollowAwemeCallback {
                        override fun onFollowAwemeResult(isFollowSucc: Boolean?) {
                            callbackOk(OpenAwemeUserProfileParams.create().setHasFollowed(isFollowSucc).params)
                        }

                        // The code is not used; only the message reaches the failure answer.
                        override fun onFailure(code: Int, errMsg: String?) {
                            failOpenAwemeUserProfile(errMsg)
                        }
                    })
            }

            override fun onFailure(errorMsg: String) {
                failOpenAwemeUserProfile(errorMsg)
            }
        })
    }
}
