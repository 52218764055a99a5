/*
 * Buffers mini-app lifecycle and route events until the JS core reports it is posted or ready,
 * then forwards them through JsCoreUtils. Before initialization, onAppLaunch, onAppShow, onAppHide
 * and onAppRoute each queue a handler in mDelayMessageList under the instance lock. onJsCorePosted
 * (only when routeOpt is on) or onJsCoreReady sets mInit and replays that list once, in order.
 * After that, the same calls send directly. A route first loads each service path's script through
 * the JsRuntime, and only on success is the route sent and its first time recorded, which
 * onAppShow compares with the first launch time.
 */
package com.bytedance.bdp.app.miniapp.business.route.impl

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.business.route.IRouteEventHandler
import com.bytedance.bdp.app.miniapp.business.route.OnAppHideEvent
import com.bytedance.bdp.app.miniapp.business.route.OnAppLaunchEvent
import com.bytedance.bdp.app.miniapp.business.route.OnAppRouteEvent
import com.bytedance.bdp.app.miniapp.business.route.OnAppShowEvent
import com.bytedance.bdp.app.miniapp.business.route.RouteEventBean
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService
import com.bytedance.bdp.app.miniapp.pkg.base.AppServicePath
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.jsbridge.JsRuntime
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.JsCoreUtils

private const val TAG:String = "AppRouteEventServiceImp"
/**
 * Each event method takes the lock on this instance before reading mInit or touching the buffered
 * list.
 */
class AppRouteEventServiceImpl(appContext: BdpAppContext) : AppRouteEventService(appContext) {

