/*
 * Hosts a mini app inside an Android activity. onCreate reads a schema Uri and a launch bundle
 * from the intent, gets or creates a MiniAppContext, and wraps its view in a MiniAppSlideLayout.
 * It then either cold-starts the app or, when the context is cached, replays the intent as a hot
 * launch. Lifecycle, result and permission callbacks are forwarded to the context's app view,
 * mostly inside BdpPool.directRun. Exits run through tryFinishApp into realFinishApp, which closes
 * the timeline, notifies the host process, calls ActivityExitHelper and picks the exit animation.
 * mLaunchId, mAppContext and mContentView are set only on a valid launch, and launchNullError
 * marks an activity that finished early.
 */
package com.tt.miniapp.container

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.app.miniapp.core.MiniAppInitParam
import com.bytedance.bdp.app.miniapp.core.MiniAppIniter
import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppStatusListenerManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.screen.UserScreenService
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.tt.SafeBundle
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.base.ui.viewwindow.ViewWindowSlideLayout
import com.tt.miniapp.container.listeners.BaseContainerAppStatusListener
import com.tt.miniapp.cpu.JatoController
import com.tt.miniapp.dialog.LoadHelper
import com.tt.miniapp.monitor.frame.FrameMetricsHelper
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.report.pagetimeline.CollectEndType
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.util.ActivityUtil
import com.tt.miniapp.util.Trick4MoneyUtil
import com.tt.miniapphost.R
import com.tt.miniapphost.base.BaseActivity
import com.tt.miniapphost.util.ElapsedTimer
import com.tt.miniapphost.util.LayoutDirectionUtils
import com.tt.miniapphost.util.ProcessNameUtils
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

public abstract class BaseContainerActivity : BaseActivity() {
    /**
     * Created on first use; onCreate calls setup on it and onCustomEvent toggles its light status
     * bar.
     */
    val mStatusBar: ImmersedStatusBarHelper by lazy {
        ImmersedStatusBarHelper(
            this,
            ImmersedStatusBarHelper.ImmersedStatusBarConfig()
        )
    }

    /**
     * Resolved from mAppContext on first access, so touching it before onCreate assigns
     * mAppContext throws UninitializedPropertyAccessException.
     */
    val mBdpAppView: MiniAppViewService.BdpAppViewImpl by lazy {
        mAppContext.getService(MiniAppViewService::class.java)
            .bdpAppView
    }

    /**
     * Read from "mp_open_launch_id" and set to an empty string when that key is absent; onCreate
     * treats an empty value as a launch error.
     */
    lateinit var mLaunchId: String

    lateinit var mAppContext: MiniAppContext

    /**
     * Built by createSlideLayout only after mAppContext is assigned, because the layout is
     * constructed from the context.
     */
    lateinit var mContentView: MiniAppSlideLayout

    /**
     * -1 means nothing has been saved yet. onPause and onCreate store requestedOrientation here,
     * onCustomEvent can overwrite it, and onResume re-applies it when it differs from the current
     * request.
     */
    var mSavedScreenOrientation: Int = -1

    // 是否启动时传递了非法参数
    private var launchNullError = false

    /**
     * The view service gets the first chance to consume the press. Only when it returns false is
     * the stop reason set to "backpress" and the app closed with code 100, which realFinishApp
     * receives as both finish and reason code.
     */
    override fun onBackPressed() {
        BdpPool.directRun("BaseContainerActivity onBackPressed") {
            BdpLogger.d(TAG, "onBackPressed")
            if (!mAppContext.getService(MiniAppViewService::class.java).onBackPress()) {
                mAppContext.getService(MiniAppStatusService::class.java).setStopReason(
                    "backpress")
                // 没有弹出过的window, 执行默认返回
                tryFinishApp(100)
            }
        }
    }

    fun isAppContextInitialised(): Boolean {
        // Guards teardown paths that may run after onCreate returned before assigning mAppContext.
        return this::mAppContext.isInitialized
    }

    /**
     * Open so subclasses can supply their own layout; called once from onCreate.
     */
    open fun createSlideLayout(): MiniAppSlideLayout {
        return MiniAppSlideLayout(mAppContext)
    }

    /**
     * The base version kills the app context; overrides can keep it instead. onDestroy calls it
     * last, after the content view has been detached.
     */
    open fun destroyOrCacheAppContext() {
        if (isAppContextInitialised()) {
            MiniAppContextManager.killApp(mAppContext)
        }
    }

