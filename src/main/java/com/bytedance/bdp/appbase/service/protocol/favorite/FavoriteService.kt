/*
 * Abstract favorites service bound to a BdpAppContext that subclasses implement. Most operations
 * return a Chain wrapping a DataFetchResult or BaseOperateResult, so their results arrive through
 * the chain. The local read and the display check return at once, and the refresh returns nothing.
 * Server payloads are kept as raw JSONObject values, possibly null, inside the small result data
 * classes.
 */
package com.bytedance.bdp.appbase.service.protocol.favorite

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import org.json.JSONObject

/**
 * Favorite Service SPI
 */
abstract class FavoriteService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * 是否展示收藏入口
     */
    abstract fun isDisplayFavoriteEnter(): Boolean

    /**
     * 强制刷新收藏列表
     *
     */
    abstract fun refreshFavoriteList(async: Boolean)

    /**
     * 从收藏操作加入收藏
     *
     * @param appId
     */
    abstract fun addToFavorites(appId: String, config:AddFavoriteConfig): Chain<DataFetchResult<AddFavoriteResult?>>

    /**
     * 从收藏操作移出收藏
     *
     * @param appId
     */
    abstract fun removeFromFavorites(appId: String): Chain<DataFetchResult<JSONObject?>>

    /**
     * 从收藏中拖动排序
     *
     * @param appId
     * @param afterId
     * @param isFirst
     */
    abstract fun moveInFavorites(appId: String, afterId: String, isFirst: Boolean): Chain<DataFetchResult<JSONObject>>

    /**
     * 展示收藏引导
     */
    abstract fun showFavoriteGuide(
        appId: String,
        guideContent: String,
        hostHint: String?
    ): Chain<BaseOperateResult>

    /**
     * 从网络拉取收藏数据
     */
    abstract fun getFavoritesFromNet(): Chain<DataFetchResult<GetFavoritesResult?>>

    /**
     * Reads favorites synchronously, and both the set and its elements are nullable, so callers
     * must handle null entries.
     */
    abstract fun getFavoritesFromLocal(): DataFetchResult<Set<String?>?>

    /**
     * All flags default to false, so AddFavoriteConfig() requests no list refresh, no toast and no
     * host button change.
     */
    data class AddFavoriteConfig(
        val notifyResult: Boolean = false, // 是否刷新收藏列表
        val defaultNotifyHint: Boolean = false, // 是否展示收藏成功toast提示
        val withUIChange: Boolean = false, // 宿主是否同步将按钮状态改为已收藏状态
    )

    data class GetFavoritesResult(
        val serverResponse: JSONObject?
    )

    data class AddFavoriteResult(
        val isFirst: Boolean,
        val serverResponse: JSONObject?
    )
}
