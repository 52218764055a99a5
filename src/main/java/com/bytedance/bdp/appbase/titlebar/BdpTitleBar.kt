/*
 * Builds a two-row title bar view: a status-bar strip on top and a bar below it holding a left
 * slot (back or company icon), a title with a spinning loading drawable, a feedback icon and a
 * capsule of more/close buttons. The create factory builds the views, installs a TitleBarConfig
 * whose callbacks receive clicks and customise icons through DrawableStyle, then commits those
 * drawables. Property setters push state straight into the views. Background colour, transparency
 * mode and scroll offset all end in setBackgroundAlpha, which both containers share. Light/dark
 * changes re-run the config's nativize hook, recommit drawables, retint icons and report the
 * status-bar tone through the config.
 */
package com.bytedance.bdp.appbase.titlebar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.bytedance.bdp.appbase.uicomponents.interpolator.EaseInInterpolator
import com.bytedance.bdp.appbase.uicomponents.interpolator.EaseInOutInterpolator
import com.bytedance.bdp.appbase.uicomponents.interpolator.EaseOutInterpolator
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.resources.R
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService

import kotlin.math.max

/**
 * The constructor is private, so instances come only from create. isTitleCenterInTitleBar is read
 * once while inflating to choose between a centred title and a title placed right of the left
 * slot.
 */
