/*
 * Extends the platform WebView with rendering switches that are fixed during construction, plus
 * per-app choices for the live player and for web video that are worked out on first use. The init
 * block creates an extension through TTWebShortCut only when this view is detected as a TT web
 * view. It then works out render-in-browser, then embed mode from that, then each surface flag
 * from embed mode plus a settings key, so every flag is false when there is no extension.
 * bindAppContext may be called once after construction. Until then isUseWebVideo and
 * isUseWebLivePlayer read locally cached metadata keyed by mAppId and do not cache their answers.
 * Scroll and bounds events from the extension and from the WebView itself go to one optional
 * OnScrollListener.
 */
package com.tt.miniapp.view.webcore

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPlatformViewLayersScrollListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebViewExtension
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.monitor.TTWebviewPerformanceTiming
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.service.suffixmeta.SuffixMetaEntity
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.suffixmeta.SuffixMetaService
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapp.util.MiniAppProcessUtils
import com.tt.miniapp.webbridge.ComponentIDCreator
import org.json.JSONObject

/**
 * Implements IBdpTTWebPlatformViewLayersScrollListener so that initRenderInBrowser can register it
 * with the extension, which it does only when render-in-browser is switched on.
 */
open class BaseWebView(context: Context) : WebView(context), IBdpTTWebPlatformViewLayersScrollListener {

  private val TAG = "NestWebView"
  /**
   * Null means not yet decided; initUseWebVideo stores a value only for its early local-test exit
   * or once an app context is bound.
   */
  private var mIsUseWebVideo: Boolean? = null
  private val mIsTTWebView = TTWebShortCut.isTTWebView(this)
  private var mUseWebLivePlayer: Boolean? = null

  private var mWebViewExtension: IBdpTTWebViewExtension? = null
  private var mTTWebviewPerformanceTiming: TTWebviewPerformanceTiming? = null

  private var mIsRenderInBrowser = false
  /**
   * Has no initializer, so the init block must assign it exactly once, from initEmbedMode.
   */
  private val mEmbedModeEnabled: Boolean

  /**
   * These are set only in init, and each needs mEmbedModeEnabled, so none can be true while embed
   * mode is off.
   */
  private var mUseSurfaceInput = false
  private var mUseSurfaceCanvas = false
  private var mUseSurfaceTextarea = false
  private var mUseSurfaceCamera = false
  private var mUseSurfaceVideo = false

  /**
   * Publicly writable, but bindAppContext refuses to bind again once this is non-null.
   */
  var mAppContext: BdpAppContext? = null
  private var mPluginManager: IBdpTTWebComponentPluginManager? = null

  private var mAppId: String? = null

  interface HitSurfaceCallback {

    fun callback(embedId: String, renderInBrowser: Int)

  }

  @JvmField
  val webviewId: Int = ComponentIDCreator.create()

  fun getBdpTTWebViewExtension() = mWebViewExtension

  fun getPluginManager() = mPluginManager

  fun isEmbedModeEnabled() = mEmbedModeEnabled

  fun isRenderInBrowserEnabled() = mIsRenderInBrowser

  fun isTTWebView(): Boolean {
    return mIsTTWebView
  }

  fun isUseSurfaceInput(): Boolean {
    return mUseSurfaceInput
  }

  fun isUseSurfaceCanvas(): Boolean {
    return mUseSurfaceCanvas
  }

  fun isUseSurfaceTextarea(): Boolean {
    return mUseSurfaceTextarea
  }

  fun isUseSurfaceCamera(): Boolean {
    return mUseSurfaceCamera
  }

  fun isUseSurfaceVideo(): Boolean {
    return mUseSurfaceVideo
  }

  /**
   * Switches to a hardware layer only when render-in-browser is on; otherwise the layer type is
   * left unchanged.
   */
  fun setLayerType() {
    if (isRenderInBrowserEnabled()) {
      setLayerType(LAYER_TYPE_HARDWARE, null)
    }
  }

  private fun isSettingsEnableSurfaceCamera(): Boolean {
    return SettingsDAO.getBoolean(
        context,
        false,
        Settings.BDP_COMPONENT_CONFIG,
        Settings.BdpComponentConfig.ENABLE_CAMERA_EMBED_MODE
    )
  }

  private fun isSettingsEnableSurfaceCanvas(): Boolean {
    return SettingsDAO.getBoolean(
        context,
        false,
        Settings.BDP_COMPONENT_CONFIG,
        Settings.BdpComponentConfig.ENABLE_CANVAS_EMBED_MODE
    )
  }

