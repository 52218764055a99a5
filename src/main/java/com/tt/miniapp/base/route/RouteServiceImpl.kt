/*
 * Each route operation hops to the main thread and then queues a task on the window root. That
 * task dismisses the favorite guide widgets, runs the matching router call and passes the returned
 * error to checkRouteResult. A null error reports success to the callback. A non-null error
 * reports failure and calls scheduleNextRouteTask on the router. The window root is looked up from
 * MiniAppViewService only on first use and then reused.
 */
package com.tt.miniapp.base.route

import com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice.FavoriteGuideWidget
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.tt.miniapp.page.AppbrandViewWindowRoot
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.util.PageUtil

class RouteServiceImpl(context: BdpAppContext) : RouteService(context) {
    /**
     * The synchronized lazy resolves the window root once, even if route calls start on different
     * threads, so every later call shares that same instance.
     */
    private val mRouterLazy: Lazy<AppbrandViewWindowRoot> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getService(MiniAppViewService::class.java).viewWindowRoot
    }

    private val mRouter: AppbrandViewWindowRoot
        get() = mRouterLazy.value


    /**
     * Nothing is released here, and the lazily resolved router is kept.
     */
    override fun onDestroy() {
    }

    override fun navigateBack(backStep: Int, callback: RouteCallback) {
        // The outer hop to the main thread comes first; postRouteTask then decides when the queued
        // route work actually runs.
        BdpPool.runOnMain {
            mRouter.postRouteTask(Runnable {
                // Widgets are dismissed inside the queued task before the router call, so they
                // close even when that route then fails.
                appContext.getService(FavoriteGuideWidget::class.java).dismissAll()
                // backStep goes to createRouteParams unchanged, with no range check in this
                // method.
                checkRouteResult(mRouter.navigateBack(PageUtil.createRouteParams(backStep)), callback)
            })
        }
    }

    override fun navigateTo(pageUrl: String, callback: RouteCallback) {
        BdpPool.runOnMain {
            mRouter.postRouteTask(Runnable {
                appContext.getService(FavoriteGuideWidget::class.java).dismissAll()
                checkRouteResult(mRouter.navigateTo(PageUtil.createRouteParams(pageUrl)), callback)
            })
        }
    }

    override fun reLaunch(pageUrl: String, callback: RouteCallback) {
        BdpPool.runOnMain {
            mRouter.postRouteTask(Runnable {
                appContext.getService(FavoriteGuideWidget::class.java).dismissAll()
                checkRouteResult(mRouter.reLaunch(PageUtil.createRouteParams(pageUrl)), callback)
            })
        }
    }

    override fun redirectTo(pageUrl: String, callback: RouteCallback) {
        BdpPool.runOnMain {
            mRouter.postRouteTask(Runnable {
                appContext.getService(FavoriteGuideWidget::class.java).dismissAll()
                checkRouteResult(
                    mRouter.redirectTo(PageUtil.createRouteParams(pageUrl)),
                    callback
                )
            })
        }
    }

    override fun switchTab(pageUrl: String, callback: RouteCallback) {
        BdpPool.runOnMain {
            mRouter.postRouteTask(Runnable {
                appContext.getService(FavoriteGuideWidget::class.java).dismissAll()
                checkRouteResult(mRouter.switchTab(PageUtil.createRouteParams(pageUrl)), callback)
            })
        }
    }

    /**
     * 检测路由结果
     */
    private fun checkRouteResult(e: RouteError?, callback: RouteCallback?) {
        // Only the failure path calls scheduleNextRouteTask here; the success path just notifies
        // the callback.
        if (e != null) {
            callback?.onFailed(e)
            mRouter.scheduleNextRouteTask()
        } else {
            callback?.onSucceed()
        }
    }
}
