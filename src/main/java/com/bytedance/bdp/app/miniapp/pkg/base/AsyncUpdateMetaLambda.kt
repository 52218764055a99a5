/*
 * Handles freshly fetched mini app meta. It validates the meta, reports whether it is newer
 * through the callback and an onCheckForUpdate JS event, and stops there unless the version code
 * increased. On an update it returns a chain that builds a file DAO, downloads each package on an
 * IO task, and then signals onUpdateReady, or onUpdateFailed if anything throws. The loader and
 * downloader steps share that DAO through a Ref.ObjectRef: the loader fills it and the downloader
 * reads it.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaLoader
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.params.UpdateResultParamBuilder as OnCheckForUpdateApiInvokeParamBuilder
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.jsbridge.JsRuntimeService
import kotlin.jvm.internal.Ref

internal class AsyncUpdateMetaLambda(
  val sources: PkgSources,

  val context: Context,
  val callback: AsyncUpdateMetaCallback?,

  val curMetaInfo: MiniAppMetaInfo,
  val jsBridgeManager: JsRuntimeService,
  val schema: SchemaInfo) : (Flow, MiniAppMetaInfo) -> Chain<Unit> {

  override fun invoke(flow: Flow, newMetaInfo: MiniAppMetaInfo): Chain<Unit> {
    // Invalid meta goes to the callback's failure path and ends the chain with Unit; no JS event
    // is sent in that case.
    val errorEvent = MiniAppMetaLoader.checkMetaValid(context, newMetaInfo)
    if (errorEvent != null) {
      callback?.onFailure(errorEvent)
      return Chain.simple(Unit)
    }
    // Only version codes decide an update. For example, current 12 and new 13 gives true, while 13
    // and 13, or 14 and 13, gives false.
    val isUpdate = (curMetaInfo.versionCode < newMetaInfo.versionCode)
    callback?.onSuccess(isUpdate)

    // Reports whether the version strings are equal, together with the current version and version
    // code.
    InnerEventHelper.mpVersionInfo(
      sources.appContext,
      curMetaInfo.version == newMetaInfo.version,
      curMetaInfo.version,
      curMetaInfo.versionCode
    )

    try {
      val cpApiRuntime = sources.appContext.getService(CpApiService::class.java).getApiRuntime()
      val jsBridge = jsBridgeManager.jsBridge
      if (jsBridge != null) {
        val jsCoreApiRuntime = jsBridge.getJSCoreApiRuntime()
        if (jsCoreApiRuntime != null) {
          jsCoreApiRuntime.handleApiInvoke(
            ApiInvokeInfo.Builder.create(
              cpApiRuntime,
              "onCheckForUpdate",
              OnCheckForUpdateApiInvokeParamBuilder.create()
                .setHasUpdate(isUpdate)
                .build()
            )
            .build()
          )
        }
      }
    } catch (e: Exception) {
      BdpLogger.e("onCheckForUpdate", e)
    }

    // With no update there is nothing to download, so the chain ends here after the JS side has
    // been told hasUpdate is false.
    if (!isUpdate) {
      return Chain.simple(Unit)
    }
    // Shared between the loader and the downloader steps of the chain
    val fileDao = Ref.ObjectRef<MiniAppFileDao?>()
    fileDao.element = null
    // Package work runs on IO, limited to one concurrent task per group keyed by the appId hash.
    // Any Throwable raised in these steps is routed to AsyncUpdateFailureHandler.
    return Chain.create()
      .map(AsyncUpdateFileDaoLoader(this, newMetaInfo, fileDao))
      .postOnTask(BdpTask.Builder()
                    .onIO()
                    .groupConcurrent(1)
                    .groupId(schema.appId.hashCode()))
      .asList(PkgListIdentity)
      .each(AsyncUpdatePkgDownloader(fileDao))
      .map(AsyncUpdateSuccessHandler(this, newMetaInfo))
        .catchJava(Throwable::class.java,
                   AsyncUpdateCatchCall<Throwable, Unit>(AsyncUpdateFailureHandler(this)))
  }
}
