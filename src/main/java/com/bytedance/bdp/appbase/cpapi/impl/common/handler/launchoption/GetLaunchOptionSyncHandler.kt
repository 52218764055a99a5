/*
 * Answers a synchronous request for the cold launch options by reading them from the launch info
 * service and returning them at once as an ok result. Each nullable field of the cold launch
 * option is replaced by an empty string, or by an empty JSON object for referer info, so the
 * builder never receives null.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.launchoption

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService
import com.bytedance.bdp.cpapi.handler.LaunchOptionBaseHandler
import org.json.JSONObject

class GetLaunchOptionSyncHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LaunchOptionBaseHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val coldLaunchOption = getContext().getService(LaunchInfoService::class.java).getColdLaunchOption()
        // Nothing is awaited: the built params are returned directly, so the caller gets its data
        // from this call and not from a later callback.
        return buildOkResult(LaunchOptionBuilder.create()
                .setPath(coldLaunchOption.path ?: "")
                .setQuery(coldLaunchOption.query ?: "")
                .setScene(coldLaunchOption.scene ?: "")
                .setSubScene(coldLaunchOption.subScene ?: "")
                .setShareTicket(coldLaunchOption.shareTicket ?: "")
                .setGroupId(coldLaunchOption.groupId ?: "")
                .setRefererInfo(coldLaunchOption.refererInfo ?: JSONObject()).params)
    }
}
