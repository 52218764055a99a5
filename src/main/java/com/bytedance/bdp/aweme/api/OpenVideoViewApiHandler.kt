/*
 * Opens a host video view for the gid parsed by the inherited user-profile parameter handling, and
 * turns the host's outcome into API callbacks. process builds one callback object and passes it,
 * with the gid, to HostRelatedService.navigateToVideoView. The host chooses which callback method
 * runs: unsupported, success, or failure with a message and numeric code.
 */
package com.bytedance.bdp.aweme.api

import com.bytedance.bdp.api.handler.OpenUserProfileApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService
import org.json.JSONObject

class OpenVideoViewApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenUserProfileApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    /**
     * Reuses OpenUserProfileParams from the parent handler, and only its gid is read here.
     */
    override fun process(paramParser: OpenUserProfileParams, apiInvokeInfo: ApiInvokeInfo) {

        val awemeVideoViewCallback: HostRelatedService.AwemeVideoViewCallback =
            object : HostRelatedService.AwemeVideoViewCallback {
                override fun hostNotSupport() {
                    callbackFeatureNotSupport()
                }

                override fun onSuccess() {
                    callbackOk()
                }

                override fun onFailure(msg: String, errorCode: Int) {
                    // The host's code is stored under errCode, so the specific failure callbacks
                    // hand that number back to the caller.
                    val errJsonObj = JSONObject()
                    try {
                        errJsonObj.put("errCode", errorCode)
                        // Codes 1006, 1007 and 1008 each go to their own fail method with the
                        // errCode object attached. Any other code falls back to failUserProfile,
                        // which receives the host's message instead.
                        when (errorCode) {
                            1006 -> failNetworkUnavailable(
                                SandboxJsonObject(errJsonObj)
                            )
                            1007 -> failNoActivity(
                                SandboxJsonObject(errJsonObj)
                            )
                            1008 -> failGidEmpty(
                                SandboxJsonObject(errJsonObj)
                            )
                            else -> failUserProfile(msg)
                        }
                    } catch (e: Throwable) {
                        // JSONObject.put can throw JSONException, and anything thrown by the fail
                        // methods is caught here too; all of it is reported as a native exception.
                        callbackNativeException(e)
                    }
                }
            }
        context.getService(HostRelatedService::class.java).navigateToVideoView(
            paramParser.gid,
            awemeVideoViewCallback
        )
    }

}
