/*
 * Implements the host follow service. checkFollowState sends a state request through
 * FollowRequester, maps the reply to a Boolean and attaches a coded Throwable when no state came
 * back. followOfficialAccount runs FollowMethodImpl on the current activity and routes its result
 * code to the listener. FollowCallback forwards a button's follow result to the JS runtime as an
 * onClickFollowButton event.
 */
package com.tt.miniapp.follow

import android.app.Activity
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.service.protocol.hostRelated.FollowService
import com.bytedance.bdp.appbase.service.protocol.hostRelated.callback.FollowResult
import com.bytedance.bdp.cpapi.params.ButtonClickParamBuilder
import com.tt.miniapp.jsbridge.JsRuntimeService

class FollowServiceImpl(context: BdpAppContext) : FollowService(context) {

    /**
     * The error codes count up from this value: success is 0, JS SDK error 1, network error 2 and
     * no network 3.
     */
    private var ERROR_CODE_SUCCESS = 0
    private val ERROR_CODE_JSSDK_ERROR = ERROR_CODE_SUCCESS + 1
    private val ERROR_CODE_NETWORK_ERROR = ERROR_CODE_JSSDK_ERROR + 1
    private val ERROR_CODE_NONETWORK = ERROR_CODE_NETWORK_ERROR + 1

    private val followOfficialAccountTAG = "CheckFollowState"

    override fun checkFollowState(): Chain<NetResult<Boolean>> {
        val request = FollowRequester(appContext)
        return request.requestState()
            .map { result ->
                val followState : Boolean? = result.data?.data?.followed?.equals(1L)
                // A Throwable is built only when no state was parsed and none is attached yet, so
                // an existing cause is kept. An error code that matches none of the branches
                // leaves tr null.
                if(followState == null && result.errInfo.tr == null) {
                    when {
                        result.errInfo.errCode == DefLocalErrorCode.netNotAvailableError.code -> {
                            result.errInfo.tr = Throwable(FollowErrorMsgBuilder.buildCodeInfo(ERROR_CODE_NONETWORK, "no network"))
                        }
                        result.errInfo.errCode == DefLocalErrorCode.netError.code -> {
                            result.errInfo.tr = Exception(FollowErrorMsgBuilder.buildCodeInfo(ERROR_CODE_NETWORK_ERROR, "response null"))
                        }
                        result.errInfo.errCode == DefLocalErrorCode.reqParamError.code -> {
                            result.errInfo.tr = Exception("request build error")
                        }
                        result.errInfo.errCode == DefLocalErrorCode.resultParseError.code -> {
                            result.errInfo.tr = Exception(FollowErrorMsgBuilder.buildCodeInfo(ERROR_CODE_NETWORK_ERROR, "response json parse error"))
                        }
                        result.errInfo.isServerErrCode -> {
                            // Server codes are prefixed with the network error code, so errCode 5
                            // becomes 2 * 10 + 5 = 25. The raw code and message are passed along
                            // as well.
                            result.errInfo.tr = Exception(FollowErrorMsgBuilder.buildCodeInfo(ERROR_CODE_NETWORK_ERROR * 10 + result.errInfo.errCode, result.errInfo.errCode, result.errInfo.msg))
                        }
                    }
                }
                // The mapped result keeps the original response, headers and error info, and
                // replaces only the data with the follow state.
                val followResult = NetResult(followState, result.origin, result.headers, result.errInfo)
                followResult
            }
    }

    override fun followOfficialAccount(followOfficialAccountListener: FollowService.FollowOfficialAccountListener) {
        BdpLogger.d(followOfficialAccountTAG, "ApiFollowOfficialAccount")
        // Without a current activity, the listener gets an internal error and no follow procedure
        // starts.
        val activity = appContext.currentActivity ?: run {
            followOfficialAccountListener.onInternalError("activity is null")
            return
        }
        startFollowProcedure(activity, followOfficialAccountListener)
    }

    private fun startFollowProcedure(activity: Activity, listener: FollowService.FollowOfficialAccountListener) {
        val method = FollowMethodImpl(object : FollowResult {
            override fun callBackResult(errCode: Int, errMsg: String) {
                // Code 0 is success. Every other code, together with its message, goes to
                // followOfficialAccountFail.
                when (errCode) {
                    0 -> {
                        // 关注成功
                        listener.onSuccess(errCode, errMsg)
                    }
                    else -> {
                        listener.followOfficialAccountFail(errMsg, errCode)
                    }
                }
            }
        })
        method.startFollow(appContext, activity)
    }

    override fun onDestroy() {
    }

    inner class FollowCallback internal constructor(buttonId: Int) :
        FollowResult {

        private val buttonId: String = buttonId.toString()

        override fun callBackResult(errCode: Int, errMsg: String) {
            // Builds the JSON payload from the button id as a string plus the result code and
            // message.
            val jsonObject = ButtonClickParamBuilder.create()
                .setButtonId(buttonId)
                .setErrCode(errCode)
                .setErrMsg(errMsg).build().toJson().toJson()

            val jsBridge = appContext.getService(JsRuntimeService::class.java).jsBridge
            // If the JS runtime has no bridge, the event is dropped without notice.
            jsBridge?.sendArrayBufferDataToJsCore("onClickFollowButton", jsonObject, null)
        }
    }
}
