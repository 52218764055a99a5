/*
 * Declares the operations on a user's hosted cloud key-value data, bound to a BdpAppContext
 * through ContextService. Reads return a ChainTask yielding DataFetchResult<JSONObject>, while
 * writes and removals return a ChainTask yielding BaseOperateResult. The class holds no state of
 * its own, and subclasses implement every operation.
 */
package com.bytedance.bdp.appbase.service.protocol.opendatacn

import com.bytedance.bdp.appbase.chain.ChainTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.service.protocol.opendatacn.entity.RelationType
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc

import org.json.JSONArray
import org.json.JSONObject

abstract class OpenDataService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    @MethodDoc(desc = "获取当前用户托管数据当中对应 key 的数据。")
    @ReturnDoc(desc = "获取用户云存储的任务链")
    abstract fun getUserCloudStorage(@ParamDoc(desc = "要获取的Key集合") keyList: JSONArray): ChainTask<DataFetchResult<JSONObject>>
    /**
     * Uses the same key list as getUserCloudStorage, but returns data of other users selected by
     * relationType rather than the current user's own data.
     */
    @MethodDoc(desc = "根据关系类型获取与当前用户相关的其他用户托管数据。")
    @ReturnDoc(desc = "根据用户关系获取云存储")
    abstract fun getUserCloudStorageByRelation(
        @ParamDoc(desc = "要获取的 key 列表") keyList: JSONArray,
        @ParamDoc(desc = "关系类型") relationType: RelationType
    ): ChainTask<DataFetchResult<JSONObject>>

    @MethodDoc(desc = "删除用户托管数据当中对应 key 的数据。")
    @ReturnDoc(desc = "删除用户云存储的结果")
    abstract fun removeUserCloudStorage(@ParamDoc(desc = "要删除的 key 列表") keyList: JSONArray): ChainTask<BaseOperateResult>
    /**
     * Despite the name keyList, each entry here is a key-value pair to write, while
     * removeUserCloudStorage takes bare keys.
     */
    @MethodDoc(desc = "对用户存储的数据进行写入操作, 允许同时写多组 KV 数据。")
    @ReturnDoc(desc = "设置用户云存储的结果")
    abstract fun setUserCloudStorage(@ParamDoc(desc = "要修改的 KV 数据列表") keyList: JSONArray): ChainTask<BaseOperateResult>
}
