/*
 * Drives a short-lived cashier screen that shows a looping three-dot loading indicator while a
 * payment runs, then either reveals an animated nickname and avatar block or shows an error
 * dialog. show() comes first: it calls initViews, which reads the launch Uri from the activity
 * intent into params, records the launch params and binds the layouts, and then it starts the
 * animator that hideLoading and notifyPayResult later end. Outcomes enter through handlePayResult
 * or notifyPayResult. The failure branch of handlePayResult and all of notifyPayResult report a
 * JSON result to the CJPayCallBackCenter callback and finish the activity.
 */
package com.android.ttcjpaysdk.integrated.counter.navigation.view

import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.c.ImageLoader
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogBuilder
import com.android.ttcjpaysdk.base.util.ActivityUtils
import com.android.ttcjpaysdk.base.util.DialogUtils
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.integrated.counter.CounterResources
import com.android.ttcjpaysdk.integrated.counter.params.CounterParams
import com.android.ttcjpaysdk.integrated.counter.navigation.DouyinParamsParser
import com.android.ttcjpaysdk.integrated.counter.navigation.LaunchParams
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes

import org.json.JSONObject

/**
 * Both constructor arguments are nullable and are used through safe calls, so a null activity
 * turns the UI methods into no-ops, though notifyPayResult still reports its result.
 */
abstract class BaseDouyinCashierView(private val rootView: View?, private val activity: Activity?) {
    /**
     * Passed to LaunchParams during initViews; subclasses override it with a getter, so base-class
     * code reads the subclass value.
     */
    open val platform: String = ""
    private var contentLayout: LinearLayout? = null
    private var logoView: ImageView? = null
    private var messageView: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var dialog: CJPayCommonDialog? = null
    private var loadingAnimator: ValueAnimator? = null
    /**
     * Set when initViews runs and used by reportLoadingTime to count the milliseconds until a
     * successful result.
     */
    private var loadStartTime: Long = 0

    /**
     * Stays null when the intent has no extra under tt_cj_pay_data_from_dy or when that extra is
     * not a Uri.
     */
    var params: Map<String, String>? = null
        private set
    /**
     * These three keep their defaults here and are filled by subclasses from params.
     */
    var createTime: Long = 0
    var coldStart: String = ""
    var token: String? = ""

    open fun initViews() {
        activity?.run {
            loadStartTime = System.currentTimeMillis()
            val data = intent?.getParcelableExtra<Parcelable>("tt_cj_pay_data_from_dy") as? Uri
            if (data != null) {
                params = DouyinParamsParser.parseParams(data)
            }
            LaunchParams.setLaunchParams(platform, coldStart)
            
            rootView?.setBackgroundColor(resources.getColor(CounterResources.ColorRes.page_background))
            contentLayout = rootView?.findViewById(CounterResources.IdRes.content_layout)
            logoView = rootView?.findViewById(CounterResources.IdRes.avatar_iv)
            messageView = rootView?.findViewById(CounterResources.IdRes.nickname_tv)
            loadingLayout = rootView?.findViewById(CounterResources.IdRes.loading_layout)
        }
    }

    /**
     * initViews binds the layouts that hideLoading and showMessage use later, and
     * startLoadingAnimation stores the animator that those steps end.
     */
    fun show() {
        initViews()
        rootView?.visibility = View.VISIBLE
        startLoadingAnimation()
    }

    /**
     * Work runs on the UI thread through runOnUiThread. On success it fades the loader, reveals
     * the content and sends two analytics events without calling the pay callback. On failure the
     * callback and finish happen only when the user presses the dialog button, and they report
     * unknownResult rather than the given error code.
     */
    fun handlePayResult(success: Boolean, errorCode: String, errorMsg: String) {
        activity?.runOnUiThread {
            hideLoading()
            if (success) {
                showMessage()
                reportLoadingTime()
                reportResult("", "", "")
            } else {
                showErrorDialog(errorCode, errorMsg) {
                    CJPayCallBackCenter.getInstance().callback?.onPayResult(PayResultCodes.buildResultJson(PayResultCodes.unknownResult))
                    activity.finish()
                }
            }
        }
    }

