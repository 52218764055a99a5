/*
 * Abstract rank service in which reading and writing rank data both take a JSONObject and report
 * through RankDataCallback, while setting a user group takes a group id and reports through
 * UserGroupCallback.
 */
package com.bytedance.bdp.appbase.service.rank

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class RankService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun getRankData(rankData: JSONObject, callback: RankDataCallback)

    abstract fun setRankData(rankData: JSONObject, callback: RankDataCallback)

    abstract fun setUserGroup(groupId: String, callback: UserGroupCallback)
}