    /**
     * When the Trick4MoneyUtil check returns true, this reports the activity as not destroyed
     * regardless of the framework's state.
     */
    override fun isDestroyed(): Boolean {
        if (Trick4MoneyUtil.isDouYinHooKReleaseImage()) {
            return false
        }
        return super.isDestroyed()
    }

    open fun onCreateContentView(): ViewGroup {
        // Adds the mini app view into mContentView and returns that same layout, which onCreate
        // passes to setContentView with MATCH_PARENT in both directions.
        return BdpPool.directRun("BaseContainerActivity onCreateContentView") {
            mAppContext.getService(MiniAppViewService::class.java)
                .addMiniAppViewToContainer(mContentView)
            return@directRun mContentView
        } as ViewGroup
    }

    override fun onDestroy() {
        super.onDestroy()
        FrameMetricsHelper.stop(this)
        BdpLogger.i(TAG, "onDestroy isFinishing: ", isFinishing())
        BdpPool.directRun("BaseContainerActivity onDestroy") {
            // shouldKillProcess is false in the main process, so a bad launch kills the process
            // only when the activity runs in another process; exitProcess follows killProcess.
            if (launchNullError && shouldKillProcess()) {
                // 启动时传了非法参数, 杀进程
                BdpLogger.i(TAG, "launch null error, try kill process")
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            // mContentView is uninitialised when onCreate bailed out early. Detaching it and
            // clearing dragListener, whose listener calls tryFinishApp on this activity, drops
            // references from the layout before the context is killed or kept.
            if (isAppContextInitialised() && this::mContentView.isInitialized) {
                UIUtils.removeParentView(mContentView)
                mContentView.dragListener = null
            }
            destroyOrCacheAppContext()
        }
    }

    override fun onPause() {
        super.onPause()
        BdpPool.directRun("BaseContainerActivity onActivityResult") {
            // Saved so that onResume can tell whether the requested orientation changed while the
            // activity was paused.
            mSavedScreenOrientation = requestedOrientation
            mBdpAppView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        BdpPool.directRun("BaseContainerActivity onResume") {
            BdpLogger.d(TAG, "appcontext:resume:", mLaunchId, "unique:", mAppContext.uniqueId)
            // For example, a saved 1 with requestedOrientation now reading 0 applies 1 again;
            // equal values skip the call.
            if (mSavedScreenOrientation != requestedOrientation) {
                LayoutDirectionUtils.applyOrientation(mAppContext, this, mSavedScreenOrientation)
            }
            // Resets the slide layout before the app view resumes.
            mContentView.reset()
            mBdpAppView.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        BdpPool.directRun("BaseContainerActivity onStart") {
            mBdpAppView.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        BdpPool.directRun("BaseContainerActivity onActivityResult") {
            mBdpAppView.onStop()
        }
    }

    open fun shouldKillProcess(): Boolean {
        // True in every process except the main one; onDestroy uses it to decide whether a failed
        // launch may kill the process.
        return !ProcessNameUtils.isMainProcess(getApplication())
    }

    /**
     * Reads "start_up_animation_config" from the launch extra: 0 slides out to the bottom, 1 fades
     * out, and any other value goes to the host UI service with out_to_bottom, mode 2 and "app".
     * Because onCreate removes "mp_launch_extra", launchBundle here is null unless onNewIntent
     * installed an intent that carries it.
     */
    open fun overrideActivityExitAnimation() {
        val launchBundle = intent?.getParcelableExtra<Bundle>("mp_launch_extra")
        val animationConfig = SafeBundle(launchBundle).getInt("start_up_animation_config", -1)
        if (animationConfig != -1) {
            when (animationConfig) {
                0 -> {
                    overridePendingTransition(R.anim.microapp_activity_no_anim, R.anim.microapp_activity_out_to_bottom)
                }
                1 -> {
                    overridePendingTransition(R.anim.microapp_activity_no_anim, R.anim.microapp_activity_fade_out)
                }
                else -> {
                    BdpManager.getInst().getService(BdpHostBaseUIService::class.java).overridePendingTransition(
                        this,
                        R.anim.microapp_activity_no_anim,
                        R.anim.microapp_activity_out_to_bottom,
                        2,
                        "app"
                    )
                }
            }
        } else {
            BdpManager.getInst().getService(BdpHostBaseUIService::class.java).overridePendingTransition(
                this,
                R.anim.microapp_activity_no_anim,
                R.anim.microapp_activity_out_to_bottom,
                2,
                "app"
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent runs first so that dispatchHotLaunch and later animation lookups read the new
        // intent.
        setIntent(intent)
        super.onNewIntent(intent)
        dispatchHotLaunch(intent)
    }

    open fun tryFinishApp(code: Int) {
        // Uses the same code as finish code and reason code; realFinishApp is the only place that
        // treats them differently.
        realFinishApp(code, code)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        BdpPool.directRun("BaseContainerActivity attachBaseContext") {
            // -20 is the highest priority on the Linux nice scale, applied to the thread running
            // attachBaseContext.
            Process.setThreadPriority(-20)
            JatoController.bindBigCore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Although null is passed up, savedInstanceState is still read below to decide
        // shouldNewStart.
        super.onCreate(null)     // 屏蔽进程重启时的 fragment restore
        BdpPool.directRun("BaseContainerActivity onCreate") {
            val initParam = MiniAppInitParam("miniapp_container_activity")
            // Initialisation runs before any MiniAppContextManager or window work in this method.
            MiniAppIniter.init(initParam)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.background = null
            // The schema is parsed without validation; an absent Uri leaves schemaEntity null.
            val schemaEntityUri = intent.getParcelableExtra<Uri>("schema_entity")
            val schemaEntity = schemaEntityUri?.let { SchemaInfo.parseFromUriWithoutCheck(it) }
            val launchExtra = intent.getParcelableExtra<Bundle>("mp_launch_extra")
            // After removal, later reads of this intent in the activity find no launch bundle; the
            // SafeBundle wrapper below keeps the values for this launch.
            intent.removeExtra("mp_launch_extra")
            val launchBundle = SafeBundle(launchExtra)
            mLaunchId = launchBundle.getString("mp_open_launch_id") ?: ""
            // Any one of the three being missing or empty logs the error, reports monitor code
            // "7100", sets launchNullError and finishes; onDestroy then checks the flag.
            if (launchExtra == null || schemaEntity == null || TextUtils.isEmpty(mLaunchId)) {
                BdpLogger.e(TAG, "start up error schemaEntity is null or launchId is null")
                LoadHelper.monitorErrorEvent(null, "7100", "start up error null")
                launchNullError = true
                finish()
                return@directRun
            }

            // 状态恢复、从历史记录启动或 routeId 已失效时, 重新生成启动参数
            val routeId = launchBundle.getString("bdp_open_route_id", null)
            // Kotlin's infix `and` binds tighter than `!=`, so each flag test reads (flags and
            // FLAG) != 0; for example, an intent carrying FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            // yields a nonzero result and a new start.
            val shouldNewStart = savedInstanceState != null
                || this.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
                || this.intent.flags and Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED != 0
                || (routeId != null && !PageTimeline.checkRouteIdAvailable(routeId))
            if (shouldNewStart) {
                // A fresh route id plus new wall-clock, elapsedRealtime and uptime stamps replace
                // the stale launch values, so timeline reports measure this start.
                launchBundle.putBoolean("mp_open_activity_launch_from_history", true)
                launchBundle.putString(
                    "bdp_open_route_id",
                    PageTimeline.createRouteId()
                )
                launchBundle.putLong(
                    "bdp_open_start_timestamp",
                    System.currentTimeMillis()
                )
                launchBundle.putLong(
                    "mp_open_app_schema_timestamp",
                    System.currentTimeMillis()
                )
                launchBundle.putLong(
                    "mp_start_activity_timestamp",
                    System.currentTimeMillis()
                )
                launchBundle.putLong(
                    "mp_open_app_schema_cputime",
                    SystemClock.elapsedRealtime()
                )
                launchBundle.putLong(
                    "mp_start_activity_cputime",
                    SystemClock.elapsedRealtime()
                )
                launchBundle.putLong(
                    "entrance_click_timestamp",
                    ElapsedTimer.uptimeNow()
                )
            }
            BdpLogger.i(
                TAG,
                "onCreate",
                launchBundle.bundle.toString(),
                schemaEntity,
                mLaunchId,
                savedInstanceState,
                shouldNewStart,
                intent.flags
            )
            // Either reuses a context for this schema and launch id or creates one; isCached below
            // decides between a hot and a cold launch.
            mAppContext = MiniAppContextManager.getOrCreateAppContextBySchema(
                schemaEntity,
                mLaunchId
            )
            mContentView = createSlideLayout()
            val originService = mAppContext.getService(MiniAppViewService::class.java)
            // The status listener holds the activity only through a WeakReference, so the listener
            // alone does not keep this activity alive.
            originService.bindActivity(
                this,
                BaseContainerAppStatusListener(
                    MiniAppStatusListenerManager.createIpcStatusListener(schemaEntity.appId),
                    WeakReference(this@BaseContainerActivity)
                )
            )
            BdpLogger.d(TAG, "appcontext:launch:", mLaunchId, "unique:", mAppContext.uniqueId)
            // Runs after bindActivity, then the returned layout fills the window.
            val contentView = onCreateContentView()
            setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            mStatusBar.setup(true)
            mStatusBar.setUseLightStatusBarInternal(true)

            // Forces portrait at launch; the next line records the resulting request as the
            // baseline that onPause and onResume compare against.
            LayoutDirectionUtils.applyOrientation(mAppContext, this, Configuration.ORIENTATION_PORTRAIT)

            mSavedScreenOrientation = requestedOrientation
            overrideActivityInAnimation(false, false)
            // A drag that ends in the closed position finishes the app with code 3.
            mContentView.dragListener = (object : ViewWindowSlideLayout.OnDragListener {
                override fun onScrollStart() {
                    //  滑动开始
                }

                override fun onScrollFinish(isClose: Boolean) {
                    if (isClose) {
                        tryFinishApp(3)
                    }
                }
            })
            // A cached context is handled like onNewIntent; otherwise the launch starts from the
            // schema and launch bundle and the app view receives onCreate.
            if (mAppContext.isCached) {
                dispatchHotLaunch(intent)
            } else {
                originService.startLaunch(schemaEntity, launchBundle)
                mBdpAppView.onCreate()
            }
            FrameMetricsHelper.start(this, mAppContext)
        }
    }

    private fun dispatchHotLaunch(intent: Intent?) {
        // The "kill_self" command finishes the activity before the launchNullError check and
        // without forwarding the intent.
        if (TextUtils.equals(intent?.getStringExtra(KEY_COMMAND), COMMAND_KILL_SELF)) {
            finish()
            return
        }
        if (launchNullError) {
            BdpLogger.e(TAG, "onNewIntent: launchNullError")
            return
        }

        BdpPool.directRun("BaseContainerActivity onNewIntent") {
            mBdpAppView.onNewIntent(intent)
        }
        // Silent move-to-front intents make overrideActivityInAnimation skip the enter animation.
        overrideActivityInAnimation(
            ActivityUtil.isMoveActivityToFrontSilentIntent(intent),
            true
        )
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_COMPLETE is the highest trim level, so only that level or higher kills the
        // app context.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            BdpLogger.w(TAG, "low memory, finish activity. level: ", level)
            MiniAppContextManager.killApp(mAppContext)
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Each startActivityForResult call pauses the background over-limit-time strategy after
        // the activity starts.
        mAppContext.getService(ForeBackgroundService::class.java).pauseBackgroundOverLimitTimeStrategy()
    }

    /**
     * Returns true for every recognised event name, even when data is null and nothing changes;
     * unknown names return false.
     */
    open fun onCustomEvent(event: String, data: Bundle?): Boolean {
        when (event) {
            "enable_container_drag" -> {
                // Both keys come from the same bundle and default to false, so a bundle without
                // them turns off dragging and full-screen slide.
                data?.let {
                    val enable = it.getBoolean("key_enable_container_drag", false)
                    mContentView.setDragEnable(enable)
                }
                data?.let {
                    val enable = it.getBoolean("key_enable_full_screen_slide", false)
                    mContentView.setFullScreenSlide(enable)
                }
            }
            "enable_snap_shot" -> {
                data?.let {
                    val enable = it.getBoolean("key_enable_snap_shot", false)
                    mContentView.setEnableSnapshot(enable)
                }
            }
            "update_snap_shot" -> {
                mContentView.updateSnapShot()
            }
            "update_screen_orientation" -> {
                // Stores a Configuration orientation value, with ORIENTATION_UNDEFINED as the
                // default; it is applied at the next onResume if it differs from
                // requestedOrientation.
                data?.let {
                    mSavedScreenOrientation =
                        it.getInt("key_screen_orientation", Configuration.ORIENTATION_UNDEFINED)
                }
            }
            "enable_light_status_bar" -> {
                data?.let {
                    val enable = it.getBoolean("key_enable_light_status_bar", false)
                    mStatusBar.setUseLightStatusBarInternal(enable)
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * A silent close skips any override. Otherwise config 0 slides in, 1 comes in from the bottom,
     * and any other value uses the host UI service with slide_in, mode 1 and "app".
     */
    open fun overrideActivityInAnimation(isSilentClose: Boolean, isNetToFront: Boolean) {
        if (!isSilentClose) {
            val launchBundle = intent?.getParcelableExtra<Bundle>("mp_launch_extra")
            val animationConfig = SafeBundle(launchBundle).getInt("start_up_animation_config", -1)
            if (animationConfig != -1) {
                when (animationConfig) {
                    0 -> overridePendingTransition(
                        R.anim.microapp_activity_slide_in,
                        R.anim.microapp_activity_no_anim
                    )
                    1 -> overridePendingTransition(
                        R.anim.microapp_activity_bottom_in,
                        R.anim.microapp_activity_no_anim
                    )
                    else -> BdpManager.getInst().getService(BdpHostBaseUIService::class.java).overridePendingTransition(
                        this,
                        R.anim.microapp_activity_slide_in,
                        R.anim.microapp_activity_no_anim,
                        1,
                        "app"
                    )
                }
            } else {
                BdpManager.getInst().getService(BdpHostBaseUIService::class.java).overridePendingTransition(
                    this,
                    R.anim.microapp_activity_slide_in,
                    R.anim.microapp_activity_no_anim,
                    1,
                    "app"
                )
            }
        }
    }

    /**
     * Subclasses report whether this activity sits in the host's task; realFinishApp passes the
     * answer to ActivityExitHelper.exitApp.
     */
    abstract fun isInHostStack(): Boolean

    open fun realFinishApp(finishCode: Int, reasonCode: Int) {
        // Reason codes that count as a user close add a "user_close_app" timeline point and
        // trigger blank-view detection for that reason.
        if (ActivityExitHelper.isUserCloseApp(reasonCode)) {
            mAppContext.getService(MpTimeLineReporterService::class.java)
                .addPoint("user_close_app")
            mAppContext.getService(LaunchScheduler::class.java).detectBlankView(reasonCode)
        }

        val isInHostStack = isInHostStack()
        val isFinishApp = ActivityExitHelper.isFinishApp(finishCode)
        val isRemoveTask = ActivityExitHelper.isRemoveTask(finishCode)
        val isSilentClose = ActivityExitHelper.isSilentClose(finishCode)

        // Ends the page timeline with Leave and the reason as text; for example, a back press
        // gives "100".
        mAppContext.getService(PageTimeline::class.java).collectEnd(
            CollectEndType.Leave,
            reasonCode.toString()
        )

        // Finish code 1 skips the host notification; every other code, including 3 and 100,
        // reports the app id, float style, finish flag and abnormal-exit flag to the host process.
        if (finishCode != 1) {
            InnerHostProcessBridge.backApp(
                mAppContext.appInfo.appId,
                null,
                false,
                mAppContext.getService(MiniAppStatusService::class.java)
                    .miniAppLaunchConfig.isLaunchWithFloatStyle,
                isFinishApp,
                ActivityExitHelper.isAbnormalExit(finishCode)
            )
        }

        ActivityExitHelper.exitApp(this, isFinishApp, isRemoveTask, isInHostStack)

        // A silent close uses the silent hide animation and turns off the user screen ability; any
        // other exit takes its animation from the launch config.
        if (isSilentClose) {
            ActivityUtil.changeToSilentHideActivityAnimation(this)
            mAppContext.getService(UserScreenService::class.java).operateUserScreenAbility(false, false)
        } else {
            overrideActivityExitAnimation()
        }
        // Runs on every exit path, after the activity exit and the animation choice.
        mAppContext.getService(ForeBackgroundService::class.java).setGoingBackground(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BdpPool.directRun("BaseContainerActivity onActivityResult") {
            BdpLogger.d(TAG, "onActivityResult")
            mBdpAppView.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BdpPool.directRun("BaseContainerActivity onRequestPermissionsResult") {
            // The spread copies the Array<out String> into a new Array<String> for the app view.
            mBdpAppView.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        }
    }

    public companion object {
        private const val TAG = "BaseContainerActivity"
        /**
         * Intent extra key read by dispatchHotLaunch; the value "kill_self" finishes the activity.
         */
        const val KEY_COMMAND: String = "command"
        const val COMMAND_KILL_SELF: String = "kill_self"
    }
}
