/*
 * Shows a floating button on a mini-app page for the anchor action that BdpAnchorService
 * configures for the current page: add, replace, remove, start or cancel explain. update() looks
 * up that config, renders the label, colors, icon, margin and visibility through updateAnchorBtn,
 * and installs a click handler that may first ask for a one-time per-user authorization before
 * solveAction runs. solveAction either fetches share info (ADD directly, REPLACE after a confirm
 * dialog) or calls sendShareInfoToMainProcess, whose IPC response records the returned status,
 * re-runs update() on success and may finish the app. setAppContext must be called before any
 * other member, because nearly every path reads the lateinit mAppContext.
 */
package com.tt.miniapp.page

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.bytedance.bdp.app.miniapp.bdpservice.anchor.BdpAnchorConfig
import com.bytedance.bdp.app.miniapp.bdpservice.anchor.BdpAnchorService
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.share.ShareService
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.tt.miniapp.R
import com.tt.miniapp.business.ui.BdpTitleBarService
import com.tt.miniapp.container.ActivityExitHelper
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.manager.SnapshotManager
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import com.tt.miniapp.view.swipeback.EventParamsValue
import com.tt.miniapphost.process.AppLifecycleReporter
import com.tt.share.ShareInfoModel
import org.json.JSONException
import org.json.JSONObject

class MiniAnchorView : AppCompatButton {
    private lateinit var mAppContext: BdpAppContext
    /**
     * Last known action; update() sets it from the config, and the IPC response in
     * sendShareInfoToMainProcess replaces it with the returned status, or with "HIDE" when no
     * status comes back.
     */
    private var anchorAction: String = "HIDE"
    private val mLoadingDialog: Dialog by lazy {
        val bdpHostBaseUIService = BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
        bdpHostBaseUIService.getLoadingDialog(mAppContext.currentActivity!!, "请稍后")
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Runs for both constructors, after the superclass constructor. It gives the button its
     * default look and leaves it INVISIBLE, so that the first show() plays a fade-in.
     */
    init {
        id = R.id.microapp_m_anchor_btn
        setBackgroundResource(R.drawable.microapp_m_anchor_btn_shape)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.microapp_m_anchor_btn_add_icon, 0, 0, 0)
        // px converts dp values to pixels, so spacing and elevation follow the screen density.
        compoundDrawablePadding = px(4)
        gravity = Gravity.CENTER
        elevation = px(12).toFloat()
        setPadding(px(24), 0, px(24), 0)
        setSingleLine(true)
        // Removing the state list animator stops the default button press animation from changing
        // the elevation set just above.
        stateListAnimator = null
        text = resources.getString(R.string.microapp_m_add)
        isAllCaps = false // 取消自动全大写(Button)
        setTextColor(ResUtils.getColor(R.color.microapp_m_white))
        setTextSize(15f)
        // The bold typeface is resolved on a pool thread, and postMain then applies it on the main
        // thread, because view properties must be set there.
        BdpPool.execute(Runnable {
            val boldTypeFace = Typeface.defaultFromStyle(Typeface.BOLD)
            BdpPool.postMain {
                typeface = boldTypeFace
            }
        })
        visibility = View.INVISIBLE
    }

    /**
     * Created on first use from mAppContext, so it needs setAppContext to have run; showTipsView
     * is its only user here.
     */
    private val mTipView: MiniAnchorTipView by lazy {
        MiniAnchorTipView(mAppContext)
    }

    private fun dismissLoading() {
        BdpPool.runOnMain {
            if (mLoadingDialog.isShowing) {
                mLoadingDialog.dismiss()
            }
        }
    }

    private fun showLoading() {
        BdpPool.runOnMain {
            mLoadingDialog.setCancelable(true)
            mLoadingDialog.show()
        }
    }

    private fun showTipsView() {
        BdpPool.runOnMain {
            mTipView.show()
        }
    }

