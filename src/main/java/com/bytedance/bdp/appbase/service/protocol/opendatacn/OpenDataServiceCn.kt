/*
 * Declares a location-scoped cloud storage lookup bound to a BdpAppContext. Unlike
 * OpenDataService, it returns no ChainTask and reports asynchronously through a listener that
 * carries JSONObject data on success or an OpenDataError on failure.
 */
package com.bytedance.bdp.appbase.service.protocol.opendatacn

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.opendatacn.entity.OpenDataError
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc

import org.json.JSONArray
import org.json.JSONObject

abstract class OpenDataServiceCn(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * The method returns Unit, so the listener is the only path for the result; locationType is a
     * plain String, not an enum like RelationType.
     */
    @MethodDoc(desc = "获取附近用户的排行版信息")
    abstract fun getCloudStorageByLocation(@ParamDoc(desc = "要获取的keyList") keyList: JSONArray,
                                               @ParamDoc(desc = "位置类型") locationType: String,
                                               @ParamDoc(desc = "结果监听器") listener: ExtendDataFetchListener<JSONObject, OpenDataError>)
}
