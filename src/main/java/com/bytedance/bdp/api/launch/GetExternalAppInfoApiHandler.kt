/*
 * Reports whether an external package is installed and, on request, its metadata. The parent
 * handler parses the request into PackageInfoParams and calls doCheckInstalled. This override
 * checks the package name, asks LaunchExternalAppService for the app info, and answers through
 * callbackOk, or through a params-required error when the name is missing.
 */
package com.bytedance.bdp.api.launch

import android.text.TextUtils
import com.bytedance.bdp.api.handler.PackageInstalledApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService

/**
 * 获取外部应用信息
 */
class GetExternalAppInfoApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : PackageInstalledApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun doCheckInstalled(paramParser: PackageInstalledApiHandler.PackageInfoParams, apiInvokeInfo: ApiInvokeInfo) {
        // An empty or null packageName stops here with an error naming the packageName field, and
        // the service is never queried.
        if (TextUtils.isEmpty(paramParser.packageName)) {
            callbackData(AbsApiHandler.buildParamsIsRequired(apiName, "packageName"))
            return
        }
        val externalAppInfo = context.getService(LaunchExternalAppService::class.java)
            .getExternalAppInfo(
                context.applicationContext,
                paramParser.packageName
            )
        val builder = PackageInstalledApiHandler.PackageInstalledResultBuilder.create().setInstalled(externalAppInfo.isInstalled)
        // Metadata is added only when the caller set withMetaData; otherwise the result carries
        // just the installed flag.
        if (paramParser.withMetaData) {
            builder.setMetaDataInfo(externalAppInfo.metaData)
        }
        callbackOk(builder.result)
    }
}
