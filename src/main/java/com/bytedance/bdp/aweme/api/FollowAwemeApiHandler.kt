/*
 * Follows an Aweme account on behalf of the calling app. It fetches the follow target from
 * AwemeService, then runs a chain of checks: the host must provide the aweme dependency, the model
 * must carry an identifier, the user must be logged in, and a current activity must exist. Each
 * failed check ends the call through its own error callback and returns. Only when all checks pass
 * is followAwemeAccountDirectly invoked, and its result or failure code is turned into a callback.
 */
package com.bytedance.bdp.aweme.api

import android.app.Activity
import android.text.TextUtils
import com.bytedance.bdp.api.handler.BaseFollowApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeCallback
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.appbase.service.protocol.aweme.FollowAwemeModel
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback

class FollowAwemeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseFollowApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(
            AwemeService::class.java
        )
        // Checked before the model is fetched, so a host without the dependency answers with
        // feature-not-supported and never enters the follow flow.
        if (!service.hasAwemeDepend()) {
            callbackFeatureNotSupport()
            return
        }
        service.getFollowAwemeModel(object : AwemeCallback {
            override fun onSuccess(awemeModel: FollowAwemeModel) {
                // A usable uid ("0" counts as missing) or a secUid is required
                if (TextUtils.isEmpty(awemeModel.uid) || "0" == awemeModel.uid) {
                    // For example, uid "0" with a non-empty secUid continues to the login check,
                    // while uid "0" with an empty secUid ends with reportMissingUid.
                    if (TextUtils.isEmpty(awemeModel.secUid)) {
                        reportMissingUid()
                        return
                    }
                }
                // Login is checked only after a usable identifier is known, so a missing
                // identifier is reported ahead of a missing login.
                if (!service.hasLogin()) {
                    callbackHostNotLoginError()
                    return
                }
                // The follow call needs a host activity; without one the call ends with an
                // internal error.
                val activity: Activity? = context.currentActivity
                if (activity == null) {
                    callbackInternalError("activity is null")
                    return
                }
                context.getService(AwemeService::class.java)
                    .followAwemeAccountDirectly(
                        activity,
                        awemeModel.uid,
                        awemeModel.secUid,
                        object : FollowAwemeCallback {
                            // isLike may be null and is passed unchanged to setFollowed, so a null
                            // result still reaches callbackOk.
                            override fun onFollowAwemeResult(isLike: Boolean?) {
                                callbackOk(
                                    FollowResultBuilder
                                        .create()
                                        .setFollowed(isLike)
                                        .getData()
                                )
                            }

                            // Codes -4 and -3 each get their own report; every other code falls
                            // into the generic follow-request failure.
                            override fun onFailure(errorCode: Int, errorMsg: String?) {
                                when (errorCode) {
                                    -4 -> reportUserCancelled()
                                    -3 -> reportPreviousCallPending()
                                    else -> reportFollowRequestFailed()
                                }
                            }
                        })
            }

            // A failed model fetch ends the call the same way as a failed follow request.
            override fun onFailure(msg: String) {
                reportFollowRequestFailed()
            }
        })
    }

}