  private fun isSettingsEnableSurfaceInput(): Boolean {
    return SettingsDAO.getBoolean(
        context,
        false,
        Settings.BDP_COMPONENT_CONFIG,
        Settings.BdpComponentConfig.ENABLE_INPUT_EMBED_MODE
    )
  }

  private fun isSettingsEnableSurfaceTextarea(): Boolean {
    return SettingsDAO.getBoolean(
        context,
        false,
        Settings.BDP_COMPONENT_CONFIG,
        Settings.BdpComponentConfig.ENABLE_TEXTAREA_EMBED_MODE
    )
  }

  /**
   * Unlike the other surface keys, video defaults to true when the setting is absent.
   */
  private fun isSettingsEnableSurfaceVideo(): Boolean {
    return SettingsDAO.getBoolean(
        context,
        true,
        Settings.BDP_COMPONENT_CONFIG,
        Settings.BdpComponentConfig.ENABLE_VIDEO_EMBED_MODE
    )
  }

  /**
   * Returns the extension's code, or -3 when no extension exists, which happens only for a view
   * not detected as a TT web view.
   */
  fun getLoadingStatusCode(): Long {
    return mWebViewExtension?.getLoadingStatusCode() ?: -3
  }

  fun isUseWebLivePlayer(): Boolean {
    return mUseWebLivePlayer ?: initIsUseWebLivePlayer()
  }

  /**
   * The cases are checked in order, and the first match wins. Without render-in-browser the answer
   * is false. A USE_NATIVE_LIVE_PLAYER value other than its default 1 gives true. A local-test
   * channel with useLivePlayer_local set gives true. A host without native live player support
   * gives true. Otherwise the suffix meta decides, with host boolean 3001 as input. Example: a
   * switch value of 0 returns true and is cached without reading any meta.
   */
  private fun initIsUseWebLivePlayer(): Boolean {
    mUseWebLivePlayer?.let {
      return it
    }
    if (!mIsRenderInBrowser) {
      mUseWebLivePlayer = false
      return false
    }
    val nativeLivePlayerSwitch = SettingsDAO.getInt(
        context,
        1,
        Settings.TT_TMA_SWITCH,
        Settings.TmaSwitch.USE_NATIVE_LIVE_PLAYER
    )
    if (nativeLivePlayerSwitch != 1) {
      mUseWebLivePlayer = true
      return true
    }
    // When the local-test preference is off, control falls to the else branch, so the host service
    // check still runs.
    if (ChannelUtil.isLocalTest() && KVUtil.getSharedPreferences(context, "appbrand_sp_common")
            .getBoolean("useLivePlayer_local", false)) {
      mUseWebLivePlayer = true
      return true
    } else {
      val livePlayerService = BdpManager.getInst().getService(BdpLivePlayerService::class.java)
      if (!livePlayerService.isSupportNativeLivePlayer()) {
        mUseWebLivePlayer = true
        return true
      }
    }
    val localConfig = BdpAppInfoUtil.getInstance()
        .getHostBoolean(3001, false)
    BdpLogger.d(TAG, "localConfigUseLivePlayer:", localConfig)
    // Prefers the bound app's SuffixMetaServiceInterface; before bindAppContext, or when it yields
    // null, it falls back to the local cache for mAppId.
    val meta: SuffixMetaEntity = (mAppContext?.getService(
        SuffixMetaServiceInterface::class.java
    )?.get(true)
        ?: SuffixMetaService.getLocalCacheMetaEntity(mAppId))
    val isUseLivePlayer = meta.isUseWebLivePlayer(localConfig)
    // Left uncached before binding, so a later call made after bindAppContext recomputes using the
    // app's own service.
    if (mAppContext != null) {
      mUseWebLivePlayer = isUseLivePlayer
    }
    return isUseLivePlayer
  }

  fun isUseWebVideo(): Boolean {
    return mIsUseWebVideo ?: initUseWebVideo()
  }