    /**
     * Unlike handlePayResult, this acts at once: it reports the given pair, stops the dot animator
     * and finishes the activity.
     */
    fun notifyPayResult(result: Pair<String, String>) {
        CJPayCallBackCenter.getInstance().callback?.onPayResult(PayResultCodes.buildResultJson(result))
        loadingAnimator?.end()
        activity?.finish()
    }

    /**
     * A tag of 1 marks a view as having content, so showMessage reveals only the views filled
     * here; a null or empty argument leaves that view and its tag as they were.
     */
    fun setMessageAndLogo(message: String?, logo: String?) {
        if (!message.isNullOrEmpty()) {
            messageView?.tag = 1
            messageView?.text = message
        }
        if (!logo.isNullOrEmpty()) {
            logoView?.tag = 1
            ImageLoader.Companion.getInstance().loadImage(activity, logo, logoView)
        }
    }

    abstract fun dispatchPayResult(resultCode: Int, extra: String)

    /**
     * A failure while putting any key is swallowed, so the event is still sent with whatever keys
     * were added before it.
     */
    private fun reportLoadingTime() {
        val json = JSONObject()
        try {
            json.put("loading_time", System.currentTimeMillis() - loadStartTime)
            json.put("result", "0")
            json.put("douyin_version", DensityUtils.getDouyinVersion(activity))
        } catch (e: Exception) {}
        CounterParams.helper.onEvent("wallet_cashier_opendouyin_loading", json)
    }

    /**
     * Sends the result event with the three given strings; handlePayResult passes all three empty
     * on success.
     */
    private fun reportResult(result: String, errorCode: String, errorMessage: String) {
        val json = JSONObject()
        try {
            json.put("result", result)
            json.put("error_code", errorCode)
            json.put("error_message", errorMessage)
            json.put("douyin_version", DensityUtils.getDouyinVersion(activity))
        } catch (e: Exception) {}
        CounterParams.helper.onEvent("wallet_cashier_douyincashier_result", json)
    }

