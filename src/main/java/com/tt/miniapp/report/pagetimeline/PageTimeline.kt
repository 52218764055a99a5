/*
 * Collects a per-route timeline of launch and render events for a mini app page and queues them as
 * JSON objects for flushing. routeStart registers a route in the shared mPointsMap and arms two
 * timers: a 5 second ready timer, armed only for History and ColdBoot routes, and a 10 second
 * collection timer. Later callbacks look up the route, append named points to its data array
 * through tasks derived from mTaskBuilder, and some of them request a flush. Collection ends once
 * per route on lcp, on an error, on a new route or when the timer fires, which appends
 * na_collect_end and flushes. Most methods return quietly when the route id is not registered.
 */
package com.tt.miniapp.report.pagetimeline

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.settings.expose.BdpABManager
import com.bytedance.bdp.bdpbase.helper.BdpAppHelper
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchCache
import com.tt.miniapp.monitor.thread.ThreadMonitor
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance per app context; routes themselves live in the companion map, so they outlive and
 * are shared across instances.
 */
class PageTimeline(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

  /**
   * Route that context-free callbacks such as containerCreateBegin, fmp and prefetchFirstHit
   * attach to; set by routeStart and reset by collectEnd when that route ends.
   */
  private lateinit var mCurRouteId : String;

  /**
   * Elapsed-realtime stamp of the first appServiceReady on this instance; once set it is never
   * cleared here, so the double-ready interval is computed at most once per instance.
   */
  private var mAppServiceReady: Long? = null

  /**
   * Counterpart of mAppServiceReady for the first setRenderViewReady call.
   */
  private var mRenderViewReady: Long? = null

  /**
   * Lets only the first firstRequestResult that finds a current route record anything on this
   * instance.
   */
  private var firstCpRequest : Boolean = true

  /**
   * Same one-shot guard for prefetchFirstHit.
   */
  private var prefetchFirstHit : Boolean = true

  init {
    mCurRouteId = "";
  }

  /**
   * Every event append and flush in this class is started from this builder, so all of them share
   * its one group id and its group concurrency of 1; its own runnable is an empty placeholder.
   */
  private val mTaskBuilder = BdpTask.Builder().groupConcurrent(1).groupId(BdpTask.produceGroupId()).runnable {}.build();

  fun getCurRouteId() : String {
    return mCurRouteId;
  }

  /**
   * Registers the route and records na_route_env; startTime and ipcDuration come from the caller,
   * while ts and the elapsed clock are read here.
   */
  fun routeStart(routeId: String, routeType: RouteType, schemaInfo: SchemaInfo, startMode: String, startTime: Long, ipcDuration : Long) {
    val point : RouteIdData
    synchronized(mPointsMap) {
      // A route id may be registered only once; a second start is logged and ignored, leaving the
      // first route's data untouched.
      if (mPointsMap.containsKey(routeId)) {
        BdpLogger.e(TAG, "routeStart routeId:" + routeId + " exist")
        return
      }
      point = RouteIdData(routeId, schemaInfo.appId)
      mPointsMap[routeId] = point
    }
    val data = point.data

    // Both clocks are read on the calling thread, so the env event reflects call time even when
    // its task runs later.
    val ts = System.currentTimeMillis()
    val elapsedRealtime = SystemClock.elapsedRealtime()
    synchronized(this) {
      mCurRouteId = routeId
    }
    // Only History routes get the extra route-start point built from startTime and the schema.
    if (routeType == RouteType.History) {
      mTaskBuilder.newBuilder().runnable(PageTimelineRouteStartTask(startTime, schemaInfo, routeType, data)).start()
    }

    // Cold boots and History routes advance the process-wide startUpCount, so the first such route
    // reports 1 and the next reports 2; every other route type reports 0.
    var count = 0
    if (routeType == RouteType.History || routeType == RouteType.ColdBoot) {
      count = startUpCount.incrementAndGet()
    }
    // The env event is appended and then a flush is queued from the same task, so this first point
    // is sent without waiting for collection to end.
    mTaskBuilder.newBuilder().runnable {
      val event = JSONObject().apply {
        put("name", "na_route_env")
        put("timestamp", ts)
        val params = JSONObject()
        put("common", params)
        params.put("na_route_type", routeType.name)
        params.put("na_ipc_duration", ipcDuration)
        params.put("na_lib_version", appContext.getService(MiniAppBaseBundleService::class.java).versionInfo.updateVersionStr)
        params.put("na_sdk_version", MiniAppVersionHelper.getFullAppSdkVersion())
        params.put("na_tt_webview_version", TTWebShortCut.getLoadSoVersionCode())
        val hostInfo = (BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).hostInfo
        params.put("na_plugin_version", hostInfo.pluginVersion)
        var miniAppLaunchConfig = appContext.getService(MiniAppStatusService::class.java).getMiniAppLaunchConfig()
        params.put("na_context_unique_id", appContext.uniqueId)
        params.put("na_cold_boot_count", count)
        params.put("na_screen_split_rate", miniAppLaunchConfig.containerViewInitHeightRate)
        params.put("na_start_mode", startMode)
        params.put("na_settings_time", MiniAppSettingsHelper.settingTime)
        // -1 in the main process, otherwise time since this process started
        var mainProcessStartUpMs : Long = -1
        if (!ProcessUtil.isMainProcess(appContext.applicationContext)) {
          // Clamped at zero so clock skew never yields a negative value; with elapsedRealtime
          // 120000 and a process start of 118500, the reported duration is 1500.
          mainProcessStartUpMs = max(0L, elapsedRealtime - ThreadMonitor.processStartUpTimeMs)
        }
        params.put("na_process_active_duration", mainProcessStartUpMs)
        params.put("vid", BdpABManager.getMiniAppVids())
      }
      data.put(event)
      flushEvent(routeId)
    }.start()

    // The ready timer ends the route with a load failure after 5 seconds unless doubleReady
    // cancels it; the collection timer always runs and ends collection after 10 seconds.
    if (routeType == RouteType.History || routeType == RouteType.ColdBoot) {
      doubleReadyTimeoutFlush(routeId)
    }
    timeoutFlush(routeId)
  }

  /**
   * Called from the package task in pkgLoadEvent once the package info has been read, recording
   * where the main and sub packages came from.
   */
  private fun pkgHeadLoadEnd(routeId: String, mainPkgSource: String, subPkgSource: String):Unit {
    val point : RouteIdData?

    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "pkgHeadLoadEnd no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelinePkgHeadLoadEndTask(ts, mainPkgSource, subPkgSource, data)).start()
  }

  /**
   * Records na_fcp; flushes on its own only when collection had already ended at call time, since
   * otherwise the later na_collect_end flush carries it.
   */
  fun fcp(routeId: String, timestamp: Long) {
    val point : RouteIdData?

    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "fcp no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data : JSONArray = point!!.data
    // Read on the calling thread before the task is queued, so a collectEnd racing with this call
    // can leave the point to that flush.
    val isCollectEnd: Boolean = point.isCollectEnd

    mTaskBuilder.newBuilder().runnable {
      val event = JSONObject().apply {
        put("name", "na_fcp")
        put("timestamp", timestamp)
        val params = JSONObject()
        put("params", params)
        var inBackground = false
        // The page counts as backgrounded only if it is in the background when the task runs and
        // the point is later than the last switch; backgrounded at 5000 with timestamp 5200 gives
        // true, timestamp 4800 gives false, and an unset switch time of 0 never counts.
        if (point.curInForeground == false && point.lastChangeTimestamp >= 1 && timestamp > point.lastChangeTimestamp) {
          inBackground = true
        }
        params.put("in_background", inBackground)
      }
      data.put(event)

      if (isCollectEnd) {
        flushEvent(routeId = routeId)
      }

    }.start()
  }

  /**
   * Same in_background rule as fcp, but na_fp always queues a flush right after it.
   */
  fun fp(routeId: String, timestamp: Long) {
    val point : RouteIdData?

    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "fp no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    mTaskBuilder.newBuilder().runnable {
      val event = JSONObject().apply {
        put("name", "na_fp")
        put("timestamp", timestamp)
        val params = JSONObject()
        put("params", params)
        var inBackground = false
        if (point.curInForeground == false && point.lastChangeTimestamp >= 1 && timestamp > point.lastChangeTimestamp) {
          inBackground = true
        }
        params.put("in_background", inBackground)
      }
      data.put(event)
      flushEvent(routeId = routeId)
    }.start()
  }

  /**
   * Records na_app_service_ready on every call, then takes part in the one-time double-ready
   * measurement.
   */
  fun appServiceReady(routeId: String, timestamp: Long) {
    val point : RouteIdData
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "appServiceReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]!!
    }
    val data = point.data
    val ts = System.currentTimeMillis()

    mTaskBuilder.newBuilder().runnable(PageTimelineAppServiceReady(ts, timestamp, data)).start()
    // interval between the two ready points, -1 until the render view is ready as well
    var doubleReadyInfo: Long = -1L
    // Only the first call on this instance sets the stamp; later calls return here after their
    // event has already been queued.
    synchronized(this) {
      if (mAppServiceReady != null) {
        return
      }
      mAppServiceReady = SystemClock.elapsedRealtime()
      // The interval is measured from the earlier ready point; render view ready at 1000 and app
      // service ready at 1250 gives 250, reported as Jsc because the app service arrived second.
      doubleReadyInfo = if (mRenderViewReady == null) -1L else (mAppServiceReady!! - mRenderViewReady!!)
    }
    if (doubleReadyInfo >= 0) {
      doubleReady(routeId, DoubleReadyType.Jsc, doubleReadyInfo)
    }
  }

  /**
   * Queues the na_jsc_ready point built by jscReadyTask; no flush is requested, so it waits for a
   * later flush.
   */
  fun jscReady(routeId: String, gsdBegin: Long, gsdEnd: Long, firstGetLifecycle: Long, jscOnLine: Long, isDiff: Boolean, isFirst: Boolean) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "jscReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data: JSONArray = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(jscReadyTask(ts, gsdBegin, gsdEnd, firstGetLifecycle, jscOnLine, isDiff, isFirst, data)).start()
  }

  /** The na_jsc_ready point with this version's fields (the JS core's gsd span, lifecycle and online times). */
  private fun jscReadyTask(ts: Long, gsdBegin: Long, gsdEnd: Long, firstGetLifecycle: Long, jscOnLine: Long, isDiff: Boolean,
                           isFirst: Boolean, data: JSONArray): () -> Unit = {
    data.put(JSONObject().put("name", "na_jsc_ready").put("timestamp", ts)
      .put("params", JSONObject().put("gsd_begin", gsdBegin).put("gsd_end", gsdEnd)
        .put("first_get_lifecycle", firstGetLifecycle).put("jsc_online", jscOnLine))
      .put("common", JSONObject().put("na_is_diff", isDiff).put("na_is_first", isFirst)))
  }

  /**
   * Uses the current route rather than a passed id, so calls after collectEnd has reset it no
   * longer reach the ended route.
   */
  fun containerCreateBegin() {
    val point : RouteIdData?
    val routeId = mCurRouteId
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "containerCreateBegin no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineContainerCreateBegin(ts, data)).start()
  }

  fun containerCreateEnd() {
    val point : RouteIdData?
    val routeId = mCurRouteId
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "containerCreateEnd no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data
    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineContainerCreateEnd(ts, data)).start()
  }

  fun createWebViewComponent(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "createWebViewComponent no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineCreateWebViewComponent(ts, data)).start()
  }

  /**
   * Copies the front-end points into the route's data in their given order, then flushes right
   * away.
   */
  fun feRouteEvent(routeId: String, points: JSONArray) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "feRouteEvent no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data: JSONArray = point!!.data
    mTaskBuilder.newBuilder().runnable {
      for (i in 0 until points.length()) {
        data.put(points.get(i))
      }
      flushEvent(routeId = routeId)
    }.start()
  }

  /**
   * Records only the first prefetch lookup result for the current route on this instance.
   */
  fun prefetchFirstHit(url: String, hit: Boolean) {
    if (!prefetchFirstHit) {
      return
    }
    val point : RouteIdData?
    val routeId = mCurRouteId
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "prefetchFirstHit no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    // The flag is cleared only after a current route was found, so calls made while no route is
    // current do not use up the one-shot.
    prefetchFirstHit = false
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelinePrefetchFirstHitTask(ts, url, hit, data)).start()
  }

  fun metaLoadEnd(routeId: String, metaInfo: MiniAppMetaInfo) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "metaLoadEnd no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineMetaLoadEnd(ts, metaInfo, data)).start()
  }

  fun metaLoadBegin(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "metaLoadBegin no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineMetaLoadBegin(ts, data)).start()
  }

  /**
   * Records a load failure and ends collection with reason Error; the type name becomes the sub
   * reason.
   */
  fun loadFailed(routeId: String, type: LoadFailedType, msg: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "loadFailed no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    // Checked and set under the route's lock so a route reports at most one failure, even when the
    // ready timer and a real failure race.
    synchronized(point) {
      if (point.isLoadFailed) {
        return
      }
      point.isLoadFailed = true
    }

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineLoadFailed(ts, msg, type, data)).start()

    // Ending here also cancels the 10 second collection timer through collectEnd.
    collectEnd(routeId = routeId, reason = CollectEndType.Error, subReason = type.name)
  }

  fun pageResult(routeId: String, firstRenderTime: Long, invokeReadyTime: Long, jsInjectFinishTime: Long,
                 isWebViewReUse: Boolean, useBlankStartForPage: Boolean,
                 renderType: String, pageUrl: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "pageResult no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelinePageResultTask(ts, firstRenderTime, invokeReadyTime, jsInjectFinishTime,
      isWebViewReUse, useBlankStartForPage, renderType, pageUrl, data)).start()
  }

  /**
   * Attaches to the current route and hands the route itself to the task so it can read that
   * route's state.
   */
  fun fmp(ts: Long) {
    val point : RouteIdData?
    val routeId = mCurRouteId
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "jscReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    mTaskBuilder.newBuilder().runnable(PageTimelineFmp(ts, point, data)).start()
  }

  /**
   * Mirror of appServiceReady for the render view: first call only, and it reports type Page when
   * it is the second of the two to arrive.
   */
  fun setRenderViewReady(routeId: String) {
    var doubleReadyInfo: Long = -1L
    synchronized(this) {
      if (mRenderViewReady != null) {
        return
      }
      mRenderViewReady = SystemClock.elapsedRealtime()
      doubleReadyInfo = if (mAppServiceReady == null) -1L else (mRenderViewReady!! - mAppServiceReady!!)
    }
    if (doubleReadyInfo >= 0) {
      doubleReady(routeId, DoubleReadyType.Page, doubleReadyInfo)
    }
  }

  /**
   * Records na_lcp and then ends collection with reason Lcp.
   */
  fun lcp(routeId: String, timestamp: Long) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "jscReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data
    // Read before the collectEnd below; if the route was still open, that collectEnd queues
    // na_collect_end and its flush after this point, and if it had already ended, collectEnd
    // returns early and this task flushes by itself.
    val isCollectEnd = point.isCollectEnd

    mTaskBuilder.newBuilder().runnable {
      val event = JSONObject().apply {
        put("name", "na_lcp")
        put("timestamp", timestamp)
        val params = JSONObject()
        put("params", params)
        var inBackground = false
        if (point.curInForeground == false && point.lastChangeTimestamp >= 1 && timestamp > point.lastChangeTimestamp) {
          inBackground = true
        }
        params.put("in_background", inBackground)
      }
      data.put(event)

      if (isCollectEnd) {
        flushEvent(routeId = routeId)
      }

    }.start()
    collectEnd(routeId = routeId, reason = CollectEndType.Lcp, subReason = "lcp success")
  }

  /**
   * Ends collection for a route once, appending na_collect_end with script-loading and prefetch
   * statistics and flushing.
   */
  fun collectEnd(routeId: String, reason: CollectEndType, subReason: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "collectEnd no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }

    // Only the first end wins; later reasons such as a late timeout or a repeated lcp return here
    // without adding another end event.
    synchronized(point!!) {
      if (point.isCollectEnd) {
        return
      }
      point.isCollectEnd = true
    }

    // Stops the 10 second collection timer started in routeStart.
    BdpPool.cancelGroup(point.lcpTimeoutTaskId)
    val data = point.data

    // Resets the current route only if it is still the route being ended, so ending an older route
    // leaves a newer current route in place.
    synchronized(this) {
      if (routeId == mCurRouteId) {
        mCurRouteId = ""
      }
    }
    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable {
      val event = JSONObject().apply {
        put("name", "na_collect_end")
        put("timestamp", ts)
        val params = JSONObject()
        put("params", params)
        params.put("reason", reason.name)
        params.put("sub_reason", subReason)
        val jsRuntime = appContext.getService(JsRuntimeService::class.java).jsRuntime
        // The runtime's script counters are reported and then reset to zero, so the next route's
        // end event counts only scripts loaded after this one.
        params.put("load_script_count", jsRuntime?.fileStatistics?.fileCount ?: 0)
        params.put("load_script_duration", jsRuntime?.fileStatistics?.totalDurationMs ?: 0L)
        jsRuntime?.fileStatistics?.fileCount = 0
        jsRuntime?.fileStatistics?.totalDurationMs = 0L
        // Sums hit counts over all prefetch rules of this app, holding each rule list's lock while
        // iterating; the usable count below is summed the same way from a second lookup.
        var prefetchHitCount = 0
        PrefetchCache.runtime.getPrefetchRuleLists(point.appId)?.let {
          synchronized(it) {
            for (rule in it) {
              prefetchHitCount += rule.getHitCount()
            }
          }
        }

        var prefetchCacheCount = 0
        PrefetchCache.runtime.getPrefetchRuleLists(point.appId)?.let {
          synchronized(it) {
            for (rule in it) {
              prefetchCacheCount += rule.getUsableCount()
            }
          }
        }
        params.put("prefetch_hit_count", prefetchHitCount)
        params.put("prefetch_cache_count", prefetchCacheCount)
      }
      data.put(event)
      flushEvent(routeId = routeId)
    }.start()
  }

  /**
   * A route event for a different id ends collection of the current route with reason Route, using
   * the route type as sub reason; an event for the current route does nothing.
   */
  fun sendAppRoute(routeId: String, routeType: String) {
    if (routeId == mCurRouteId) {
      return
    }
    collectEnd(CollectEndType.Route, routeType)
  }

  /**
   * Ends whatever route is current at call time.
   */
  fun collectEnd(reason: CollectEndType, subReason: String) {
    collectEnd(mCurRouteId, reason, subReason)
  }

  /**
   * Records the first network request result for the current route once per instance; the flag is
   * cleared only after a route was found.
   */
  fun firstRequestResult(url: String, doneTime: Long, metric: BdpNetworkMetric) {
    if (!firstCpRequest) {
      return
    }
    val point : RouteIdData?
    val routeId = mCurRouteId
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "firstRequestResult no routeId:" + routeId + " exist")
        return;
      }
      point = mPointsMap[routeId]
    }
    firstCpRequest = false
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineFirstRequestResult(ts, url, doneTime, metric, data)).start()
  }

  /**
   * Reached once both ready points are known; cancelling the ready timer here is what prevents the
   * 5 second ReadyTimeout failure.
   */
  private fun doubleReady(routeId: String, type: DoubleReadyType, timestamp: Long) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "doubleReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    BdpPool.cancelGroup(point!!.readyTimeoutTaskId)
    val data = point.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineDoubleReady(ts, type, timestamp, data)).start()
  }

  fun appConfigReady(routeId: String, timestamp: Long) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "appConfigReady no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelineAppConfigReady(ts, timestamp, data)).start()
  }

  /**
   * Records package load begin, classifies the source of the main and, if present, sub package for
   * the start page, then reads their package info off the calling thread.
   */
  fun pkgLoadEvent(routeId: String, fileDao: MiniAppFileDao, startPage: String) {
    pkgLoadBegin(routeId)
    var mainPkgSource = "normal"
    var subPkgSource = "none"
    val pkgNames = fileDao.getPkgInfoDependByPageUrl(startPage)
    // Indexes the first entry directly, so the list returned for the start page must not be empty.
    val mainPkgFileExist = fileDao.getPkgFile(pkgNames[0]).exists()
    val mainPkgReaderCached = fileDao.getCachedPkgReader(pkgNames[0]) != null
    // File present with a cached reader gives memory, file present without one gives local, and a
    // missing file gives normal; the cache is checked before getPkgReaderAndCached is called
    // below.
    mainPkgSource = if (mainPkgFileExist) {
        if (mainPkgReaderCached) {
          "memory"
        } else {
          "local"
        }
      } else {
        "normal"
      }
    val mainReader = fileDao.getPkgReaderAndCached(pkgNames[0])
    var subReader: PkgReader? = null
    // A sub package is considered only when a second name is returned; otherwise the sub source
    // stays none.
    if (pkgNames.size > 1) {
      val subPkgFileExist = fileDao.getPkgFile(pkgNames[1]).exists()
      val subPkgReaderCached = fileDao.getCachedPkgReader(pkgNames[1]) != null
      subPkgSource = if (subPkgFileExist) {
        if (subPkgReaderCached) "memory" else "local"
      } else {
        "normal"
      }
      subReader = fileDao.getPkgReaderAndCached(pkgNames[1])
    }
    // Started on its own builder rather than mTaskBuilder; pkgHeadLoadEnd runs only after both
    // getPkgInfo calls return.
    BdpTask.Builder().runnable {
      // reading the package info loads the package headers
      mainReader.getPkgInfo()
      subReader?.getPkgInfo()

      pkgHeadLoadEnd(routeId, mainPkgSource, subPkgSource)
    }.start()
  }

  private fun pkgLoadBegin(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "pkgLoadBegin no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }
    val data = point!!.data

    val ts = System.currentTimeMillis()
    mTaskBuilder.newBuilder().runnable(PageTimelinePkgLoadBeginTask(ts, data)).start()
  }

  /**
   * Arms the 10 second timer in the route's own lcp timeout group so collectEnd can cancel exactly
   * this task.
   */
  private fun timeoutFlush(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "timeoutFlush no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }

    BdpTask.Builder().groupId(point!!.lcpTimeoutTaskId).delayed(10L, TimeUnit.SECONDS).runnable {
      collectEnd(routeId, CollectEndType.Timeout, "collect lcp timeout")
    }.start()
  }

  /**
   * Arms the 5 second ready timer in the route's ready timeout group, cancelled by doubleReady.
   */
  private fun doubleReadyTimeoutFlush(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        BdpLogger.i(TAG, "doubleReadyTimeoutFlush no routeId:" + routeId + " exist")
        return
      }
      point = mPointsMap[routeId]
    }

    BdpTask.Builder().groupId(point!!.readyTimeoutTaskId).delayed(5L, TimeUnit.SECONDS).runnable {
      loadFailed(routeId, LoadFailedType.ReadyTimeout, "doubleReady timeout")
    }.start()
  }

  /**
   * Queued behind any appends already started from mTaskBuilder, and only the route id is passed
   * to the flush task.
   */
  private fun flushEvent(routeId: String) {
    mTaskBuilder.newBuilder().runnable(PageTimelineFlushEvent(routeId)).start()
  }

  /**
   * Records only real switches, so a repeated foreground call keeps the earlier switch time used
   * by the in_background check.
   */
  fun markEnterForeground(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        return
      }
      point = mPointsMap[routeId]
    }

    if (point!!.curInForeground == false) {
      point.curInForeground = true
      point.lastChangeTimestamp = System.currentTimeMillis()
    }
  }

  /**
   * Background counterpart; the stamp set here is compared with the fcp, fp and lcp timestamps.
   */
  fun markEnterBackground(routeId: String) {
    val point : RouteIdData?
    synchronized(mPointsMap) {
      if (mPointsMap.containsKey(routeId) == false) {
        return
      }
      point = mPointsMap[routeId]
    }

    if (point!!.curInForeground) {
      point.curInForeground = false
      point.lastChangeTimestamp = System.currentTimeMillis()
    }
  }
  companion object {
    const val TAG = "PageTimeLine"
    /**
     * Process-wide, so cold boot counts continue across every instance.
     */
    private val startUpCount = AtomicInteger(0)
    /**
     * Shared by every instance; callers lock it for a lookup and its read or insert so that the
     * containsKey test and the put stay together.
     */
    internal val mPointsMap = ConcurrentHashMap<String, RouteIdData>()

    @JvmStatic
    fun createRouteId(): String {
      return BdpAppHelper.createRouteId()
    }

    @JvmStatic
    fun checkRouteIdAvailable(routeId: String) : Boolean {
      synchronized(mPointsMap) {
        return !mPointsMap.containsKey(routeId)
      }
    }
  }

}
