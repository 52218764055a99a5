/*
 * Declares the abstract context service that fetches app meta. It offers a network request that
 * returns an AppInfoRequestResult directly, a local lookup that returns a RequestResultInfo or
 * null, and two listener-based paths: an asynchronous update from the network and a normal load
 * documented to prefer local meta. Implementations pass results on through localMetaAvailable and
 * netMetaAvailable once meta is available.
 */
package com.bytedance.bdp.appbase.meta.contextservice

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.meta.impl.meta.AppInfoRequestListener
import com.bytedance.bdp.appbase.meta.impl.meta.AppInfoRequestResult
import com.bytedance.bdp.appbase.meta.impl.meta.RequestResultInfo
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

abstract class MetaService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    @MethodDoc(desc = "执行meta网络请求")
    @ReturnDoc(desc = "")
    abstract fun competeRequest(
        @ParamDoc(desc = "") context: Context,
        @ParamDoc(desc = "") schemaInfo: SchemaInfo,
        @ParamDoc(desc = "") triggerType: TriggerType,
        @ParamDoc(desc = "") versionTypeMap: Map<String, String>
    ): AppInfoRequestResult

    /**
     * A four-argument Kotlin call resolves to the previous overload, because Kotlin prefers the
     * candidate that needs no default values. This one is reached only when extra is passed
     * explicitly.
     */
    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    abstract fun competeRequest(
        @ParamDoc(desc = "") context: Context,
        @ParamDoc(desc = "") schemaInfo: SchemaInfo,
        @ParamDoc(desc = "") triggerType: TriggerType,
        @ParamDoc(desc = "") versionTypeMap: Map<String, String>,
        @ParamDoc(desc = "") extra: Map<String, String>? = null
    ): AppInfoRequestResult

    @MethodDoc(desc = "本地meta可用时，调用此接口进行分发")
    abstract fun localMetaAvailable(@ParamDoc(desc = "") resultInfo: RequestResultInfo)

    @MethodDoc(desc = "网络meta可用时，调用此接口进行分发")
    abstract fun netMetaAvailable(@ParamDoc(desc = "") resultInfo: AppInfoRequestResult)

    /**
     * The listener is nullable, so a request can be started without observing its result.
     */
    @MethodDoc(desc = "异步更新请求meta，请求网络最新meta")
    abstract fun requestAsyncMeta(
        @ParamDoc(desc = "") map: Map<String, String>,
        @ParamDoc(desc = "") listener: AppInfoRequestListener?
    )

    @MethodDoc(desc = "正常加载请求meta，优先使用本地，否则请求网络")
    abstract fun requestNormalMeta(
        @ParamDoc(desc = "") map: Map<String, String>,
        @ParamDoc(desc = "") listener: AppInfoRequestListener?
    )

    @MethodDoc(desc = "获取本地meta")
    @ReturnDoc(desc = "")
    abstract fun tryFetchLocalMeta(
        @ParamDoc(desc = "") context: Context,
        @ParamDoc(desc = "") appId: String,
        @ParamDoc(desc = "") triggerType: TriggerType
    ): RequestResultInfo?
}
