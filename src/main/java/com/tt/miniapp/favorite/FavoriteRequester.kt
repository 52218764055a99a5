/*
 * Wraps the collect (favorite) requests inherited from CollectApi so that, once a response carries
 * data, the change is mirrored into InnerHostProcessBridge's favorite set. Add and remove are also
 * reported through AppLifecycleReporter. Every wrapper maps the Chain and hands the unchanged
 * NetResult back, so callers get the same result as the plain super call. The host session
 * parameter is read from UserInfoManager's host client user info.
 */
package com.tt.miniapp.favorite

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.network.request.AppQueryParams
import com.bytedance.bdp.network.request.AppidParams
import com.bytedance.bdp.network.request.CollectApi
import com.bytedance.bdp.network.request.ListResponse
import com.bytedance.bdp.network.request.PagedResult
import com.bytedance.bdp.network.request.QueryAppid
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapphost.report.AppLifecycleReporter
import org.json.JSONObject

class FavoriteRequester(appContext: BdpAppContext) : CollectApi(appContext) {

    /**
     * Supplies the session for collect requests; a null sessionId and an empty one both end in a
     * ReqParamError being thrown, never an empty string being returned.
     */
    override fun getHostSessionParam(): String {
        val sessionId = appContext.getService(UserInfoManager::class.java).hostClientUserInfo.sessionId
                ?.takeIf { it.isNotEmpty() } ?: throw ReqParamError("host session is empty")
        return sessionId
    }

    fun requestGetCollectListData(): Chain<NetResult<ListResponse>> {
        // Side effect only: when the response holds a list, the whole list goes to
        // updateFavoriteSet; missing data or list skips the update but still passes the result on.
        return super.requestGetCollectList().map { netResult ->
            netResult.data?.data?.list?.let {
                InnerHostProcessBridge.updateFavoriteSet(it)//更新host进程收藏状态
            }
            return@map netResult
        }
    }

    fun requestAddCollectData(appId: String): Chain<NetResult<PagedResult>> {
        // A non-null data is taken as success; only then is the add reported and appId added, so a
        // failed request changes nothing locally.
        return super.requestAddCollect(AppidParams(appId)).map { netResult ->
            //成功
            if(netResult.data != null) {
                // 上报返回
                AppLifecycleReporter.reportFavoriteAdded(appId)
                InnerHostProcessBridge.addToFavoriteSet(appId)//更新host进程收藏状态
            }
            return@map netResult
        }
    }

    fun requestSortCollectData(
        appId: String,
        pivotAppId: String,
        isAfter: Boolean
    ): Chain<NetResult<JSONObject>> {
        // isAfter travels as the text "true" or "false"; a successful sort re-adds appId because
        // the app is still collected.
        return super.requestSortCollect(AppQueryParams(appId, pivotAppId, isAfter.toString())).map { netResult ->

            if(netResult.data != null) {
                // 排序成功，应用仍在收藏中
                InnerHostProcessBridge.addToFavoriteSet(appId)//更新host进程收藏状态
            }
            return@map netResult
        }
    }

    fun requestRemoveCollectData(appId: String): Chain<NetResult<JSONObject>> {
        // Mirrors the add path: only a response with data triggers the report and the removal from
        // the favorite set.
        return super.requestRemoveCollect(QueryAppid(appId)).map { netResult ->
            if(netResult.data != null) {
                // 上报返回
                AppLifecycleReporter.reportFavoriteRemoved(appId)
                InnerHostProcessBridge.removeFromFavoriteSet(appId)//更新host进程收藏状态
            }
            return@map netResult
        }
    }


}
