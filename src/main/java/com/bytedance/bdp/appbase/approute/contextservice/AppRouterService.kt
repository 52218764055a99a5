/*
 * Opens another mini app or game from the current one by fetching the target's metadata over the
 * network and turning it into a launch schema. navigateToMiniApp builds a query from the target
 * appId and hands it to BaseMetaRequester. All remaining work happens inside the RequestCallback:
 * it wraps the returned JSON into MetaInfo, picks version type, host and query from the request
 * and the caller's app info, then builds the schema string for MiniAppSchemaRouter. The listener
 * is completed from within that callback.
 */
package com.bytedance.bdp.appbase.approute.contextservice

import android.app.Application
import android.net.Uri
import android.text.TextUtils

import com.bytedance.bdp.appbase.approute.contextservice.entity.NavigateToMiniAppEntity
import com.bytedance.bdp.appbase.approute.contextservice.entity.NavigateToMiniAppError
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.meta.impl.meta.BaseMetaRequester
import com.bytedance.bdp.appbase.meta.impl.meta.RequestResultInfo
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.TTCode
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.cache.query.AppidDataResult
import com.bytedance.bdp.cache.query.QueryVersionAppidParams
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.scene.BdpSceneService
import com.tt.miniapphost.MiniAppSchemaRouter

import org.json.JSONException
import org.json.JSONObject

/**
 * Context service bound to one BdpAppContext, whose appInfo decides which version of the target
 * may be launched.
 */
open class AppRouterService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * Open so subclasses can log under their own tag; the callback below also logs with it.
     */
    open val TAG = "AppRouterService"

    /**
     * Reports OK only after the schema reaches the router, and an internal error when the response
     * carries no app data. The listener is not notified if the callback throws.
     */
    open fun navigateToMiniApp(
        navigateToMiniAppEntity: NavigateToMiniAppEntity,
        navigateMiniAppListener: ExtendOperateListener<NavigateToMiniAppError>
    ) {
        // Only the target appId is set here; the versionType and token read for the query below
        // come from this otherwise bare SchemaInfo.
        val info = SchemaInfo.Builder()
            .appId(navigateToMiniAppEntity.appId)
            .appId(navigateToMiniAppEntity.appId)
            .build()!!

        val contextService = BdpManager.getInst().getService(BdpContextService::class.java)
        val hostApplication: Application = contextService.hostApplication

        val param = QueryVersionAppidParams(info.versionType.name, info.appId)
        param.tag = info.token
        // Key and IV are taken from the host application's TTCode and passed unchanged to
        // MetaInfo.create when the response arrives.
        val code: TTCode = TTCodeHolder.getCode(hostApplication)
        val encryKey = code.i
        val encryIV = code.v

        BaseMetaRequester(hostApplication, TriggerType.jump_single).requestMeta(
            param,
            object : RequestCallback<AppidDataResult> {
                override fun onResult(result: NetResult<AppidDataResult>) {
                    try {
                        // A null data wrapper and a null inner JSON both lead to the
                        // internal-error branch.
                        val appidData = result.data
                        var appInfoResult: JSONObject? = null
                        if (appidData != null) {
                            appInfoResult = appidData.data
                        }
                        if (appInfoResult != null) {
                            val metaInfo = MetaInfo.create(
                                appInfoResult,
                                encryKey,
                                encryIV,
                                RequestResultInfo.GET_FROM_NET
                            )
                            val path = navigateToMiniAppEntity.startPage
                            val query = navigateToMiniAppEntity.query
                            val extraData = JSONObject()
                            // On JSONException the failure is only logged, and the launch
                            // continues with whatever fields were already put.
                            try {
                                extraData.put("appId", navigateToMiniAppEntity.appId)
                                extraData.put(
                                    "extraData",
                                    navigateToMiniAppEntity.extraData
                                )
                            } catch (e: JSONException) {
                                BdpLogger.e(TAG, "openJump", e)
                            }
                            val appInfo = appContext.appInfo
                            // Latest is chosen only when the calling app is a local test build, is
                            // not an audit build, and the request names latest exactly. For
                            // example, local test, non-audit and versionType "latest" gives
                            // latest, while null or "current" gives current.
                            val originAppInfo = appInfo.isLocalTest
                                    && !appInfo.isAudit
                                    && TextUtils.equals(
                                SchemaInfo.VersionType.latest.name,
                                navigateToMiniAppEntity.versionType
                            )
                            val versionType =
                                if (originAppInfo) SchemaInfo.VersionType.latest.name else SchemaInfo.VersionType.current.name
                            // All four launch-source fields carry the same "in_mp" value, which is
                            // also the key used to look up the scene below.
                            val bdpLog = JSONObject()
                            bdpLog.put("launch_from", "in_mp")
                            bdpLog.put("entrance_form", "in_mp")
                            bdpLog.put("enter_from_merge", "in_mp")
                            bdpLog.put("enter_position", "in_mp")

                            // 解析 query
                            var queryJson = JSONObject()
                            // The metadata type decides both whether the query is parsed and which
                            // host the schema targets; type 2 is treated as a game.
                            val isGame = metaInfo.type == 2
                            // Only game queries are URL-decoded and parsed as JSON. For a parse
                            // failure or a non-game an empty JSON object is passed, so an app's
                            // query string never reaches the schema.
                            if (isGame && !TextUtils.isEmpty(query)) {
                                try {
                                    queryJson = JSONObject(Uri.decode(query))
                                } catch (e: Exception) {
                                    BdpLogger.e(TAG, e)
                                }
                            }
                            val builder = SchemaInfo.Builder()
                                .appId(navigateToMiniAppEntity.appId)
                                .bdpLog(bdpLog)
                                .versionType(
                                    SchemaInfo.VersionType.from(
                                        versionType
                                    )!!
                                )
                                .scene(
                                    BdpManager.getInst().getService(
                                        BdpSceneService::class.java
                                    )
                                        .getScene("in_mp")
                                )
                                .refererInfo(extraData)
                                .host(
                                    if (isGame) SchemaInfo.Host.MICROGAME else SchemaInfo.Host.MICROAPP
                                )
                            // A null startPage leaves the builder's start page unset.
                            if (path != null) {
                                builder.startPage(path)
                            }
                            builder.query(queryJson)
                            val microSchemaInfo = builder.build()!!
                            val schemaStr = microSchemaInfo.toSchema()
                            BdpLogger.i(TAG, "jumpToApp schema:", schemaStr)
                            // OK is reported once openSchema returns without throwing; nothing
                            // checks whether the target actually opened.
                            MiniAppSchemaRouter.getInstance().openSchema(schemaStr)

                            navigateMiniAppListener.onCompleted(ExtendOperateResult.createOK())
                        } else {
                            navigateMiniAppListener.onCompleted(
                                ExtendOperateResult
                                    .createInternalError(
                                        "request navigateApp appInfo fail"
                                    )
                            )
                        }

                    } catch (error: Throwable) {
                        // Anything thrown above, including from MetaInfo.create or the non-null
                        // assertion on build, propagates out of onResult and the listener is never
                        // completed.
                        throw (error)
                    }
                }
            })
    }
}