  /**
   * The local-test preference useWebVideo_local can force true. Otherwise, under render-in-browser
   * the meta is asked with false as input, and in the other mode host boolean 3000 is passed
   * instead.
   */
  private fun initUseWebVideo(): Boolean {
    mIsUseWebVideo?.let {
      return it
    }
    if (ChannelUtil.isLocalTest() && KVUtil.getSharedPreferences(context, "appbrand_sp_common")
            .getBoolean("useWebVideo_local", false)) {
      mIsUseWebVideo = true
      return true
    }
    val meta: SuffixMetaEntity =
      mAppContext?.getService(SuffixMetaServiceInterface::class.java)?.get(true)
          ?: SuffixMetaService.getLocalCacheMetaEntity(mAppId)
    val newUseWebVideo: Boolean
    if (mIsRenderInBrowser) {
      newUseWebVideo = meta.isUseWebVideoWhenRenderInBrowser(false)
    } else {
      val localConfig = BdpAppInfoUtil.getInstance()
          .getHostBoolean(3000, false)
      BdpLogger.d(TAG, "localConfigUseWebVideo:", localConfig)
      newUseWebVideo = meta.isUseWebVideo(localConfig)
      BdpLogger.i(TAG, "Non-same-layer rendering useWebVideo:", newUseWebVideo)
    }
    if (mAppContext != null) {
      mIsUseWebVideo = newUseWebVideo
    }
    return newUseWebVideo
  }

  private var mScrollerListener: OnScrollListener? = null

  /**
   * The first two callbacks come from the extension for native platform views identified by
   * viewId; the third comes from the WebView's own scrolling.
   */
  interface OnScrollListener {
    fun onNativeViewScrollChanged(x: Int, y: Int, viewId: Int)
    fun onNativeViewBoundsChanged(left: Int, top: Int, right: Int, bottom: Int, viewId: Int)
    fun onWebScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
  }

  fun setScrollListener(scrollerListener: OnScrollListener?) {
    this.mScrollerListener = scrollerListener
  }

  fun setAppId(appId: String) {
    mAppId = appId
  }

  var requestedNotInterceptTouch = false