    companion object {

        /**
         * Passed to every PatchProxy.proxy call in this class; when that call reports isSupported,
         * the method returns before doing any of its own work.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect?=null
    }

    /**
     * Stays false until the first qualifying onJsCorePosted or onJsCoreReady; it decides whether
     * an event is sent now or queued, and nothing here sets it back to false.
     */
    private  var mInit: Boolean = false
    /**
     * Uptime of the first onAppLaunch handled after initialization; later launches keep this first
     * value.
     */
    private var mFirstAppLaunchTimeClick: Long? = null
    /**
     * Uptime of the first route whose scripts all loaded without error; it is set once, inside
     * onAppRoute's result step.
     */
    private var mFirstRouteTimeClick: Long?=null
    /**
     * Pre-initialization events in arrival order, except that onAppShow is placed ahead of the
     * first queued route.
     */
    private val mDelayMessageList: ArrayList<IRouteEventHandler> = ArrayList()

    /**
     * Read once at construction with java.lang.Boolean.FALSE as the default; it gates
     * onJsCorePosted and chooses posting over executing route scripts.
     */
    private val routeOpt: Boolean = SettingsDAO.getBoolean(
        appContext.applicationContext, java.lang.Boolean.FALSE, Settings.BDP_ROUTE_OPT_AB, Settings.BdpRouteOptAb.RouteOpt)

    override fun onDestroy() {
    }

    override fun onAppHide() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9509).isSupported) return
        synchronized(this) {
            if (mInit) {
                // After initialization the background notice is sent at once; before it, an
                // OnAppHideEvent is queued for the replay.
                appContext.getService(JsCoreUtils::class.java).sendAppEnterBackground()
            } else {
                mDelayMessageList.add(OnAppHideEvent(appContext))
            }
        }
    }

    override fun onAppLaunch() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9510).isSupported) return
        appContext.getService(JsCoreUtils::class.java)
        synchronized(this) {
            if (mInit) {
                if (mFirstAppLaunchTimeClick == null) {
                    mFirstAppLaunchTimeClick = SystemClock.uptimeMillis();
                }
                appContext.getService(JsCoreUtils::class.java).sendAppLaunch()
            } else {
                mDelayMessageList.add(OnAppLaunchEvent(appContext))
            }
        }
    }

    override fun onAppShow() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9508).isSupported) return
        synchronized(this) {
            if (!mInit) {
                // The end of the list is the default, so with no queued route the show is
                // appended. Example: queued [launch, route, hide] finds index 1 and becomes
                // [launch, show, route, hide].
                var insertIndex: Int = mDelayMessageList.size
                for (i in 0 until mDelayMessageList.size) {
                    val handler: IRouteEventHandler = mDelayMessageList.get(i)
                    if ("onAppRoute" == handler.getName()) {
                        insertIndex = i
                        break
                    }
                }
                mDelayMessageList.add(insertIndex, OnAppShowEvent(appContext))
            } else {
                /*
                 * JsCore 尚未 ready 且首次 route 晚于首次 appLaunch 时，
                 * 把首次 route 的时间随 appShow 事件一起发送
                 */
                var trackDelayElapseTimeClick: Long? = null
                val appShowTimeClick: Long? = mFirstAppLaunchTimeClick
                val routeTimeClick = mFirstRouteTimeClick
                // Example: launch at 1000 ms and route at 1500 ms with the core not ready passes
                // 1500. A route at 900, either time missing, or a ready core passes null.
                if (!mJscReady && appShowTimeClick != null && routeTimeClick != null && appShowTimeClick < routeTimeClick) {
                    trackDelayElapseTimeClick = routeTimeClick
                }
                appContext.getService(JsCoreUtils::class.java).sendAppEnterForeground(trackDelayElapseTimeClick)
            }
        }
    }

    override fun onJsCorePosted() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9512).isSupported) {
            return
        }
        // When routeOpt is off this returns without initializing, which leaves onJsCoreReady as
        // the only trigger.
        if (!routeOpt) {
            return
        }
        synchronized(this) {
            if (!mInit) {
                // mInit is set before the replay, and the list is cleared only after every
                // handler's act() has run. A second trigger finds mInit true and does nothing.
                mInit=true
                if (mDelayMessageList.isNotEmpty()) {
                    for (handler in mDelayMessageList) {
                        handler.act()
                        BdpLogger.d(TAG, "post delay message" + handler.getName())
                    }
                    mDelayMessageList.clear()
                }
            }
        }
    }

    private var mJscReady = false
    override fun onJsCoreReady() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9511).isSupported) return

        // Written before the lock is taken; onAppShow reads it to decide whether to attach the
        // first route time.
        mJscReady=true
        synchronized(this) {
            if (!mInit) {
                mInit=true
                if (mDelayMessageList.isNotEmpty()) {
                    for (handler in mDelayMessageList) {
                        handler.act()
                        BdpLogger.d(TAG, "post delay message" + handler.getName())
                    }
                    mDelayMessageList.clear()
                }
            }
        }
    }

    override fun onAppRoute(servicePathList: List<AppServicePath>, routeEventBean: RouteEventBean) {
        if (PatchProxy.proxy(arrayOf(servicePathList, routeEventBean), this, changeQuickRedirect, false, 9513).isSupported) return
        synchronized(this) {
            if (mInit) {
                val jsRuntimeService = appContext.getService(JsRuntimeService::class.java)
                // With no runtime the method returns here, so this route is neither sent nor
                // queued.
                val jsRuntime: JsRuntime = jsRuntimeService.jsRuntime ?: return
                // Each service path's script is loaded through the runtime, and the per-path
                // results are joined into one list for the next steps.
                Chain.create().asList { servicePathList }
                    .eachJoin { info: AppServicePath ->
                        if (routeOpt) {
                            return@eachJoin jsRuntime.postJsFileIfNot(info.path)
                        } else {
                            return@eachJoin jsRuntime.exeJsFileIfNot(info.path)
                        }
                    }
                    .certain { executeJsResultList, e ->
                        if (e != null) {
                            // A chain-level error replaces the per-path results with a one-element
                            // list holding that error, so the next step treats it like a failed
                            // path.
                            return@certain listOf( e)
                        }
                        executeJsResultList
                    }
                    .map { executeJsResultList ->
                        val failedResult = executeJsResultList.firstOrNull { it != null }
                        if (failedResult != null) {
                            BdpLogger.e("important_key_log","onAppRoute error:${Log.getStackTraceString(failedResult)}")
                            return@map Unit
                        } else {
                            /*
                             * 记录首次 route 成功的时间，
                             * 供 onAppShow 与首次 appLaunch 的时间比较
                             */
                            if (mFirstRouteTimeClick == null) {
                                mFirstRouteTimeClick = SystemClock.uptimeMillis()
                            }
                            appContext.getService(JsCoreUtils::class.java).sendAppRoute(
                                    routeEventBean.renderViewId,
                                    routeEventBean.path,
                                    routeEventBean.queryStr,
                                    routeEventBean.openType,
                                    routeEventBean.renderType,
                                    routeEventBean.routeId
                                )
                            // Three hundred milliseconds after the route is sent, the main thread
                            // asks the view window root to schedule its next route task.
                            BdpPool.postMain(300L, object : Runnable {
                                override fun run() {
                                    if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 9505).isSupported) {
                                        return
                                    }
                                    appContext.getService(MiniAppViewService::class.java).viewWindowRoot.scheduleNextRouteTask()
                                }
                            })
                        }
                    }
                    .start()
            } else {
                // Queued with the path list and bean captured for the later replay.
                mDelayMessageList.add(OnAppRouteEvent(appContext, servicePathList, routeEventBean))
            }
        }
    }

}