    private fun hide() {
        // Both INVISIBLE and GONE count as hidden, so a view left GONE by updateAnchorBtn plays no
        // fade-out.
        if (visibility != View.VISIBLE) {
            return
        }
        // The fade starts before the view is marked INVISIBLE. The framework keeps drawing a view
        // while it has a running animation, so the fade-out stays visible for ANIMATION_TIME.
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = ANIMATION_TIME
        startAnimation(anim)
        visibility = View.INVISIBLE
    }

    private fun show() {
        // Returning early keeps a repeated show() from restarting the fade-in on a button that is
        // already visible.
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = ANIMATION_TIME
        startAnimation(anim)
    }

    /**
     * True only when BdpAnchorService returns a config for the top page's URL. Unlike update(),
     * this does not fall back to the entry path, so with no top page a null URL is passed.
     */
    private fun isAnchorCase(): Boolean {
        val currentPage = mAppContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow?.currentPage
        return BdpManager.getInst().getService(BdpAnchorService::class.java).getAnchorConfig(
                mAppContext,
                currentPage?.pageUrl
        ) != null
    }

    /**
     * Rebuilds the button from the current anchor config and can be called repeatedly, including
     * from the IPC response. Each call replaces the click listener with one that captures this
     * call's config. The button is hidden when app or scheme info is missing, or when no config
     * exists for the page.
     */
    fun update() {

        if (mAppContext.appInfo == null || mAppContext.appInfo.schemeInfo == null) {
            hide()
            return
        }

        mAppContext.getService(MiniAppViewService::class.java).let {

            val curPage = it.viewWindowRoot.topNormalViewWindow?.currentPage
            val curPageUrl = curPage?.pageUrl
            val entryPath = mAppContext.getService(AppConfigManager::class.java).appConfig?.mEntryPath
            // Before any page is on the top window, the config is looked up by the app's entry
            // path instead.
            val pageUrl = curPageUrl ?: entryPath
            val anchorConfig: BdpAnchorConfig =
                    BdpManager.getInst().getService(BdpAnchorService::class.java).getAnchorConfig(
                            mAppContext,
                            pageUrl
                    ) ?: run {
                hide()
                return
            }

            // anchor 状态机判断
            anchorAction = anchorConfig.action
            // The tip view is shown for START_EXPLAIN before the button itself is rendered by
            // updateAnchorBtn further below.
            if (anchorAction == "START_EXPLAIN") {
                showTipsView()
            }
            if ("CANCEL_EXPLAIN" == anchorConfig.action) {
                setTextColor(ResUtils.getColor(R.color.microapp_m_anchor_cancel_explain))
            } else {
                setTextColor(ResUtils.getColor(R.color.microapp_m_white))
            }
            // The authorization dialog appears only when an activity exists, the config asks for
            // it, and the user's flag under their userId in the "liveAuthorize" store is not yet
            // true. Otherwise the click goes straight to solveAction.
            setOnClickListener { view ->

                val sharedPreferences = KVUtil.getSharedPreferences(context, "liveAuthorize")
                val userId = mAppContext.getService(UserInfoManager::class.java).hostClientUserInfo.userId
                val activity = mAppContext.currentActivity
                if (activity != null && anchorConfig.needShowAuthDialog() && !sharedPreferences.getBoolean(userId, false)) {
                    // When needShowAuthDialog() is true, authDialogText and popupWindowListener
                    // must be set; the !! operators throw otherwise.
                    val authDialogText = anchorConfig.authDialogText!!
                    val popupWindowListener = anchorConfig.popupWindowListener!!
                    val exposeMap = HashMap<String, String?>()
                    // The same map, holding only app_id, is passed to onShow, onCancel and
                    // onConfirm so that all three events carry the same data.
                    exposeMap["app_id"] = mAppContext.appInfo.appId ?: ""
                    popupWindowListener.onShow(exposeMap)

                    val dialog = Dialog(activity, R.style.microapp_m_DialogTheme)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.microapp_m_shortcut_dialog, null)
                    dialog.setContentView(dialogView)
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)

                    // The whole link text gets both spans, from 0 to its length. Tapping any part
                    // of it opens linkAddr in a web view titled with linkText.
                    val linkText = SpannableString(authDialogText["linkText"])
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false // 文本下划线
                        }

                        override fun onClick(widget: View) {
                            BdpManager.getInst().getService(BdpRouterService::class.java).jumpToWebView(context, authDialogText["linkAddr"], authDialogText["linkText"], false)
                        }
                    }
                    // Color.parseColor throws IllegalArgumentException for a value it cannot
                    // parse, so linkColor must be a valid color string such as "#RRGGBB".
                    val colorSpan = ForegroundColorSpan(Color.parseColor(authDialogText["linkColor"]))
                    linkText.setSpan(clickableSpan, 0, linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    linkText.setSpan(colorSpan, 0, linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val spannableStringBuilder = SpannableStringBuilder()
                    spannableStringBuilder.append(authDialogText["prePlainText"])
                    spannableStringBuilder.append(linkText)
                    spannableStringBuilder.append(authDialogText["postPlainText"])

                    val textContentView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_content)
                    // The gravity arrives as a decimal string and must be present and numeric, or
                    // !! or toInt throws. For example, "17" gives Gravity.CENTER.
                    textContentView.gravity = authDialogText["gravity"]!!.toInt()
                    // LinkMovementMethod is what routes taps to the ClickableSpan; without it the
                    // link would not respond.
                    textContentView.movementMethod = LinkMovementMethod.getInstance()
                    textContentView.text = spannableStringBuilder
                    textContentView.setTextColor(Color.parseColor("#BF161823"))
                    textContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

                    // The shortcut dialog layout is reused with its title hidden, so the dialog
                    // shows only the body text and two buttons.
                    val textTitleView = dialogView.findViewById<View>(R.id.microapp_m_tv_title)
                    textTitleView.visibility = View.GONE

                    val textCancelView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_cancel)
                    textCancelView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_cancel)
                    textCancelView.setTextColor(Color.parseColor("#BF161823"))
                    textCancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    // Cancelling reports onCancel and leaves the flag unset, so the dialog appears
                    // again on the next click.
                    textCancelView.setOnClickListener {
                        dialog.dismiss()
                        popupWindowListener.onCancel(exposeMap)
                    }

                    val textConfirmView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_confirm)
                    textConfirmView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_confirm)
                    val tp = textConfirmView.paint
                    tp.isFakeBoldText = true
                    textConfirmView.setTextColor(Color.parseColor("#161823"))
                    textConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    // Confirming persists the per-user flag before running the action, so later
                    // clicks by the same user skip the dialog.
                    textConfirmView.setOnClickListener{
                        dialog.dismiss()
                        sharedPreferences.edit().putBoolean(userId, true).apply()
                        popupWindowListener.onConfirm(exposeMap)
                        solveAction(anchorConfig)
                    }
                    dialog.show()
                } else {
                    solveAction(anchorConfig)
                }

            }
            // Rendering runs after the listener is installed, and updateAnchorBtn may fade the
            // button in.
            updateAnchorBtn(anchorConfig)
        }
    }

    /**
     * Must be called before update(), dismissBeforeExit() or any click. mAppContext is lateinit,
     * and reading it unset throws UninitializedPropertyAccessException.
     */
    fun setAppContext(appContext: BdpAppContext) {
        this.mAppContext = appContext
    }

    /**
     * Fetches share info for the config's channel, which is passed as both channel arguments. On
     * success it optionally takes a page snapshot and then sends everything through
     * sendShareInfoToMainProcess. On failure it reports the error and may finish the app or show a
     * toast.
     */
    private fun getAnchorShareInfo(anchorConfig: BdpAnchorConfig) {
        mAppContext.getService(ShareService::class.java).getShareInfo(
                anchorConfig.channel,
                anchorConfig.channel,
                object : ShareService.OnGetShareInfoListener {
                    override fun onSuccess(shareInfoData: JSONObject) {
                        val shareInfoModel = ShareInfoModel.fromJson2(mAppContext, shareInfoData)
                        BdpPool.runOnMain {
                            // With needSnapshot set, the title bar's right-hand view is hidden on
                            // the main thread before the capture is scheduled.
                            if (anchorConfig.needSnapshot) {
                                setTitleBarViewVisibility(false) //隐藏"..."按钮
                            }
                            // The snapshot is captured, compressed and saved off the main thread.
                            // Its path must be stored in snapshotUrl before
                            // sendShareInfoToMainProcess copies it into the share info. With no
                            // current activity, snapshotUrl keeps its old value.
                            BdpPool.execute { // 状态机前置截取快照
                                if (anchorConfig.needSnapshot) {
                                    val activity = mAppContext.currentActivity
                                    if (activity != null) {
                                        val snapshot = SnapshotManager.getSnapshot(activity)
                                        val bitmap = SnapshotManager.compressSnapshot(snapshot)

                                        val file = SnapshotManager.saveSnapshotFile(activity, bitmap)
                                        anchorConfig.snapshotUrl = file?.absolutePath
                                    }
                                }
                                val haveAppMetaId = sendShareInfoToMainProcess(shareInfoModel, anchorConfig)
                                // sendShareInfoToMainProcess returns false only for a null config,
                                // so with this config show() is not reached from here. The button
                                // comes back through update() after a successful response, or
                                // through show() on a connection error.
                                BdpPool.runOnMain {
                                    setTitleBarViewVisibility(true) //显示"..."按钮
                                    if (!haveAppMetaId) {
                                        show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(errMsg: String?) {
                        shareResultEvent("fail", anchorConfig.channel, errMsg)

                        // Error codes arrive as strings and are compared with each enum value's
                        // text. For GET_USERINFO_FAILED or USER_HAS_NO_PERMISSION, the app is
                        // asked to finish when an activity exists, and the failure is reported
                        // either way.
                        if (ShareAppMsgError.GET_USERINFO_FAILED.value.toString() == errMsg || ShareAppMsgError.USER_HAS_NO_PERMISSION.value.toString() == errMsg) {
                            if (mAppContext.currentActivity != null) {
                                BdpPool.postMain {
                                    mAppContext.getService(LaunchScheduler::class.java).tryFinishApp(100)
                                }
                            }
                            AppLifecycleReporter.reportShareFailed()
                        }

                        // A toast is shown for every error except path verification and missing
                        // permission. For example, GET_USERINFO_FAILED both finishes the app and
                        // shows the toast, while USER_HAS_NO_PERMISSION finishes it silently.
                        if (errMsg != ShareAppMsgError.VIDEO_SHARE_PATH_VERIFY_FAIL.value.toString() &&
                                errMsg != ShareAppMsgError.USER_HAS_NO_PERMISSION.value.toString()) {
                            mAppContext.getService(BasicUiService::class.java).showToast(UIUtils.getString(context, R.string.microapp_m_anchor_request_share_info_fail), 1)
                        }
                    }
                }
        )
    }

    /**
     * The float from UIUtils.dip2Px is truncated toward zero by toInt, so a result of 48.75
     * becomes 48.
     */
    private fun px(number: Number): Int {
        return UIUtils.dip2Px(context, number.toFloat()).toInt()
    }

    /**
     * Keeps the page's title bar and BdpTitleBarService state in step by setting both to the same
     * value. The service state is replaced with a copy, not changed in place. It does nothing when
     * no top page exists.
     */
    private fun setTitleBarViewVisibility(isVisible: Boolean) {
        BdpPool.runOnMain {
            val page = mAppContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow?.currentPage
            page?.let {
                it.titleBar?.rightViewVisibility = isVisible
                val titleBarService = mAppContext.getService(BdpTitleBarService::class.java)
                titleBarService.state = titleBarService.state.copy(isShowRightView = isVisible)
            }
        }
    }


    /**
     * Fades the button out only on pages that have an anchor config, and only when
     * ActivityExitHelper classes the exit type as the user closing the app.
     */
    fun dismissBeforeExit(exitType: Int) {
        // 过滤掉非anchor live case
        if (!isAnchorCase()) {
            return
        }
        if (ActivityExitHelper.isUserCloseApp(exitType)) {
            hide()
        }
    }



    /**
     * Renders the button from the config. It sets the bottom margin for the current orientation,
     * applies a rounded background in the config's color in place of the drawable set in init,
     * picks the label, sets visibility and icon, then sets the text color.
     */
    private fun updateAnchorBtn(anchorConfig: BdpAnchorConfig) { // anchor button 状态机渲染
        val layoutParams = layoutParams
        // The margin is set only when the parent has already given the button MarginLayoutParams.
        // Otherwise the layout is left as it is.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            //设置控件距离底部的px
            val resUtils = if (mAppContext.appInfo.isLandScape) R.dimen.microapp_m_anthor_bottom_land else R.dimen.microapp_m_anthor_bottom_port
            layoutParams.bottomMargin = resources.getDimensionPixelSize(resUtils)
            setLayoutParams(layoutParams)
        }

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(anchorConfig.backgroundColor)
        gradientDrawable.setCornerRadius(px(27f).toFloat())
        background = gradientDrawable

        // A non-empty title from the config wins. Without one, the five known actions map to
        // string resources, and any other action string, such as "REPLACE", is shown as the label
        // unchanged.
        var text = anchorConfig.title
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.equals(anchorConfig.action, "ADD")) {
                text = UIUtils.getString(context, R.string.microapp_m_add)
            } else if (TextUtils.equals(anchorConfig.action, "REMOVE")) {
                text = UIUtils.getString(context, R.string.microapp_m_anchor_remove)
            } else if (TextUtils.equals(anchorConfig.action, "START_EXPLAIN")) {
                text = ResUtils.getString(R.string.microapp_m_anchor_start_explain)
            } else if (TextUtils.equals(anchorConfig.action, "CANCEL_EXPLAIN")) {
                text = ResUtils.getString(R.string.microapp_m_anchor_cancel_explain)
            } else {
                text = anchorConfig.action
            }
        }
        setText(text)

        // Any action outside the five handled ones, including "HIDE", sets GONE at once with no
        // fade. Because hide() treats GONE as hidden, a later hide() call also plays nothing.
        if ("ADD" != anchorConfig.action && "REMOVE" != anchorConfig.action &&
                "REPLACE" != anchorConfig.action && "START_EXPLAIN" != anchorConfig.action &&
                "CANCEL_EXPLAIN" != anchorConfig.action) {
            visibility = View.GONE
        } else {
            show()
            // ADD and REPLACE get the add icon and REMOVE gets the remove icon. The two explain
            // actions get no left icon.
            setCompoundDrawablesWithIntrinsicBounds(
                    if ("ADD" == anchorConfig.action || "REPLACE" == anchorConfig.action) R.drawable.microapp_m_anchor_btn_add_icon
                    else if ("REMOVE" == anchorConfig.action) R.drawable.microapp_m_anchor_btn_remove_icon
                    else 0, 0, 0, 0)
        }

        if ("CANCEL_EXPLAIN" == anchorConfig.action) {
            setTextColor(ResUtils.getColor(R.color.microapp_m_anchor_cancel_explain))
        } else {
            setTextColor(ResUtils.getColor(R.color.microapp_m_white))
        }
    }

    /**
     * Dispatches on the action in order: ADD fetches share info at once, REPLACE asks for
     * confirmation first, and the remaining branches match when the action is a leading part of
     * the given word. Any other action does nothing.
     */
    private fun solveAction(anchorConfig: BdpAnchorConfig) {
        if ("ADD" == anchorConfig.action) {
            getAnchorShareInfo(anchorConfig)

        } else if ("REPLACE" == anchorConfig.action) {
            val activity: Activity? = mAppContext.currentActivity
            val authDialogText = anchorConfig.authDialogText
            if(activity == null) {
                return
            }
            val dialog = Dialog(activity, R.style.microapp_m_DialogTheme)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.microapp_m_shortcut_dialog, null)
            dialog.setContentView(dialogView)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false) // 外部 点击取消

            val textContentView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_content)
            // A missing map or key falls back to 0, Gravity.NO_GRAVITY. A present but non-numeric
            // value still makes toInt throw.
            textContentView.gravity = authDialogText?.get("gravity")?.toInt() ?: 0
            textContentView.movementMethod = LinkMovementMethod.getInstance()
            textContentView.text = UIUtils.getString(context, R.string.microapp_m_live_replace_page)
            textContentView.setTextColor(Color.parseColor("#BF161823"))
            textContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            val textTitleView = dialogView.findViewById<View>(R.id.microapp_m_tv_title)
            textTitleView.visibility = View.GONE

            val textCancelView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_cancel)
            textCancelView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_cancel)
            textCancelView.setTextColor(Color.parseColor("#BF161823"))
            textCancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textCancelView.setOnClickListener {
                dialog.dismiss()
            }

            val textConfirmView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_confirm)
            textConfirmView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_confirm_simple)
            val tp = textConfirmView.paint
            tp.isFakeBoldText = true
            textConfirmView.setTextColor(Color.parseColor("#161823"))
            textConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            // The share info request starts before the dialog is dismissed. Its result arrives
            // asynchronously through the listener in getAnchorShareInfo.
            textConfirmView.setOnClickListener {
                getAnchorShareInfo(anchorConfig)
                dialog.dismiss()
            }

            dialog.show()

        } else if ("REMOVE".startsWith(anchorConfig.action)) {
            val activity: Activity? = mAppContext.currentActivity
            val authDialogText = anchorConfig.authDialogText
            if(activity == null) {
                return
            }
            val dialog = Dialog(activity, R.style.microapp_m_DialogTheme)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.microapp_m_shortcut_dialog, null)
            dialog.setContentView(dialogView)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false) // 外部 点击取消

            val textContentView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_content)
            textContentView.gravity = authDialogText?.get("gravity")?.toInt() ?: 0
            textContentView.movementMethod = LinkMovementMethod.getInstance()
            textContentView.text = UIUtils.getString(context, R.string.microapp_m_live_remove_page)
            textContentView.setTextColor(Color.parseColor("#BF161823"))
            textContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            val textTitleView = dialogView.findViewById<View>(R.id.microapp_m_tv_title)
            textTitleView.visibility = View.GONE

            val textCancelView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_cancel)
            textCancelView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_cancel)
            textCancelView.setTextColor(Color.parseColor("#BF161823"))
            textCancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textCancelView.setOnClickListener {
                dialog.dismiss()
            }

            val textConfirmView = dialogView.findViewById<TextView>(R.id.microapp_m_tv_confirm)
            textConfirmView.text = UIUtils.getString(context, R.string.microapp_m_agreement_dialog_confirm_simple)
            val tp = textConfirmView.paint
            tp.isFakeBoldText = true
            textConfirmView.setTextColor(Color.parseColor("#161823"))
            textConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            // sendShareInfoToMainProcess returns true for any non-null config, so the button fades
            // out as soon as the request is sent, before any response arrives.
            textConfirmView.setOnClickListener {
                if(sendShareInfoToMainProcess(null, anchorConfig)) {
                    hide()
                }
                dialog.dismiss()
            }

            dialog.show()

        } else if ("START_EXPLAIN".startsWith(anchorConfig.action)) {
            sendShareInfoToMainProcess(null, anchorConfig)
        } else if ("CANCEL_EXPLAIN".startsWith(anchorConfig.action)) {
            sendShareInfoToMainProcess(null, anchorConfig)
        } else if ("HIDE".startsWith(anchorConfig.action)) {
            hide()
        }
    }

    /**
     * Sends the action and a JSON payload to the main process through AppLifecycleReporter. It
     * returns true right after dispatch, without waiting for the reply, and false only for a null
     * config.
     */
    private fun sendShareInfoToMainProcess(shareInfoModel: ShareInfoModel?, anchorConfig: BdpAnchorConfig?) : Boolean {
        if (anchorConfig == null) {
            return false
        }
        val page = mAppContext.getService(MiniAppViewService::class.java).viewWindowRoot.getTopNormalViewWindow()?.currentPage
        val title = page?.titleBar?.getTitle(false)
        // With a share model, the config's anchorExtra and snapshotUrl are copied into its
        // shareAppInfo before serializing. Without one, a small payload is built from the config,
        // app id and top page.
        val backInfo: JSONObject = if (shareInfoModel != null) {
            shareInfoModel.shareAppInfo.anchorExtra = anchorConfig.anchorExtra
            shareInfoModel.shareAppInfo.snapshotUrl = anchorConfig.snapshotUrl
            shareInfoModel.toJson()
        } else {
            JSONObject().also {
                try {
                    it.put("anchorExtra", anchorConfig.anchorExtra)
                    it.put("appId", mAppContext.appInfo.appId ?: "")
                    // org.json drops a key when it is put with a null value, so title and page are
                    // missing from the payload when no top page or title exists.
                    it.put("title", title)
                    it.put("page", page?.pageUrl)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        AppLifecycleReporter.reportAnchorAction(anchorConfig.action, backInfo.toString(), page?.pageUrl, object: IpcListener<Bundle> {
            override fun onResponse(bundle: Bundle?) {
                // A missing bundle or status falls back to "HIDE". A status in the list below
                // therefore implies a non-null bundle, which is why the !! that follows is reached
                // only in that case.
                anchorAction = bundle?.getString("status") ?: "HIDE"
                if (anchorAction == "ADD" || anchorAction == "REPLACE" || anchorAction == "REMOVE"
                        || anchorAction == "START_EXPLAIN" || anchorAction == "CANCEL_EXPLAIN") {
                    // On success it logs a success event, records the exit type, and re-runs
                    // update() on the main thread so the button matches the new config. On failure
                    // it logs a fail event and shows a toast.
                    if (bundle!!.getBoolean("anchorResult")) {
                        shareResultEvent("success", anchorConfig.channel, null)
                        EventParamsValue.PARAMS_EXIT_TYPE = "anchor_add"
                        EventParamsValue.IS_OTHER_FLAG = false
                        BdpPool.runOnMain {
                            update()
                        }
                    } else {
                        shareResultEvent("fail", anchorConfig.channel, "anchorEnable==false")
                        mAppContext.getService(BasicUiService::class.java).showToast(ResUtils.getString(R.string.microapp_m_anchor_request_share_info_fail), 1)
                    }
                }

                //关闭小程序页面
                if (anchorConfig.channel == "anchor") {
                    // This check runs for every response, whatever the status or result. The
                    // "anchor" channel always asks the app to finish afterwards.
                    BdpPool.postMain {
                        mAppContext.getService(LaunchScheduler::class.java).tryFinishApp(100)
                    }
                }
            }

            // Connection errors report a failed result, show a toast and bring the button back.
            // anchorAction keeps its previous value.
            override fun onConnectError() {
                shareResultEvent("fail", anchorConfig.channel, "connectError")
                mAppContext.getService(BasicUiService::class.java).showToast(ResUtils.getString(R.string.microapp_m_anchor_request_share_info_fail), 1)
                BdpPool.runOnMain {
                    show()
                }
            }

        })
        return true
    }

    /**
     * Logs a share result event with the given result, channel and reason; the remaining fields
     * are fixed values.
     */
    private fun shareResultEvent(result: String?, channel: String?, why: String?) {
        InnerEventHelper.mpShareResult(mAppContext, "video", "inside", channel, "douyin", result, why)
    }

    companion object {
        /**
         * Fade duration in milliseconds, used by both show() and hide().
         */
        const val ANIMATION_TIME = 200L
    }
}