  /**
   * The WebView always handles the event first. When requestedNotInterceptTouch is set, parents
   * are asked not to intercept, and the event is reported as consumed whatever the WebView
   * returned.
   */
  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    val eventConsumed = super.onTouchEvent(ev)
    if (requestedNotInterceptTouch) {
      requestDisallowInterceptTouchEvent(true)
      return true
    }
    return eventConsumed
  }

  /**
   * The view's id is the key handed to the extension, so views with NO_ID are skipped, as are all
   * calls while render-in-browser is off.
   */
  fun registerPlatformView(view: View?) {
    if (mIsRenderInBrowser && view != null) {
      val id = view.id
      if (id == NO_ID) {
        return
      }
      mWebViewExtension?.registerPlatformView(view, id)
    }
  }

  /**
   * Asks the extension to report the embed-id and tt-render-in-browser attributes of the touched
   * element. The callback fires once, then unregisters itself by passing nulls. A missing embed-id
   * arrives as an empty string and a missing mode as -1. Does nothing when there is no extension.
   */
  fun setWebHitSurfaceCallback(callback: HitSurfaceCallback) {
    mWebViewExtension?.let {
      val embedIdKey = "embed-id"
      val embedRenderKey = "tt-render-in-browser"
      it.setWebTouchHitCallback(
          arrayOf(
              embedIdKey,
              embedRenderKey
          ),
          object : ValueCallback<JSONObject> {
            override fun onReceiveValue(value: JSONObject) {
              BdpLogger.d(TAG, "WebTouchHitCallback: $value")
              val embedRender = value.optString(embedIdKey)
              val mode = value.optInt(embedRenderKey, -1)
              callback.callback(embedRender, mode)
              it.setWebTouchHitCallback(null, null)
            }
          }
      )
    }
  }

  /**
   * A second call throws. Binding also replaces any id given earlier to setAppId. A load result is
   * written only when none is recorded yet: "success" for a TT web view, otherwise the failure
   * info from TTWebShortCut.
   */
  fun bindAppContext(appContext: BdpAppContext) {
    if (this.mAppContext != null) {
      throw Exception("has bind app context")
    }
    this.mAppContext = appContext
    mAppId = appContext.appInfo.appId
    mTTWebviewPerformanceTiming?.bindAppContext(appContext)
    val loadStateManager = appContext.getService(LoadStateManager::class.java)
    if (mIsTTWebView) {
      if (TextUtils.isEmpty(loadStateManager.ttwebViewLoadResult)) {
        loadStateManager.ttwebViewLoadResult = "success"
      }
    } else {
      if (TextUtils.isEmpty(loadStateManager.ttwebViewLoadResult)) {
        loadStateManager.ttwebViewLoadResult = TTWebShortCut.getFailInfo()
        BdpLogger.e(
            TAG,
            "ttwebview load fail info: ${loadStateManager.ttwebViewLoadResult}"
        )
      }
    }
  }

  /**
   * Requires render-in-browser and an extension, then TTWebShortCut feature 3 and a successful
   * enableFeature(2). Only when all of these pass is mPluginManager created, so getPluginManager
   * returns null whenever embed mode is off.
   */
  private fun initEmbedMode(
      isRenderInBrowser: Boolean,
      webViewExtension: IBdpTTWebViewExtension?
  ): Boolean {
    if (isRenderInBrowser && webViewExtension != null) {
      if (!TTWebShortCut.isFeatureSupport(3)) {
        BdpLogger.i(TAG, "not support surface mode")
        return false
      }
      if (!webViewExtension.enableFeature(2)) {
        BdpLogger.e(TAG, "enableFeature failed")
        return false
      }
      mPluginManager = webViewExtension.setupComponentPluginManager()
      return true
    } else {
      return false
    }
  }

  /**
   * Returns true only when the extension supports feature 1 and the TT_RENDER_IN_BROWSER switch
   * equals 1 (default 0). In that case this view also subscribes to platform-view scroll and
   * bounds events.
   */
  private fun initRenderInBrowser(
      context: Context,
      webViewExtension: IBdpTTWebViewExtension?
  ): Boolean {
    var isTTWebViewRenderInBrowserEnable = false
    if (webViewExtension != null
        && webViewExtension.isFeatureSupport(1)
    ) {
      isTTWebViewRenderInBrowserEnable = SettingsDAO.getInt(
          context,
          0,
          Settings.TT_TMA_SWITCH,
          Settings.TmaSwitch.TT_RENDER_IN_BROWSER
      ) == 1
      BdpLogger.d(
          TAG,
          "isSdkTTRenderInBrowserEnabled: ",
          isTTWebViewRenderInBrowserEnable
      )
      if (isTTWebViewRenderInBrowserEnable) {
        webViewExtension.setPlatformViewLayersScrollListener(this)
      }
    } else {
      BdpLogger.d(TAG, "isTTWebViewRenderInBrowserEnable: false")
    }

    return isTTWebViewRenderInBrowserEnable
  }

  /**
   * Called by the extension for a native platform view; it is distinct from the four-argument View
   * override below.
   */
  override fun onScrollChanged(x: Int, y: Int, viewId: Int) {
    mScrollerListener?.onNativeViewScrollChanged(x = x, y = y, viewId = viewId)
  }

  /**
   * The listener is notified before the platform's own scroll handling runs.
   */
  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    mScrollerListener?.onWebScrollChanged(l, t, oldl, oldt)
    super.onScrollChanged(l, t, oldl, oldt)
  }

  override fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int, viewId: Int) {
    mScrollerListener?.onNativeViewBoundsChanged(
        left = left,
        top = top,
        right = right,
        bottom = bottom,
        viewId = viewId
    )
  }

  /**
   * Runs after every property initializer above. A TT web view without an extension throws, so
   * construction fails rather than leaving a half-set-up view. Order matters here: embed mode
   * reads mIsRenderInBrowser, and the surface flags read mEmbedModeEnabled. Camera also needs
   * feature 5.
   */
  init {
    if (mIsTTWebView) {
      val extension = TTWebShortCut.createTTWebViewExtension(this)
          ?: throw Exception("ttWebview extension is null")
      mWebViewExtension = extension
      val timing = TTWebviewPerformanceTiming(extension)
      extension.setPerformanceTimingListener(timing)
      mTTWebviewPerformanceTiming = timing
    }
    mIsRenderInBrowser = initRenderInBrowser(context, mWebViewExtension)
    mEmbedModeEnabled = initEmbedMode(mIsRenderInBrowser, mWebViewExtension)
    mUseSurfaceInput = mEmbedModeEnabled && isSettingsEnableSurfaceInput()
    mUseSurfaceCanvas = mEmbedModeEnabled && isSettingsEnableSurfaceCanvas()
    mUseSurfaceTextarea = mEmbedModeEnabled && isSettingsEnableSurfaceTextarea()
    mUseSurfaceCamera = (mEmbedModeEnabled && TTWebShortCut.isFeatureSupport(
        5
    )
        && isSettingsEnableSurfaceCamera())
    mUseSurfaceVideo = mEmbedModeEnabled && isSettingsEnableSurfaceVideo()
    // The flag is set through InnerHostProcessBridge only when this view is built inside a mini
    // app process.
    if (MiniAppProcessUtils.isMiniAppProcess(context)) {
      InnerHostProcessBridge.setIsTTWebViewFlag(context)
    }
  }
}