    /**
     * The layout is set to GONE only in onAnimationEnd, after the 200 ms fade, so it keeps its
     * space until the fade finishes.
     */
    private fun hideLoading() {
        loadingAnimator?.end()
        val animation = AlphaAnimation(1f, 0f).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) { loadingLayout?.visibility = View.GONE }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        loadingLayout?.startAnimation(animation)
    }

    /**
     * contentLayout becomes visible if either child was tagged, and only then is it animated in;
     * with neither tagged, nothing is shown once loading hides.
     */
    private fun showMessage() {
        if (messageView?.tag == 1) {
            messageView?.visibility = View.VISIBLE
            contentLayout?.visibility = View.VISIBLE
        }
        if (logoView?.tag == 1) {
            logoView?.visibility = View.VISIBLE
            contentLayout?.visibility = View.VISIBLE
        }
        if (contentLayout?.visibility == View.VISIBLE) {
            animateContentIn()
        }
    }

    private fun startLoadingAnimation() {
        val view = rootView ?: return
        val dots = arrayListOf<ImageView>(
            view.findViewById(CounterResources.IdRes.dy_brand_loading_dot_iv1),
            view.findViewById(CounterResources.IdRes.dy_brand_loading_dot_iv2),
            view.findViewById(CounterResources.IdRes.dy_brand_loading_dot_iv3)
        )
        activity?.run {
            // With linear timing, ofInt from 0 to 3 over 750 ms truncates to 0, 1 and 2 for about
            // 250 ms each and reaches 3 only at the end of a cycle, where no dot is highlighted;
            // INFINITE repeat keeps it running until end() is called.
            val animator = ValueAnimator.ofInt(0, 3).apply {
                duration = 750
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                // Each step resets all dots and highlights the one at the animated index
                addUpdateListener {
                    dots.forEach { dot ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            dot.background = resources.getDrawable(CounterResources.DrawableResources.loading_dot_normal)
                            // The range check skips the value 3, which has no matching dot.
                            if (it.animatedValue as Int in 0..2) dots[it.animatedValue as Int].background = resources.getDrawable(CounterResources.DrawableResources.loading_dot_selected)
                        } else {
                            dot.setBackgroundDrawable(resources.getDrawable(CounterResources.DrawableResources.loading_dot_normal))
                            if (it.animatedValue as Int in 0..2) dots[it.animatedValue as Int].setBackgroundDrawable(resources.getDrawable(CounterResources.DrawableResources.loading_dot_selected))
                        }
                    }
                }
            }
            loadingAnimator = animator
            animator.start()
        }
    }

    private fun animateContentIn() {
        // Returns early if the activity is null or not alive, so the animation never starts on a
        // finishing screen.
        val currentActivity = activity ?: return
        if (contentLayout == null || !DialogUtils.isActivityAlive(currentActivity)) return
        
        // Measuring with unspecified specs gives a measured width and height even before a layout
        // pass.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED)
        contentLayout?.measure(widthSpec, heightSpec)
        
        // The content starts scaled down, offset from its final place, and moves into it
        val scale = 0.8f
        // At scale 0.8, a 500 px wide layout gives deltaX = 0.2 * 500 / 2 = 50 px.
        val deltaX = (1 - scale) * contentLayout!!.getMeasuredWidth() / 2f
        // For a 2000 px screen, 300 px content, a 60 px status bar and 88 dp at 3x density (264
        // px), deltaY = 1000 - 0.8 * 300 / 2 - 60 - 264 = 556 px.
        val deltaY = (DensityUtils.getScreenHeight(currentActivity) / 2 - scale * contentLayout!!.getMeasuredHeight() / 2f - DensityUtils.getStatusBarHeight(currentActivity)) - ActivityUtils.dipToPx(88.0f, currentActivity)
        
        // Moves from the computed offset back to the layout's own position.
        val translateAnimation = TranslateAnimation(deltaX, 0f, deltaY, 0f).apply {
            duration = 300
        }
        
        val scaleAnimation = ScaleAnimation(0.8f, 1f, 0.8f, 1f).apply {
            duration = 300
        }
        
        val alphaAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 300
        }
        
        // Passing true makes the set's interpolator apply to all three animations, and fillAfter
        // keeps the final state once they end.
        val animationSet = AnimationSet(true).apply {
            addAnimation(scaleAnimation)
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
            interpolator = AccelerateDecelerateInterpolator()
            fillAfter = true
        }
        
        contentLayout?.startAnimation(animationSet)
    }

    /**
     * The dialog is built only on the first call and later calls reuse it, so its title and the
     * action bound to its button come from that first call. An empty errorMsg shows the default
     * failure string, and the button dismisses the dialog before it runs action.
     */
    fun showErrorDialog(errorCode: String, errorMsg: String, action: () -> Unit) {
        activity?.run {
            if (dialog == null) {
                dialog = CJPayDialogBuilder.build(CJPayDialogBuilder.createParams(this)
                    .setTitle(if (TextUtils.isEmpty(errorMsg)) getString(CounterResources.StringRes.pay_failed_default) else errorMsg)
                    .setContent("").setLeftButtonText("").setRightButtonText("")
                    .setSingleButtonText(getString(CounterResources.StringRes.dialog_confirm))
                    .setLeftClickListener(null)
                    .setRightClickListener(null)
                    .setSingleClickListener { dialog?.dismiss(); action() }
                    .setWidth(0).setHeight(0)
                    .setLeftButtonColor(resources.getColor(CounterResources.ColorRes.dialog_left_button_text))
                    .setLeftButtonBold(false)
                    .setRightButtonColor(resources.getColor(CounterResources.ColorRes.dialog_button_text))
                    .setRightButtonBold(false)
                    .setSingleButtonColor(resources.getColor(CounterResources.ColorRes.dialog_button_text))
                    .setSingleButtonBold(false)
                    .setThemeResId(CounterResources.StyleRes.dialog_style))
            }
            dialog?.let { DialogUtils.showIfActive(it, this) }
        }
    }
}
