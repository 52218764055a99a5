/*
 * Builds the full-screen view a mini app shows while its package loads and, if loading fails, the
 * error screen with a retry link. The constructor adds a title bar first, then a full-size content
 * container holding two overlapping groups: a spinning animation with a loading caption, and an
 * icon with an error text. showLoading and showFailed switch which group is visible, start or
 * pause the animation, and restyle the title bar from the app config for the given page URL. Back,
 * feedback and retry taps go to the optional Callback, while the close button logs an event and
 * asks LaunchScheduler to finish the app directly.
 */
package com.tt.miniapp.base.ui.viewwindow

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.bytedance.bdp.appbase.titlebar.BdpTitleBarHelper
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.resources.TitleBarResIds
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.business.ui.BdpTitleBarService
import com.tt.miniapp.event.Event
import com.tt.miniapp.titlebar.AppConfigHelper
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapp.util.NetUtil
import com.tt.miniapp.view.refresh.NewMiniappRefreshHeaderView
import com.tt.miniapp.view.swipeback.EventParamsValue

/**
 * The view is built on the application context, not an Activity, so every child view and drawable
 * lookup here uses that context.
 */
class PkgLoadingView(val mAppContext: MiniAppContext) : RelativeLayout(mAppContext.applicationContext) {

    private val mContext: Application = mAppContext.applicationContext
    /**
     * Receives the back, feedback and retry taps; while it is null those taps are only logged and
     * nothing else happens.
     */
    var callback: Callback? = null
    /**
     * Set exactly once at the end of initTitleBar; showLoading and showFailed read it, so they
     * rely on the constructor having finished.
     */
    private lateinit var mTitleBar: BdpTitleBar

    private val mContentContainer: RelativeLayout = RelativeLayout(mContext)

    private val mLoadingAnimation: NewMiniappRefreshHeaderView = NewMiniappRefreshHeaderView(mContext)
    private val mLoadingText: TextView = TextView(mContext)
    private val mIconView: ImageView = ImageView(mContext)
    private val mErrorText: TextView = TextView(mContext)

    /**
     * Remembers the brightness the title bar was last styled for, so nativize restyles only when
     * it changes; the initial null forces the first call through.
     */
    var isLightBackgroundPre: Boolean? = null

