/*
 * Implements the mini app's favorites service. Each network operation builds a FavoriteRequester
 * chain and maps its NetResult to a DataFetchResult: a result with data succeeds, and a result
 * without data goes through transToFailResult. The local favorites set is read from
 * InnerHostProcessBridge. refreshFavoriteList works on the IO thread and fetches from the network
 * when allowed, then hands a fresh copy of the local set to FavoriteUtils on the main thread.
 * addToFavorites can notify the user on the main thread, and showFavoriteGuide shows the guide
 * widget for the current activity.
 */
package com.tt.miniapp.business.favorite

import android.app.Activity
import com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice.FavoriteGuideWidget
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import com.bytedance.bdp.network.request.PagedResult as AddCollectResult
import com.bytedance.bdp.network.request.ListResponse as CollectListResult
import com.tt.miniapp.R
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.favorite.FavoriteGuideModel
import com.tt.miniapp.favorite.FavoriteRequester
import com.tt.miniapp.favorite.FavoriteUtils
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import org.json.JSONObject

class FavoriteServiceImpl(appContext: MiniAppContext) :
    FavoriteService(appContext) {
    val TAG = "FavoriteServiceImpl"

    override fun getFavoritesFromLocal(): DataFetchResult<Set<String?>?> {
        // A null set from the bridge still yields an OK result, whose data is null rather than an
        // empty set.
        return DataFetchResult.createOK(
                InnerHostProcessBridge.getFavoriteSet()?.toSet())
    }

    override fun getFavoritesFromNet(): Chain<DataFetchResult<GetFavoritesResult?>> {
        val collectListData: Chain<NetResult<CollectListResult>> = FavoriteRequester(
                appContext).requestGetCollectListData()
        return collectListData
                .map<DataFetchResult<GetFavoritesResult?>> { result: NetResult<CollectListResult> ->
                    val data: CollectListResult? = result.data
                    // A missing body is a failure, but the fail result still carries a
                    // GetFavoritesResult wrapping the raw origin response so callers can inspect
                    // it.
                    if (data == null) {
                        return@map transToFailResult<GetFavoritesResult?>(
                                result.errInfo,
                                fun(): GetFavoritesResult? {
                                    return GetFavoritesResult(result.origin)
                                })
                    }
                    DataFetchResult.createOK(
                            GetFavoritesResult(data._rawJson_))
                }
    }

    override fun isDisplayFavoriteEnter(): Boolean {
        val favoriteUtils: FavoriteUtils = appContext.getService(FavoriteUtils::class.java)
        // The entry is shown only when both the host-level flag and the platform-level flag are
        // true.
        return favoriteUtils.isDisplayFavoriteEnterHostLevel && favoriteUtils
                .isDisplayFavoriteEnterPlatformLevel
    }

    override fun removeFromFavorites(appId: String): Chain<DataFetchResult<JSONObject?>> {
        val removeCollectData: Chain<NetResult<JSONObject>> = FavoriteRequester(
                appContext).requestRemoveCollectData(appId)
        return removeCollectData
                .map<DataFetchResult<JSONObject?>> { result: NetResult<JSONObject> ->
                    val data: JSONObject? = result.data
                    // On failure the raw origin JSON, possibly null, becomes the fail result's
                    // data.
                    if (data == null) {
                        return@map transToFailResult<JSONObject?>(
                                result.errInfo, fun(): JSONObject? {
                            return result.origin
                        })
                    }
                    DataFetchResult.createOK(data)
                }
    }

    override fun refreshFavoriteList(forceRefresh: Boolean) {
        Chain.create<Any?>()
                .postOnIO()
                .onLifecycleOnlyDestroy(appContext)
                .map { _: Any? ->
                    // skip when a cached list exists (unless forced) or the user is not logged in
                    val isLogin = appContext.getService(UserInfoManager::class.java)
                        .hostClientUserInfo.isLogin
                    // Because && binds tighter than ||, this reads as (not forced and a cached set
                    // exists) or logged out. A logged-out user is therefore skipped even with
                    // forceRefresh true. With forceRefresh false, login and a null cached set, the
                    // chain proceeds to the network.
                    if (!forceRefresh &&
                            InnerHostProcessBridge.getFavoriteSet() != null ||
                            !isLogin) {
                        // Cancelling here stops the chain, so none of the later steps run.
                        cancel()
                    }
                }
                // fetch from the network, then continue with the local set
                .join<DataFetchResult<GetFavoritesResult?>> {
                    // The DataFetchResult from the network is not used by the next step, which
                    // reads the set again from the bridge and turns null into an empty set.
                    getFavoritesFromNet()
                }
                .map<LinkedHashSet<String>> {
                    // This is the set read after the network request above finishes.
                    LinkedHashSet(InnerHostProcessBridge.getFavoriteSet().orEmpty())
                }
                .runOnMain()
                .map { set: LinkedHashSet<String> ->
                    appContext.getService(FavoriteUtils::class.java).isCollected(set)
                }
                .start(null)
    }

    /**
     * Runs on the main thread. On success it reports the first component of the response data to
     * FavoriteUtils, and on failure it calls onCollectFailed. A prompt text is supplied only when
     * defaultNotifyHint is false; otherwise null is passed.
     */
    private fun addFavNotifyUserResult(
            config: AddFavoriteConfig,
            result: NetResult<AddCollectResult>
    ) {
        BdpPool.runOnMain(appContext) {
            val data: AddCollectResult? = result.data
            var promoteText: String? = null
            if (data != null) {
                // Example: with defaultNotifyHint false, the localized success string is passed;
                // with it true, promoteText stays null.
                if (!config.defaultNotifyHint) {
                    promoteText = appContext.applicationContext.getString(
                            R.string.bdpapp_m_favorite_success)
                }
                appContext.getService(FavoriteUtils::class.java)
                        .onCollectSucceed(data.data.first, promoteText)
                // Favorite guides are dismissed only on success and only when withUIChange is set.
                if (config.withUIChange) {
                    appContext.getService(FavoriteGuideWidget::class.java)
                            .dismissAllFavoriteGuide()
                }
            } else {
                if (!config.defaultNotifyHint) {
                    promoteText = appContext.applicationContext
                            .getString(R.string.bdpapp_m_favorite_fail)
                }
                appContext.getService(FavoriteUtils::class.java).onCollectFailed(promoteText)
            }
        }
    }

    override fun addToFavorites(
            appId: String,
            addFavoriteConfig: AddFavoriteConfig
    ): Chain<DataFetchResult<AddFavoriteResult?>> {
        val addCollectData: Chain<NetResult<AddCollectResult>> = FavoriteRequester(
                appContext).requestAddCollectData(appId)
        return addCollectData
                .map<DataFetchResult<AddFavoriteResult?>> { result: NetResult<AddCollectResult> ->
                    if (addFavoriteConfig.notifyResult) {
                        // The notification is posted to the main thread before the result is
                        // built, so it may run after this map returns.
                        addFavNotifyUserResult(addFavoriteConfig, result)
                    }
                    val data: AddCollectResult? = result.data
                    if (data != null) {
                        // The first component of the response data and its raw JSON form the
                        // success result.
                        DataFetchResult.createOK(AddFavoriteResult(
                                data.data.first, data.rawJson))
                    } else {
                        transToFailResult<AddFavoriteResult?>(
                                result.errInfo, fun(): AddFavoriteResult {
                            // Failure always reports false together with the raw origin response.
                            return AddFavoriteResult(
                                    false, result.origin)
                        })
                    }
                }
    }

    /**
     * The three local error codes (request parameter, parse and network errors) map to
     * ERROR_INTERNAL_ERROR with the error's own message. Any other code maps to ERROR_CUSTOM with
     * the code appended, so code 5 gives "server response error:5". In both branches block runs
     * once to supply the data.
     */
    private fun <T> transToFailResult(info: ErrorInfo, block: () -> T): DataFetchResult<T> {
        if (info.errCode == DefLocalErrorCode.reqParamError.code || info.errCode ==
                DefLocalErrorCode.resultParseError.code || info.errCode ==
                DefLocalErrorCode.netError.code) {
            return DataFetchResult.Builder<T>(ResultType.ERROR_INTERNAL_ERROR)
                    .setErrMsg(info.msg)
                    .setData(block())
                    .build()
        }
        return DataFetchResult.Builder<T>(ResultType.ERROR_CUSTOM)
                .setErrMsg("server response error:" + info.errCode)
                .setData(block())
                .build()
    }

    /**
     * Nothing is released because the service keeps no state beyond its TAG.
     */
    override fun onDestroy() {}
    /**
     * Unlike the other calls, the result type here is non-null JSONObject, so the failure data
     * needs a non-null fallback.
     */
    override fun moveInFavorites(
            appId: String,
            pivotAppId: String,
            isBefore: Boolean
    ): Chain<DataFetchResult<JSONObject>> {
        val collectData: Chain<NetResult<JSONObject>> = FavoriteRequester(appContext)
                .requestSortCollectData(appId, pivotAppId, isBefore)
        return collectData
                .map<DataFetchResult<JSONObject>> { result: NetResult<JSONObject> ->
                    val data: JSONObject? = result.data
                    if (data != null) {
                        DataFetchResult.createOK(data)
                    } else {
                        transToFailResult<JSONObject>(
                                result.errInfo, fun(): JSONObject {
                            // A null origin is replaced with an empty JSONObject to satisfy the
                            // non-null type.
                            return result.origin ?: JSONObject() // JSONObject
                        })
                    }
                }
    }

    override fun showFavoriteGuide(
            type: String,
            position: String,
            content: String?
    ): Chain<BaseOperateResult> {
        // The chain resolves the activity on the main thread, then joins a sub-chain that produces
        // the result. Any Throwable thrown along the way is caught at the end and turned into a
        // native-exception result instead of propagating.
        return Chain.create<Any?>()
                .runOnMain()
                .map<Activity?> {
                    // This may be null when no activity is in the foreground, which selects the
                    // error branch below.
                    appContext.currentActivity
                }
                .join<BaseOperateResult> { activity: Activity? ->
                    if (activity != null) {
                        Chain.create<Any?>()
                                .map {
                                    val favoriteGuideModel =
                                            FavoriteGuideModel(type, content, position)
                                    val widget =
                                            appContext.getService(
                                                FavoriteGuideWidget::class.java)
                                    // The callback hands the widget the activity captured above,
                                    // which is already checked to be non-null, and marks the
                                    // context as not a game.
                                    widget.registerCallback(object : FavoriteGuideWidget.Callback {
                                        override fun getActivity(): Activity {
                                            return activity
                                        }

                                        override fun isGame(): Boolean {
                                            return false
                                        }
                                    })
                                    // The value returned by show is read by the next step through
                                    // its success and message fields.
                                    widget.show(favoriteGuideModel)
                                }
                                .map<BaseOperateResult> { apiresult ->
                                    if (apiresult.success) {
                                        BaseOperateResult.createOK()
                                    } else {
                                        BaseOperateResult.createInternalError(
                                                apiresult.message)
                                    }
                                }
                    } else {
                        // Without an activity the guide cannot be shown, so the chain yields an
                        // internal error with a fixed message.
                        Chain.create<Any?>()
                                .map<BaseOperateResult> {
                                    BaseOperateResult.createInternalError(
                                            "common env error")
                                }
                    }
                }
                .catchJava(Throwable::class.java,
                        ICnCall<Throwable, BaseOperateResult> { throwable: Throwable, _: Flow
                        ->
                            BaseOperateResult.createNativeException(
                                    throwable)
                })
    }
}
