/*
 * Checks the follow state in three steps through AwemeService: it requires the service's
 * dependency, fetches the bound account model, then calls checkFollowAwemeState with its uid and
 * secUid. A failure at any step ends the call with that step's error, and only a completed check
 * answers ok.
 */
package com.bytedance.bdp.api.impl.builtin.douyin.user

import android.text.TextUtils
import com.bytedance.bdp.api.handler.BaseFollowApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeCallback
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.appbase.service.protocol.aweme.FollowAwemeModel
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback

/**
 * Answers whether the user follows the mini program's bound Douyin account, in the same result
 * shape as followAwemeUser.
 */
class CheckFollowAwemeStateApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseFollowApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(AwemeService::class.java)
        if (!service.hasAwemeDepend()) {
            callbackFeatureNotSupport()
            return
        }
        service.getFollowAwemeModel(object : AwemeCallback {
            override fun onSuccess(awemeModel: FollowAwemeModel) {
                // An account counts as missing only when the uid is empty or "0" and the secUid is
                // also empty. For example, uid "0" with a non-empty secUid still goes on to the
                // check.
                if ((TextUtils.isEmpty(awemeModel.uid) || "0" == awemeModel.uid) && TextUtils.isEmpty(awemeModel.secUid)) {
                    reportMissingUid()
                    return
                }
                // Login is checked only after the model arrives, so a missing bound account is
                // reported ahead of a missing login.
                if (!service.hasLogin()) {
                    callbackHostNotLoginError()
                    return
                }
                service.checkFollowAwemeState(awemeModel.uid, awemeModel.secUid, object : FollowAwemeCallback {
                    // The nullable result is passed to the builder unchanged.
                    override fun onFollowAwemeResult(isFollowSucc: Boolean?) {
                        callbackOk(FollowResultBuilder.create().setFollowed(isFollowSucc).getData())
                    }

                    // Neither the failure code nor the message is passed on; both failure paths
                    // give the same follow-request error.
                    override fun onFailure(code: Int, errMsg: String?) {
                        reportFollowRequestFailed()
                    }
                })
            }

            override fun onFailure(errorMsg: String) {
                reportFollowRequestFailed()
            }
        })
    }
}