    /**
     * Pauses the spinner when the view leaves the window, so an animation started by showLoading
     * does not keep running off-screen.
     */
    public override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70046).isSupported) {
            return
        }
        super.onDetachedFromWindow()
        mLoadingAnimation.pauseAnimation()
    }

    interface Callback {
        fun onClickRetry()

        fun onClickBackButton()

        fun onClickFeedbackButton()
    }

    /**
     * The title bar is added before the content container, so the container is the later child and
     * draws over the bar's area at full size.
     */
    init {
        setGravity(Gravity.CENTER_HORIZONTAL)
        setBackgroundColor(Color.WHITE)
        initTitleBar()
        initContainerView()
    }

    /**
     * Both groups are added to the same container and stay there; only their visibility changes
     * afterwards, through showLoading and showFailed.
     */
    private fun initContainerView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70038).isSupported) {
            return
        }
        BdpLogger.i(TAG, "initContainerView")
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mContentContainer, lp)

        // loading view
        initLoadingView(mContentContainer)

        // failed view
        initFailedView(mContentContainer)
    }

    private fun initTitleBar() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70043).isSupported) {
            return
        }
        BdpLogger.i(TAG, "initTitleBar")
        // The builder lambda runs with the new BdpTitleBar as receiver, which is why the code
        // inside uses this@create to reach its context, root view and brightness flag.
        val titleBar = BdpTitleBar.create(false, context) {
            BdpTitleBarHelper.configTitleBarWithHeight(
                    this@create.context, this@create.rootView, this@create.statusBarContainer)

            // Applies the custom capsule, icon and divider styling whenever the background brightness changes
            fun nativize(style: BdpTitleBar.DrawableStyle) {
                // Worked case: on the first call the previous value is null and the bar reports
                // light, so the light drawables are applied; later calls that still report light
                // skip everything below.
                if (isLightBackgroundPre != this@create.isLightBackground) {
                    isLightBackgroundPre = this@create.isLightBackground

                    val config = BdpCustomUiConfig.getCustomUiConfig()
                    val customColorConfig = config?.bdpCustomColorConfig
                    val customDrawableConfig = BdpCustomUiConfig.getCustomUiConfig()?.bdpCustomDrawableConfig
                    // If either custom config is missing, the style is left as the bar already set
                    // it, but the brightness is still recorded, so a later call with the same
                    // brightness will not retry.
                    if (customColorConfig != null && customDrawableConfig != null) {
                        val isLightBackground = this@create.isLightBackground
                        var rightViewBackground =
                                this@create.context.getDrawable(if (isLightBackground)
                                    R.drawable.microapp_m_titlebar_bg_light
                                else
                                    R.drawable.microapp_m_titlebar_bg_dark)

                        val feedbackBackground =
                                this@create.context.getDrawable(if (isLightBackground)
                                    R.drawable.microapp_m_titlebar_feedback_light
                                else
                                    R.drawable.microapp_m_titlebar_feedback_dark)

                        val backBackgroud =
                                this@create.context.getDrawable(if (isLightBackground)
                                    R.drawable.microapp_m_titlebar_backicon_light
                                else
                                    R.drawable.microapp_m_titlebar_backicon_dark)

                        style.iconColorFilter = if (isLightBackground)
                            customColorConfig.capsuleIconBlackColor
                        else
                            customColorConfig.capsuleIconColor

                        val appCapsuleDrawableBlack =
                                if (isLightBackground)
                                    customDrawableConfig.appCapsuleBlackDrawable
                                else
                                    customDrawableConfig.appCapsuleDrawable

                        var dividerVisibility = true

                        // Example: on a light bar with no black capsule drawable and
                        // isExcludeCapsuleBackground set, the right background becomes null and
                        // the divider is hidden; with a capsule drawable present, that drawable
                        // replaces the default background and the divider is hidden as well.
                        if (appCapsuleDrawableBlack == null) {
                            if (BdpCustomUiConfig.getCustomUiConfig()!!.isExcludeCapsuleBackground) {
                                // 不需要 统一胶囊按钮背景
                                rightViewBackground = appCapsuleDrawableBlack
                                dividerVisibility = false
                            }
                        } else {
                            rightViewBackground = appCapsuleDrawableBlack
                            dividerVisibility = false
                        }

                        this@create.setDividerVisibility(dividerVisibility)

                        style.rightViewBackground = rightViewBackground
                        style.feedbackBackground = feedbackBackground
                        style.backBackground = backBackgroud

                        val moreIconDrawableBlack =
                                if (isLightBackground)
                                    customDrawableConfig.appMoreMenuBlackDrawable
                                else
                                    customDrawableConfig.appMoreMenuDrawable

                        // 统一胶囊图标
                        style.moreIconDrawable =
                                moreIconDrawableBlack
                                        ?: ResUtils.getDrawable(this@create.context, TitleBarResIds.Drawables.MORE_ICON)

                        val closeIconDrawableBlack =
                                if (isLightBackground)
                                    customDrawableConfig.appCloseIconBlackDrawable
                                else
                                    customDrawableConfig.appCloseIconDrawable

                        // Custom close and more icons win; when the config gives none for this
                        // brightness, the bundled title bar icons are used. The feedback icon
                        // always comes from the bundled resource.
                        style.closeIconDrawable =
                                closeIconDrawableBlack
                                        ?: ResUtils.getDrawable(this@create.context, TitleBarResIds.Drawables.CLOSE_ICON)

                        style.feedbackIconDrawable =
                                ResUtils.getDrawable(this@create.context, TitleBarResIds.Drawables.FEEDBACK_ICON)

                        style.dividerColor =
                                if (isLightBackground)
                                    ResUtils.getColor(R.color.microapp_m_black_76)
                                else
                                    ResUtils.getColor(R.color.microapp_m_white_76)
                    }
                }
            }

            BdpTitleBar.TitleBarConfig(
                    onClickBack = {
                        BdpLogger.i(TAG, "onClickBack", callback != null)
                        callback?.onClickBackButton()
                    },
                    onClickFeedback = {
                        BdpLogger.i(TAG, "onClickFeedbackButton", callback != null)
                        callback?.onClickFeedbackButton()
                    },
                    onClickClose = {
                        // mp_close_btn_click
                        Event.builder("mp_close_btn_click", mAppContext, null, null).flush()
                        EventParamsValue.PARAMS_EXIT_TYPE = "btn"
                        EventParamsValue.IS_OTHER_FLAG = false
                        mAppContext.getService(LaunchScheduler::class.java).tryFinishApp(2)
                    },
                    nativize = ::nativize
            )
        }

        // The right view is shown or hidden once, from the title bar service state at construction
        // time; later changes to that state are not applied here.
        titleBar.setRightViewVisibility(mAppContext.getService(BdpTitleBarService::class.java).state.isShowRightView)

        mTitleBar = titleBar
        // Height comes from UIUtils.getTitleBarHeight, and the bar's root view is laid out full
        // width at the top of this layout.
        val titleBarHeight = UIUtils.getTitleBarHeight(mContext, false)
        val titleBarLp = LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight)
        addView(mTitleBar.rootView, titleBarLp)
    }

    /**
     * Converts dp to pixels with UIUtils.dip2Px and truncates toward zero with toInt. When the
     * redirect dispatch handles the call, its result is returned instead.
     */
    private fun px(dp: Number): Int {
        val dispatch = PatchProxy.proxy(arrayOf(dp), this, changeQuickRedirect, false, 70039)
        return if (dispatch.isSupported) dispatch.result as Int else UIUtils.dip2Px(mContext, dp.toFloat()).toInt()
    }

    /**
     * The failure group starts out built but not shown: the icon is GONE here, and showFailed
     * later fills the text and makes both visible.
     */
    private fun initFailedView(parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf(parent), this, changeQuickRedirect, false, 70040).isSupported) {
            return
        }
        mErrorText.id = View.generateViewId()
        val lpErrorTitle = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lpErrorTitle.topMargin = px(15)
        // The error text is centered in the container, and the 60dp icon is anchored ABOVE it by
        // id, so the pair stays stacked however tall the message grows.
        lpErrorTitle.addRule(RelativeLayout.CENTER_VERTICAL)
        lpErrorTitle.addRule(RelativeLayout.CENTER_HORIZONTAL)
        mErrorText.textSize = 14f
        mErrorText.setTextColor(ResUtils.getColor(R.color.microapp_m_text_normal))

        parent.addView(mErrorText, lpErrorTitle)

        mIconView.id = View.generateViewId()
        val lpIcon = LayoutParams(px(60), px(60))
        lpIcon.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lpIcon.addRule(RelativeLayout.ABOVE, mErrorText.id)
        val shape = GradientDrawable()
        // The placeholder shape stays in place until showFailed swaps in the network or
        // load-failure image.
        shape.setColor(0xfff4f5f6.toInt())
        mIconView.setImageDrawable(shape)
        mIconView.scaleType = ImageView.ScaleType.CENTER_CROP
        mIconView.visibility = View.GONE

        parent.addView(mIconView, lpIcon)
    }

    private fun initLoadingView(parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf(parent), this, changeQuickRedirect, false, 70042).isSupported) {
            return
        }
        // Generated ids are needed because the animation's ABOVE rule refers to the caption by id.
        mLoadingText.id = View.generateViewId()
        val lpText = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lpText.topMargin = px(15)
        lpText.addRule(RelativeLayout.CENTER_VERTICAL)
        lpText.addRule(RelativeLayout.CENTER_HORIZONTAL)
        mLoadingText.text = mContext.getText(R.string.microapp_m_loading_text)
        mLoadingText.textSize = 14f
        mLoadingText.setTextColor(ResUtils.getColor(R.color.microapp_m_text_normal))

        parent.addView(mLoadingText, lpText)

        mLoadingAnimation.id = View.generateViewId()
        // The 18dp spinner sits directly above the centered caption, mirroring the icon-over-text
        // layout of the failure group.
        val lpLoading = LayoutParams(px(18), px(18))
        lpLoading.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lpLoading.addRule(RelativeLayout.ABOVE, mLoadingText.id)

        parent.addView(mLoadingAnimation, lpLoading)
    }

    /**
     * The loading group and the failure group occupy the same centered spot, so one must be GONE
     * whenever the other is shown.
     */
    fun showLoading(pageUrl: String, isSplashAdPage: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(pageUrl, isSplashAdPage), this, changeQuickRedirect, false, 70044).isSupported) {
            return
        }
        BdpLogger.i(TAG, "showLoading", pageUrl, isSplashAdPage)
        mIconView.visibility = View.GONE
        mErrorText.visibility = View.GONE

        mLoadingText.visibility = View.VISIBLE
        mLoadingAnimation.visibility = View.VISIBLE

        setupTitleBar(mTitleBar, pageUrl, isSplashAdPage)

        // The title bar is styled before the animation starts; showFailed is what pauses the
        // animation again.
        mLoadingAnimation.startAnimation(0)
    }

    /**
     * Builds the message shown before the retry link. Offline gives the network-error string;
     * online gives the app name plus the load-failed string. The app name is replaced by the i18n
     * service's name when that is non-empty. In debug or local-test builds the code and detail are
     * added, for example "…(1001)\ntimeout\n".
     */
    private fun getErrorString(error: ErrorCode, errString: String): String {
        val dispatch = PatchProxy.proxy(arrayOf<Any>(error, errString), this, changeQuickRedirect, false, 70035)
        if (dispatch.isSupported) {
            return dispatch.result as String
        }
        val errMsg = StringBuilder()
        var microApp = UIUtils.getString(mContext, R.string.microapp_m_microapp)
        val i18n = BdpManager.getInst().getService(BdpI18nService::class.java).replaceMicroAppCallName()
        if (!TextUtils.isEmpty(i18n)) {
            microApp = i18n
        }
        if (!NetUtil.isNetworkAvailable(mContext)) {
            errMsg.append(UIUtils.getString(mContext, R.string.microapp_m_network_error))
        } else {
            errMsg.append(microApp)
            errMsg.append(UIUtils.getString(mContext, R.string.microapp_m_load_failed))
        }
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            errMsg.append("(")
            errMsg.append(error.code)
            errMsg.append(")\n")
            errMsg.append(errString)
            errMsg.append("\n")
        }
        return errMsg.toString()
    }

    /**
     * Styles the bar for the page URL on every show: the style is reset to DEFAULT, brightness,
     * transparency and title are taken from AppConfigHelper, and the left view is set to a back
     * button.
     */
    private fun setupTitleBar(titleBar: BdpTitleBar, pageUrl: String, isAdPage: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(titleBar, pageUrl, isAdPage), this, changeQuickRedirect, false, 70037).isSupported) {
            return
        }
        BdpLogger.i(TAG, "bindPage", pageUrl, isAdPage)
        // Making this view clickable lets it take the touches that fall on it, so they do not
        // reach the views underneath while the overlay is visible.
        isClickable = true
        val appConfig = mAppContext.getService(AppConfigManager::class.java).appConfig
        val style = AppConfigHelper.getNavigationStyle(pageUrl, appConfig)
        titleBar.setStyle(BdpTitleBar.Style.DEFAULT)
        titleBar.setLightBackground(AppConfigHelper.isLightBackground(pageUrl, appConfig))

        // A CUSTOM navigation style gets a plain white bar. Otherwise the configured color is
        // converted to an ARGB string, with "#000000" as the default, and parsed. If parsing
        // throws, the black resource color is used.
        val colorBackground = if (style == BdpTitleBar.Style.CUSTOM)
            Color.WHITE
        else
            try {
                Color.parseColor(UIUtils.rgbaToFullARGBStr(AppConfigHelper.getNavigationBarBackgroundColor(pageUrl, appConfig), "#000000"))
            } catch (e: Exception) {
                ResUtils.getColor(R.color.microapp_m_black)
            }
        titleBar.setTitleBarBackGroundColor(colorBackground)
        titleBar.setTransparentMode(AppConfigHelper.getNavigationTransparentMode(pageUrl, appConfig))
        titleBar.setLeftViewState(BdpTitleBar.LeftViewState.BACK)
        val titleText = AppConfigHelper.getTitleText(pageUrl, appConfig)
        titleBar.setTitle(titleText.first, titleText.second)
    }

    /**
     * Unlike showLoading, this path pauses the animation itself, because the spinner is hidden
     * while the view may stay attached.
     */
    fun showFailed(pageUrl: String, isSplashAdPage: Boolean, error: ErrorCode, errString: String) {
        val dispatch = PatchProxy.proxy(arrayOf<Any>(pageUrl, isSplashAdPage, error, errString), this,
                changeQuickRedirect, false, 70045)
        if (dispatch.isSupported) {
            return
        }
        BdpLogger.i(TAG, "showFailed", pageUrl, isSplashAdPage, error.code)
        mIconView.visibility = View.VISIBLE
        mErrorText.visibility = View.VISIBLE

        mLoadingText.visibility = View.GONE
        mLoadingAnimation.visibility = View.GONE
        mLoadingAnimation.pauseAnimation()

        setupTitleBar(mTitleBar, pageUrl, isSplashAdPage)

        // The network state is checked again here rather than shared with getErrorString, so the
        // icon and the message could disagree if connectivity changes in between.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            mIconView.setImageResource(R.drawable.microapp_m_sub_net_error)
        } else {
            mIconView.setImageResource(R.drawable.microapp_m_sub_load_failed)
        }

        val retryText = mContext.getText(R.string.microapp_m_click_to_retry)
        val errMsg = getErrorString(error, errString)

        // The message and the retry text are joined with one space. The span covers only the last
        // retryText.length characters: with a 10-character message and a 4-character retry text
        // the string is 15 long and the span is [11, 15). LinkMovementMethod is what makes that
        // span react to taps.
        val spannable = SpannableString("$errMsg $retryText")
        mErrorText.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 stops the tapped link from showing a press highlight.
        mErrorText.highlightColor = 0
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (PatchProxy.proxy(arrayOf(widget), this, changeQuickRedirect, false, 70033).isSupported) {
                    return
                }
                callback?.onClickRetry()
            }

            override fun updateDrawState(ds: TextPaint) {
                if (PatchProxy.proxy(arrayOf(ds), this, changeQuickRedirect, false, 70034).isSupported) {
                    return
                }
                super.updateDrawState(ds)
                // The retry text is drawn in a fixed link color without an underline, on top of
                // the TextView's normal paint set up by super.
                ds.color = Color.parseColor("#3c88ff")
                ds.isUnderlineText = false
            }
        }, spannable.length - retryText.length, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        mErrorText.text = spannable
        mErrorText.gravity = Gravity.CENTER_HORIZONTAL
    }

    companion object {
        const val TAG = "PkgLoadingView"

        /**
         * A shared redirect consulted by every PatchProxy.proxy call in this class. When a
         * dispatch reports isSupported, the method skips its own body, and px and getErrorString
         * return the dispatched result instead.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