class BdpTitleBar private constructor(
    context: Context,
    var isTitleCenterInTitleBar: Boolean
) : RelativeLayout(context) {
    companion object {
        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
        const val DEFAULT_TITLEBAR_BACKGROUNDCOLOR = "#00000000"
        const val TITLE_BAR_RADIUS = 8f

        /**
         * Defaults to a centred title.
         */
        fun create(
            context: Context,
            initConfig: BdpTitleBar.() -> TitleBarConfig
        ): BdpTitleBar {
            return create(true, context, initConfig)
        }

        /**
         * initConfig runs with the new bar as receiver, so the lambda can read its members. Order
         * matters: assigning config wires click listeners, then nativizeTitleBar may change
         * drawableStyle, and commit applies those drawables with built-in fallbacks.
         */
        fun create(
            isTitleCenterInTitleBar: Boolean,
            context: Context,
            initConfig: BdpTitleBar.() -> TitleBarConfig
        ): BdpTitleBar {
            return BdpTitleBar(context, isTitleCenterInTitleBar).apply {
                config = initConfig()
                config.nativizeTitleBar(drawableStyle)
                drawableStyle.commit()
            }
        }
    }

    /**
     * Refers to this view itself; the status strip and title row are added to it.
     */
    val rootView = this

    enum class TransparentMode(val mode: String) {
        ALWAYS("always"), AUTO("auto"), NONE("none");

        companion object {
            /**
             * Any string that matches no mode, including an unknown one, yields NONE.
             */
            fun create(mode: String): TransparentMode {
                return values().firstOrNull { it.mode == mode } ?: NONE
            }
        }
    }

    enum class Style(val style: String) {
        DEFAULT("default"), CUSTOM("custom");

        companion object {
            /**
             * Unmatched strings fall back to DEFAULT.
             */
            fun create(style: String): Style {
                return values().firstOrNull { it.style == style } ?: DEFAULT
            }
        }
    }

    enum class LeftViewState {
        NONE, BACK, COMPANY
    }

    private val titleBarContainer: ViewGroup = RelativeLayout(context).apply {
        id = generateViewId()
    }

    val statusBarContainer: View = View(context).apply { id = generateViewId() }
    val leftContainer = FrameLayout(context)
    /**
     * The back and company icons are created lazily, on first access through getBackIcon or
     * getCompanyIcon.
     */
    private val backIconDelegate = lazy { ImageView(context) }
    private val companyIconDelegate = lazy { RoundedImageView(context) }
    private val title = TextView(context)
    /**
     * The bounds are 13 dp square, shifted 1 dp down; the TextView uses them to size the compound
     * drawable slot. It starts as a transparent placeholder so the slot keeps its width while
     * loading is off.
     */
    private val loadingDrawable =
        AnimatedRotateDrawable(title, ColorDrawable(Color.TRANSPARENT)).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 13f),
                    DensityUtil.dip2px(context, 14f))
            val top = DensityUtil.dip2px(context, 1f)
            val left = DensityUtil.dip2px(context, 13f)
            setBounds(0, top, left, top + left)
        }
    /**
     * Holds the last title set with callback = true, which getTitle(true) returns even after a
     * later untracked setTitle changes the text.
     */
    private var markedTitle: String = "" // 做个记录
    private val capsuleContainer = LinearLayout(context)
    val moreIcon = ImageView(context)
    val feedbackIcon = ImageView(context)
    private val capsuleDivider = View(context)
    private val closeIcon = ImageView(context)
    /**
     * Tint applied to icons on a light background; dark backgrounds use white.
     */
    val iconBlackColor = ResUtils.getColor(R.color.microapp_title_bar_icon_black_light_color)
    /**
     * Last alpha (0 to 255) given to both container backgrounds; it is stored so a colour change
     * can reapply it.
     */
    private var backgroundAlpha: Int = 255
    private val titleBarBackGroundColorEvaluator = ArgbEvaluator()
    /**
     * Reused for every animated colour change; setTitleBarBackGroundColorWithAnim cancels it and
     * reloads its values each time.
     */
    private val titleBarBackGroundColorAnimator: ValueAnimator = ValueAnimator().apply {
        setEvaluator(titleBarBackGroundColorEvaluator)
    }

    /**
     * Runs once from init, after all property initialisers, because it uses title, loadingDrawable
     * and the icon views declared above.
     */
    private fun inflateViewHierarchy() {
        rootView.apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Forced left-to-right so the capsule always stays at the end and the left slot at the
            // start, whatever the locale.
            layoutDirection = LAYOUT_DIRECTION_LTR
            statusBarContainer.apply {
                visibility = View.GONE
                // The strip has no children, so its height depends on what BdpTitleBarHelper sets
                // in updateStatusBarVisible.
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    addRule(ALIGN_PARENT_TOP)
                }
                setBackgroundColor(Color.parseColor(DEFAULT_TITLEBAR_BACKGROUNDCOLOR))
            }.let(rootView::addView)

            titleBarContainer.apply {
                // The title row sits below the status strip, so giving the strip a height pushes
                // the row down.
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, context.resources.getDimension(R.dimen.microapp_m_title_bar_height).toInt()).apply {
                    addRule(BELOW, statusBarContainer.id)
                }
                setBackgroundColor(Color.parseColor(DEFAULT_TITLEBAR_BACKGROUNDCOLOR))
                layoutDirection = LAYOUT_DIRECTION_LTR
            }
        }

        leftContainer.apply {
            id = R.id.microapp_m_title_bar_left_container
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_height).toInt()
            )
            minimumWidth = context.resources.getDimension(R.dimen.microapp_m_title_bar_width).toInt()
        }

        title.apply {
            id = R.id.microapp_m_title_bar_title
            compoundDrawablePadding = DensityUtil.dip2px(this.context, 6f)
            setTextColor(Color.parseColor("#222222"))
            setSingleLine(true)
            textSize = 17f
            ellipsize = TextUtils.TruncateAt.END
            if (isTitleCenterInTitleBar) {
                // drawableWidth is the 13 dp drawable plus the 6 dp padding; the same amount is
                // later added as end padding, so the text stays centred whether or not the spinner
                // shows.
                val drawableWidth = loadingDrawable.bounds.width() + compoundDrawablePadding
                // Both margins are set to this value, so the centred title is clipped the same
                // distance from each edge. With density 1 and a dimension M, it is 2M + 20 - 19 -
                // 6 = 2M - 5 pixels.
                val horizontalOffset = context.resources.getDimension(R.dimen.microapp_m_title_bar_margin) * 2 +
                        DensityUtil.dip2px(title.context, 20f) - drawableWidth - compoundDrawablePadding
                val centerTitleHorizontalMargin = horizontalOffset.toInt()
                layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    marginStart = centerTitleHorizontalMargin
                    marginEnd = centerTitleHorizontalMargin
                    gravity = Gravity.CENTER_VERTICAL
                    addRule(CENTER_HORIZONTAL)
                }
                setCompoundDrawablesRelative(loadingDrawable, null, null, null)
                setPaddingRelative(0, 0, drawableWidth, 0)
            } else {
                // The end margin reserves room for the capsule's two icons (each
                // microapp_m_title_bar_margin wide), the feedback icon with its 6 dp gap, 9 dp
                // more and the drawable padding. This keeps the title ellipsising before the
                // right-hand buttons.
                val horizontalOffset = context.resources.getDimension(R.dimen.microapp_m_title_bar_margin) * 2 +
                        DensityUtil.dip2px(title.context, 9f) +
                        (context.resources.getDimension(R.dimen.microapp_m_title_bar_width_2) +
                                DensityUtil.dip2px(title.context, 6f)) +
                        compoundDrawablePadding
                val centerTitleHorizontalMargin = horizontalOffset.toInt()
                layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    addRule(RIGHT_OF, R.id.microapp_m_title_bar_left_container)
                    marginStart = compoundDrawablePadding
                    marginEnd = centerTitleHorizontalMargin
                    gravity = Gravity.CENTER_VERTICAL
                }
                // In this layout the spinner sits after the text, not before it.
                setCompoundDrawablesRelative(null, null, loadingDrawable, null)
            }
        }

        //右侧对外胶囊热区
        capsuleContainer.apply {
            id = R.id.microapp_m_title_bar_capsule_container
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_capsule_height).toInt()
            ).apply {
                marginEnd = context.resources.getDimension(R.dimen.microapp_m_title_bar_capsule_marginEnd).toInt()
                // Applies to capsuleContainer, the receiver of the outer apply, since LayoutParams
                // has no such method.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                addRule(CENTER_VERTICAL)
                addRule(ALIGN_PARENT_END)
            }
        }
        //更多
        moreIcon.apply {
            id = R.id.microapp_m_title_bar_more
            layoutParams = LinearLayout.LayoutParams(
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_margin).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            contentDescription = ResUtils.getString(R.string.microapp_m_capsule_more)
        }
        //分割线
        capsuleDivider.apply {
            id = R.id.microapp_m_title_bar_divider
            layoutParams = ViewGroup.MarginLayoutParams(
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_divider_width).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = DensityUtil.dip2px(context, 6f)
                bottomMargin = DensityUtil.dip2px(context, 6f)
            }
        }
        //关闭
        closeIcon.apply {
            id = R.id.microapp_m_title_bar_close
            layoutParams = LinearLayout.LayoutParams(
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_margin).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            contentDescription = ResUtils.getString(R.string.microapp_m_capsule_close)
        }
        //反馈
        feedbackIcon.apply {
            id = R.id.microapp_m_title_bar_feedback
            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_width_2).toInt(),
                    context.resources.getDimension(R.dimen.microapp_m_title_bar_height_3).toInt(),
            ).apply {
                addRule(CENTER_VERTICAL)
                // The feedback icon sits outside the capsule, just to its start, with a 6 dp gap.
                addRule(LEFT_OF, capsuleContainer.id)
                marginEnd = DensityUtil.dip2px(context, 6f)
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            contentDescription = ResUtils.getString(R.string.microapp_m_capsule_feedback)
        }

        // The title is added after leftContainer so that its RIGHT_OF rule can resolve that id.
        // style = CUSTOM later removes the title from this container.
        titleBarContainer.addView(leftContainer)
        titleBarContainer.addView(title)
        titleBarContainer.addView(feedbackIcon)
        capsuleContainer.addView(moreIcon)
        capsuleContainer.addView(capsuleDivider)
        capsuleContainer.addView(closeIcon)
        titleBarContainer.addView(capsuleContainer)
        rootView.addView(titleBarContainer)
    }

    interface IsLightBackgroundListener {
        fun isLightBackgroundDataChange(isLightBackground: Boolean)
    }

    /**
     * The initialiser does not run this setter, so the default EMPTY config has no listeners
     * attached. Each assignment creates the lazy back and company icons and rebinds all five click
     * handlers.
     */
    var config = TitleBarConfig.EMPTY
        set(value) {
            field = value
            getBackIcon().setOnClickListener(value.onClickBack)
            getCompanyIcon().setOnClickListener(value.onClickCompany)
            moreIcon.setOnClickListener(value.onClickMore)
            closeIcon.setOnClickListener(value.onClickClose)
            feedbackIcon.setOnClickListener(value.onClickFeedback)
        }

    /**
     * Every callback defaults to a no-op, so callers supply only the hooks they need.
     */
    data class TitleBarConfig(
        val onClickBack: (View) -> Unit = {},
        val onClickMore: (View) -> Unit = {},
        val onClickClose: (View) -> Unit = {},
        val onClickFeedback: (View) -> Unit = {},
        val onClickCompany: (View) -> Unit = {},
        val onLightStatusBar: (isLight: Boolean) -> Unit = { },
        val doSomethingForCustom: (View) -> Unit = {},
        val doSomethingFortransparentMode: (mode: TransparentMode) -> Unit = {},
        val nativizeTitleBar: (DrawableStyle) -> Unit = {},
    ) {
        companion object {
            val EMPTY = TitleBarConfig()
        }
    }

    var drawableStyle: DrawableStyle = DrawableStyle()

    /**
     * Each property has a dirty flag. The flags start true, so the first commit applies every
     * default. A setter raises its flag only when the new value differs, and commit redraws only
     * flagged parts, then clears their flags.
     */
    inner class DrawableStyle {
        var backBackground: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _backBackground = true
                }
            }

        var rightViewBackground: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _rightViewBackground = true
                }
            }

        var feedbackBackground: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _feedbackBackground = true
                }
            }

        var feedbackIconDrawable: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _feedbackIconDrawable = true
                }
            }

        var backIconDrawable: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _backIconDrawable = true
                }
            }
        var moreIconDrawable: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _moreIconDrawable = true
                }
            }
        var closeIconDrawable: Drawable? = null
            set(value) {
                if (field != value) {
                    field = value
                    _closeIconDrawable = true
                }
            }
        var dividerColor: Int? = null
            set(value) {
                if (field != value) {
                    field = value
                    _dividerColor = true
                }
            }

        private var _backIconDrawable = true
        private var _rightViewBackground = true
        private var _feedbackBackground = true
        private var _backBackground = true
        private var _moreIconDrawable = true
        private var _closeIconDrawable = true
        private var _dividerColor = true
        private var _feedbackIconDrawable = true
        // A null drawable or colour means the built-in light-theme resource. For the two
        // backgrounds that fallback is also stored back through the setter.
        fun commit() {
            if (_rightViewBackground) {
                _rightViewBackground = false
                rightViewBackground = rightViewBackground
                        ?: context.getDrawable(R.drawable.microapp_m_bg_capsule_right_light)
                capsuleContainer.background = rightViewBackground
            }
            if (_feedbackBackground) {
                _feedbackBackground = false
                feedbackBackground = feedbackBackground
                        ?: context.getDrawable(R.drawable.microapp_m_bg_capsule_right_light)
                feedbackIcon.background = feedbackBackground
            }
            if (_backBackground) {
                _backBackground = false
                // The back icon's background is left untouched when no drawable was given; there
                // is no fallback here.
                if (backBackground != null) {
                    getBackIcon().background = backBackground
                }
            }
            if (_moreIconDrawable) {
                _moreIconDrawable = false
                moreIcon.setImageDrawable(moreIconDrawable
                        ?: context.getDrawable(R.drawable.microapp_m_ic_title_bar_more_light))
            }
            if (_closeIconDrawable) {
                _closeIconDrawable = false
                closeIcon.setImageDrawable(closeIconDrawable
                        ?: context.getDrawable(R.drawable.microapp_m_ic_title_bar_close_light))
            }
            if (_feedbackIconDrawable) {
                _feedbackIconDrawable = false
                feedbackIcon.setImageDrawable(feedbackIconDrawable
                        ?: context.getDrawable(R.drawable.microapp_m_ic_title_bar_feedback_light))
            }
            if (_dividerColor) {
                _dividerColor = false
                capsuleDivider.setBackgroundColor(dividerColor
                        ?: resources.getColor(R.color.microapp_m_title_bar_rb_divider_color_light))
            }
        }

        // The safe call is redundant for these non-null views but harmless. Calling this also
        // creates the lazy back icon.
        fun setIconColorFilter(color: Int) {
            listOf(getBackIcon(), moreIcon, closeIcon, feedbackIcon).forEach {
                it?.setColorFilter(color)
            }
        }
    }

    var dividerVisibility = true
        set(value) {
            field = value
            setVisibility(capsuleDivider, value)
        }

    /**
     * NONE makes both backgrounds fully opaque. ALWAYS and AUTO first notify the config, then
     * clear the background to alpha 0; AUTO later raises it through autoTransparentModeOffset.
     */
    var transparentMode: TransparentMode = TransparentMode.NONE
        set(value) {
            field = value
            setBackgroundAlpha(when(field) {
                TransparentMode.NONE -> 255
                else -> {
                    config.doSomethingFortransparentMode(field)
                    0
                }
            })
        }

    /**
     * The setter runs even when the value is unchanged, so assigning it again refreshes drawables,
     * tints, the loading image and the status-bar callback.
     */
    var isLightBackground: Boolean = false
        set(value) {
            field = value
            this.config.nativizeTitleBar(drawableStyle)
            drawableStyle.commit()
            getBackIcon().setColorFilter(if (field) iconBlackColor else Color.WHITE)
            title.setTextColor(if (field) Color.BLACK else Color.WHITE)
            moreIcon.setColorFilter(if (field) iconBlackColor else Color.WHITE)
            closeIcon.setColorFilter(if (field) iconBlackColor else Color.WHITE)
            feedbackIcon.setColorFilter(if (field) iconBlackColor else Color.WHITE)
            // A running spinner switches to the image that matches the new tone; a stopped one
            // keeps its transparent placeholder.
            if (loadingDrawable.isRunning) {
                loadingDrawable.setDrawable(getLoadingImageDrawable(context))
            }
            setStatusBar()
            isLightBackgroundListener?.isLightBackgroundDataChange(field)
        }

    var forceWhiteResStatusBar = false
        /**
         * The JVM setter name is changed so it does not clash with the explicit
         * setForceWhiteResStatusBar method below.
         */
        @JvmName("updateForceWhiteResStatusBar")
        set(value) {
            if (value != field) {
                field = value
                setStatusBar()
            }
        }

    /** The same as setting forceWhiteResStatusBar. */
    fun setForceWhiteResStatusBar(forceWhite: Boolean) {
        forceWhiteResStatusBar = forceWhite
    }

    /** The same as setting rightViewVisibility. */
    fun setRightViewVisibility(visible: Boolean) {
        rightViewVisibility = visible
    }

    var isLightBackgroundListener: IsLightBackgroundListener? = null

    /**
     * The value is taken only in AUTO mode after the bar has been measured; otherwise the
     * assignment is dropped and the field keeps its old value. Alpha rises in proportion to the
     * offset: with a height of 100 px, an offset of 40 gives 40 * 255 / 100 = 102, and any offset
     * of 100 or more gives 255.
     */
    var autoTransparentModeOffset: Int = 0
        set(value) {
            val measuredHeight = rootView.measuredHeight
            if (transparentMode == TransparentMode.AUTO && measuredHeight > 0) {
                field = value
                setBackgroundAlpha(if (field < measuredHeight) field * 255 / measuredHeight else 255)
            }
        }
    
    var style: Style = Style.DEFAULT
        set(value) {
            field = value
            // DEFAULT reassigns the current colour to re-run its setter. CUSTOM removes the title
            // view, passes the root to the config hook and requests transparency.
            titleBarBackGroundColor = when (value) {
                Style.DEFAULT -> titleBarBackGroundColor
                Style.CUSTOM -> {
                    titleBarContainer.removeView(title)
                    config.doSomethingForCustom(rootView)
                    Color.TRANSPARENT
                }
            }
        }

    /**
     * In CUSTOM style, both containers are painted transparent and the stored colour is not
     * updated. In every case the saved alpha is reapplied after the colour is set.
     */
    var titleBarBackGroundColor: Int = 0
        set(value) {
            when (style) {
                Style.DEFAULT -> {
                    field = value
                    titleBarContainer.setBackgroundColor(value)
                    statusBarContainer.setBackgroundColor(field)
                }
                Style.CUSTOM -> {
                    titleBarContainer.setBackgroundColor(Color.TRANSPARENT)
                    statusBarContainer.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            setBackgroundAlpha(backgroundAlpha)
        }

    private var reparentTitleBarForCustom: Boolean = false

    fun cancelTitleBarBackGroundColorAnimation() {
        titleBarBackGroundColorAnimator.cancel()
    }

    fun destroy() {
        return
    }

    fun showTitleBarNormal() {
        // Posted to the main thread so it can be called from any thread.
        BdpPool.runOnMain {
            setTitleBarRadius(0f)
        }
    }

    fun showTitleBarRadius() {
        BdpPool.runOnMain {
            setTitleBarRadius(
                DensityUtil.dip2px(
                    BdpManager.getInst().getService(BdpContextService::class.java).hostApplication,
                    8f
                ).toFloat()
            )
        }
    }

    /**
     * This checks attachment to a parent, not the view's visibility flag.
     */
    fun isVisible(): Boolean {
        return rootView.parent != null
    }

    fun setStatusBar() {
        // A forced white status bar reports a non-light background whatever the real tone is.
        config.onLightStatusBar(if (forceWhiteResStatusBar) false else isLightBackground)
    }

    /**
     * Fades the strip in over 350 ms. Both end and cancel pin alpha at 1, so an interrupted fade
     * never leaves it half-transparent.
     */
    fun showAnimOnStatusBar() {
        statusBarContainer.alpha = 0f
        ObjectAnimator.ofFloat(statusBarContainer, View.ALPHA, 0f, 1f)?.run {
            duration = 350L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    statusBarContainer.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    statusBarContainer.alpha = 1f
                }
            })
            start()
        }
    }

    fun setVisibility(view: View, flag: Boolean) {
        view.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * A zero radius returns without changes. Otherwise the outline follows the view's current
     * size, and clipping to it rounds the children too.
     */
    private fun round(view: View?, radius: Float) {
        if (view == null) return
        if (radius == 0f) return

        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        view.clipToOutline = true
    }

    /**
     * Clipping is turned off, but the outline provider stays in place.
     */
    private fun unRound(view: View?) {
        if (view == null) return
        if (view.clipToOutline) view.clipToOutline = false
    }

    /**
     * 设置TITLE_BAR的圆角
     */
    fun setTitleBarRadius(radius: Float) {
        if (radius > 0) {
            round(rootView, radius)
        } else {
            unRound(rootView)
        }
    }

    /**
     * Changes the alpha of the existing background drawables rather than replacing them, so both
     * containers need a background set first. inflateViewHierarchy guarantees that.
     */
    private fun setBackgroundAlpha(alpha: Int) {
        backgroundAlpha = alpha
        statusBarContainer.background.alpha = backgroundAlpha
        titleBarContainer.background.alpha = backgroundAlpha
    }

    private fun getBackIcon() = backIconDelegate.value

    private fun getCompanyIcon(): RoundedImageView = companyIconDelegate.value

    /**
     * Light backgrounds get the blue spinner, dark ones the default one. The !! throws if
     * resources are unavailable.
     */
    private fun getLoadingImageDrawable(context: Context): Drawable =
            context.resources?.getDrawable(
                    if (isLightBackground) R.drawable.microapp_m_title_bar_loading_blue
                    else R.drawable.microapp_m_title_bar_loading)!!

    fun getTitle(callback: Boolean): String =
            if (callback) markedTitle else title.text.toString()

    fun setTitle(text: String, callback: Boolean) {
        // In CUSTOM style the title was removed from the layout, so its visibility is left alone.
        if (style != Style.CUSTOM) {
            title.visibility = View.VISIBLE
        }
        if (callback) markedTitle = text
        title.text = text
    }

    fun setTitleBarLoading(loading: Boolean) {
        // Loading has no effect in CUSTOM style, since the title holding the spinner is not shown.
        if (style == Style.CUSTOM) return
        if (loading) {
            loadingDrawable.setDrawable(getLoadingImageDrawable(context))
            loadingDrawable.startRotate(0f, 360f, 1000, 1, -1)
        } else {
            // Swapping in a transparent drawable keeps the slot's width, so the title text does
            // not shift; invalidateSelf forces a redraw without the last frame.
            loadingDrawable.stop()
            loadingDrawable.setDrawable(ColorDrawable(Color.TRANSPARENT))
            loadingDrawable.invalidateSelf()
        }
    }

    fun updateStatusBarVisible(visible: Boolean) {
        if (visible) {
            // Applied once now, then again on every window-insets dispatch, because inset changes
            // can alter the status-bar height. Each listener then passes the insets on to the
            // default handling.
            BdpTitleBarHelper.configTitleBarWithHeight(context, rootView, statusBarContainer)
            rootView.setOnApplyWindowInsetsListener { v, insets ->
                BdpTitleBarHelper.configTitleBarWithHeight(context, rootView, statusBarContainer)
                v.onApplyWindowInsets(insets)
            }
        } else {
            BdpTitleBarHelper.configTitleBarWithOriHeight(context, rootView, statusBarContainer)
            rootView.setOnApplyWindowInsetsListener { v, insets ->
                BdpTitleBarHelper.configTitleBarWithOriHeight(context, rootView, statusBarContainer)
                v.onApplyWindowInsets(insets)
            }
        }
    }

    fun setTitleBarBackGroundColorWithAnim(bgColor: Int, duration: Long, timingFunc: String) {
        // Cancelling first stops the previous animation before the start colour is read, so the
        // new one begins from the colour currently shown.
        titleBarBackGroundColorAnimator.cancel()
        // Any unknown timing name falls back to linear, and a negative duration is clamped to 0.
        val interpolator: TimeInterpolator = when (timingFunc) {
            "linear" -> LinearInterpolator()
            "easeIn" -> EaseInInterpolator()
            "easeOut" -> EaseOutInterpolator()
            "easeInOut" -> EaseInOutInterpolator()
            else -> LinearInterpolator()
        }
        val startColor = titleBarBackGroundColor
        titleBarBackGroundColorAnimator.setIntValues(startColor, bgColor)
        titleBarBackGroundColorAnimator.duration = max(0L, duration)
        titleBarBackGroundColorAnimator.interpolator = interpolator
        // Clearing old listeners stops earlier calls' listeners from stacking and writing their
        // own target colours.
        titleBarBackGroundColorAnimator.removeAllUpdateListeners()
        titleBarBackGroundColorAnimator.addUpdateListener { animation ->
            val percent = animation.animatedFraction
            val currentColor = titleBarBackGroundColorEvaluator.evaluate(percent, startColor, bgColor)
            // Each frame goes through the titleBarBackGroundColor setter, so style and the saved
            // alpha are honoured during the animation.
            titleBarBackGroundColor = currentColor as Int
        }
        titleBarBackGroundColorAnimator.start()
    }

    fun isTouchPointInTitleBar(event: MotionEvent): Boolean {
        if (reparentTitleBarForCustom) {
            val parent = rootView.parent
            if (parent is View) {
                return BdpTitleBarHelper.isTouchPointInView(parent, event)
            }
        }
        return BdpTitleBarHelper.isTouchPointInView(rootView, event)
    }

    fun setLeftViewRightViewVisibilityWithAnim(visibility: Boolean) {
        // The left slot takes part only in CUSTOM style and only when it holds an icon.
        val animationNeedLeftViewState = style == Style.CUSTOM && leftViewState != LeftViewState.NONE
        if (visibility) {
            // Alpha is set to 0 before the views become visible, so they never flash at full
            // opacity before the fade starts.
            capsuleContainer.alpha = 0f
            feedbackIcon.alpha = 0f
            rightViewVisibility = true
            val animationCapsuleContainer: Animator = ObjectAnimator.ofFloat(capsuleContainer, View.ALPHA, 0f, 1f).setDuration(200)
            val animationFeedbackIcon: Animator = ObjectAnimator.ofFloat(feedbackIcon, View.ALPHA, 0f, 1f).setDuration(200)
            val animationLeftContainer: ObjectAnimator? = if (animationNeedLeftViewState) {
                leftContainerVisibility = true
                ObjectAnimator.ofFloat(leftContainer, View.ALPHA, 0f, 1f).setDuration(200)
            } else null
            // One shared listener snaps every faded view to alpha 1 on cancel, so none is left
            // partly transparent.
            val animatorListener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    capsuleContainer.alpha = 1f
                    feedbackIcon.alpha = 1f
                    if (animationNeedLeftViewState) {
                        leftContainer.alpha = 1f
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            }
            animationCapsuleContainer.addListener(animatorListener)
            animationFeedbackIcon.addListener(animatorListener)
            animationLeftContainer?.addListener(animatorListener)
            animationCapsuleContainer.start()
            animationFeedbackIcon.start()
            animationLeftContainer?.start()
        } else {
            // Hiding is immediate; only showing is animated.
            rightViewVisibility = false
            if (animationNeedLeftViewState) {
                leftContainerVisibility = false
            }
        }
    }

    fun setCompanyIcon(url: String) {
        // A load is attempted only while the icon has no drawable. Once an image is set, later
        // URLs are ignored, and a failure to start the load is only logged.
        if (!TextUtils.isEmpty(url) && getCompanyIcon().drawable == null) {
            try {
                val imageService = BdpManager.getInst().getService(BdpImageService::class.java)
                val loadImageOptions = BdpLoadImageOptions(url).into(getCompanyIcon())
                imageService.loadImage(context, loadImageOptions)
            } catch (e: Exception) {
                BdpLogger.e("BdpTitleBar", "setCompanyButton", e)
            }
        }
    }

    // region - 左侧区域

    var leftViewState = LeftViewState.NONE
        set(value) {
            // Assigning the current state again returns early, so the slot is not rebuilt.
            if (field == value) {
                return
            }
            field = value
            if (leftContainer.childCount > 0) {
                leftContainer.removeAllViews()
            }

            when (value) {
                LeftViewState.NONE -> {
                    // do nothing
                }
                LeftViewState.BACK -> {
                    // The back image comes from drawableStyle when set, otherwise the light
                    // default. Auto-mirroring lets it flip in right-to-left layouts, although this
                    // bar forces left-to-right.
                    var backIconDrawable = drawableStyle.backIconDrawable
                    if (backIconDrawable == null) {
                        backIconDrawable = context.getDrawable(R.drawable.microapp_m_ic_title_bar_back_light)
                    }

                    backIconDrawable?.isAutoMirrored = true
                    backIconDrawable?.let { getBackIcon().setImageDrawable(it) }
                    leftContainer.addView(getBackIcon())
                }
                LeftViewState.COMPANY -> {
                    leftContainer.addView(getCompanyIcon())
                }
            }
        }

    var leftContainerVisibility: Boolean = true
        set(value) {
            field = value
            setVisibility(leftContainer, field)
        }

    // endregion

    // region - 右侧区域

    var rightViewVisibility: Boolean = true
        @JvmName("updateRightViewVisibility")
        set(value) {
            // The feedback icon follows the capsule only while rightViewFeedbackVisibility is
            // true; otherwise it stays hidden.
            field = value
            setVisibility(capsuleContainer, field)
            if (rightViewFeedbackVisibility) {
                setVisibility(feedbackIcon, field)
            }
        }

    var rightViewFeedbackVisibility: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            setVisibility(feedbackIcon, field)
        }

    var moreIconVisibility: Boolean = true
        set(value) {
            field = value
            setVisibility(moreIcon, field)
            // Hiding the more icon also hides the divider. Showing it again does not restore the
            // divider; use dividerVisibility for that.
            if (!value) {
                setVisibility(capsuleDivider, value)
            }
        }

    // endregion

    init {
        // Kotlin runs initialisers and init blocks in source order, so this runs after every view
        // and property above exists.
        inflateViewHierarchy()
    }
}
