/*
 * Builds a debug screen for one mini app's networking. On creation it resolves the app context
 * from the intent's unique id, then wires a set of switches and several collapsible info sections.
 * Each switch is seeded from a global flag in CpRequestDebugger and writes that flag back when
 * toggled, so the settings outlive this screen. Each section pairs a header layout, an arrow image
 * rotated 0 or 90 degrees, and a text view filled on unfold, some of them from background reads
 * posted back to the main thread. Sections that need the app context skip their wiring when it is
 * null, so their headers do nothing.
 */
package com.tt.miniapp.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestDebugger
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.appbase.domains.DomainWhitelist.DomainRules
import com.tt.miniapp.R
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapp.util.ClipboardManagerUtil
import com.tt.miniapphost.cookie.AppLifecycleReporter

class NetworkToolboxActivity : TriggerMiniAppOnStopBaseActivity() {
    /**
     * Tag for logging failures from the long-press clipboard copies below.
     */
    private val TAG = "NetworkToolboxActivity"
    /**
     * Per-section fold flags, shared between a header's click listener and what it renders. Each
     * click flips the flag first, and then true hides the text while false shows it. All start
     * true, so the first click unfolds.
     */
    private var isCommonParamsFold = true
    /**
     * Like the other flags, true here means hidden: the first click flips it to false, which takes
     * the branch that loads and shows the cookies.
     */
    private var isLoginCookieUnfold = true
    private var isHostDomainCookieUnfold = true
    private var isInnerDomainFold = true
    private var isCaptureRequestFold = true
    private var isMiniAppCookieFold = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before every findViewById call below, since all init and show methods look
        // up their views in this layout.
        setContentView(R.layout.microapp_m_activity_network_toolbox)
        // The context may be null for an unknown id. The init and show methods that need it then
        // return early and leave their views unwired.
        mAppContext = MiniAppContextManager.getAppContextByUniqueId(intent.getStringExtra("key_unique_id"))

        initSwitchTTNet()
        initCaptureRequest()
        initSwitchAppendHostCookie()
        initSwitchAppendDomainCookie()
        initSwitchWithCommonParams()
        initSwitchWithHostCommonParams()
        initSwitchForceIpcMainProcess()

        showWhitelist()
        showBDPCommonParams()
        showHostLoginCookie()
        showHostDomainCookie()
        showInnerDomain()
        showMiniAppCookies()
        showCaptureRequest()
    }

    /**
     * Shows which request type the net config service picks for this app and whether the app
     * counts as inner, and binds the TTNet switch. Without an app context the views keep their
     * layout defaults.
     */
    private fun initSwitchTTNet() {
        if (mAppContext == null) {
            return
        }
        val SwitchTT_Net = findViewById<Switch>(R.id.switch_ttnet)
        val SwitchTT_Net_Request_Type = findViewById<TextView>(R.id.request_type)
        val SwitchTT_Net_App_BindUse = findViewById<TextView>(R.id.app_type)
        val service: AppbrandNetConfigService = BdpManager.getInst().getService(AppbrandNetConfigService::class.java)
        val TT_Net_Request_Type: BdpRequestType = service.getTTRequestType(mAppContext!!.applicationContext, mAppContext?.appInfo?.appId)
        // The checked state is set before the listener is attached, so seeding the switch from the
        // stored flag neither writes the flag back nor shows a toast. Every switch method below
        // keeps the same order.
        SwitchTT_Net.isChecked = CpRequestDebugger.isGlobalTTNet()
        SwitchTT_Net_Request_Type.text = TT_Net_Request_Type.value
        val TT_Net_App_BindUse = if (mAppContext?.appInfo?.isInnerApp() == true) "inner App" else "normal App"
        SwitchTT_Net_App_BindUse.text = TT_Net_App_BindUse
        // The toggle changes a global flag in CpRequestDebugger, not one scoped to this app, even
        // though the labels above describe this app.
        SwitchTT_Net.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalTTNet(isChecked)
            showToast("success")
        }
    }

    private fun initCaptureRequest() {
        val switchCaptureCpRequest = findViewById<Switch>(R.id.switch_capture)
        switchCaptureCpRequest.isChecked = CpRequestDebugger.isGlobalCaptureRequest()
        switchCaptureCpRequest.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalCaptureRequest(isChecked)
            showToast("success")
        }
    }

    private fun initSwitchAppendDomainCookie() {
        val switchAppendDomainCookie = findViewById<Switch>(R.id.switchAppendDomainCookie)
        switchAppendDomainCookie.isChecked = CpRequestDebugger.isGlobalAddHostDomainCookie()
        switchAppendDomainCookie.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalAddDomainCookie(isChecked)
            showToast("success")
        }
    }

    private fun initSwitchAppendHostCookie() {
        val switchAppendHostCookie = findViewById<Switch>(R.id.switchAppendHostCookie)
        switchAppendHostCookie.isChecked = CpRequestDebugger.isGlobalAddHostLoginCookie()
        switchAppendHostCookie.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalAddHostLoginCookie(isChecked)
            showToast("success")
        }
    }

    private fun initSwitchForceIpcMainProcess() {
        val switchForceIpc = findViewById<Switch>(R.id.switchForceIpcMainProcess)
        switchForceIpc.isChecked = CpRequestDebugger.isGlobalIpcMainRequest()
        switchForceIpc.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalIpcMainRequest(isChecked)
            showToast("success")
        }
    }

    private fun initSwitchWithCommonParams() {
        val switchWithCommonParams = findViewById<Switch>(R.id.switchWithCommonParams)
        switchWithCommonParams.isChecked = CpRequestDebugger.isGlobalAddBdpCommonParams()
        switchWithCommonParams.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalAddBdpCommonParams(isChecked)
            showToast("success")
        }
    }

    private fun initSwitchWithHostCommonParams() {
        val switchWithHostCommonParams = findViewById<Switch>(R.id.switchWithHostCommonParams)
        switchWithHostCommonParams.isChecked = CpRequestDebugger.isGlobalAddHostCommonParams()
        switchWithHostCommonParams.setOnCheckedChangeListener { _, isChecked ->
            CpRequestDebugger.setGlobalAddHostCommonParams(isChecked)
            showToast("success")
        }
    }

    private fun showWhitelist() {
        // This is a local rather than a field because only the lambda below needs it. The
        // whitelist text is built once here, not on each unfold, so it reflects
        // DomainRules.domains as of onCreate.
        var isUnfold = false
        val whitelist = DomainRules.domains
        val foldUnfoldImg = findViewById<ImageView>(R.id.common_param_domain_whitelist_icon)
        val foldUnfoldLayout = findViewById<LinearLayout>(R.id.common_param_domain_whitelist_layout)
        val textView = findViewById<TextView>(R.id.common_param_domain_whitelist_textview)
        textView.text = whitelist.joinToString(separator = "\n")
        // Starts hidden to match isUnfold = false.
        textView.visibility = View.GONE
        // A 90 degree arrow marks the open state and 0 marks the closed one, the same values as
        // ARROW_VERTICAL and ARROW_HORIZONTAL at the end of the file.
        foldUnfoldLayout.setOnClickListener {
            if (isUnfold) {
                foldUnfoldImg.rotation = 0F
                textView.visibility = View.GONE
                isUnfold = false
            } else {
                foldUnfoldImg.rotation = 90F
                textView.visibility = View.VISIBLE
                isUnfold = true
            }
        }
    }

    private fun showBDPCommonParams() {
        if (mAppContext == null) {
            return
        }
        val foldUnfoldLayout = findViewById<LinearLayout>(R.id.bdp_common_param_layout)
        val foldUnfoldImg = findViewById<ImageView>(R.id.bdp_common_param_icon)
        val bdpTextView = findViewById<TextView>(R.id.bdp_common_param_textview)
        foldUnfoldLayout.setOnClickListener {
            // The flag flips before the check: starting from true, the first click gives false and
            // unfolds.
            isCommonParamsFold = !isCommonParamsFold
            if (isCommonParamsFold) {
                foldUnfoldImg.rotation = 0F
                bdpTextView.visibility = View.GONE
            } else {
                foldUnfoldImg.rotation = 90F
                bdpTextView.visibility = View.VISIBLE
                // Params are fetched again on every unfold, on the main thread, so each opening
                // shows current values, one key: value pair per line.
                val list = BdpRequestHelper.getBdpCommonParams(mAppContext as BdpAppContext).map { "${it.key}: ${it.value}" }
                bdpTextView.text = list.joinToString(separator = "\n")
            }
        }
    }

    private fun showHostLoginCookie() {
        if (mAppContext == null) {
            return
        }
        val loginCookieFoldUnfoldLayout = findViewById<LinearLayout>(R.id.host_login_cookie_layout)
        val loginCookieFoldUnfoldImg = findViewById<ImageView>(R.id.host_login_cookie_icon)
        val loginCookieTextView = findViewById<TextView>(R.id.host_login_cookie_textview)

        loginCookieFoldUnfoldLayout.setOnClickListener {
            isLoginCookieUnfold = !isLoginCookieUnfold
            if (isLoginCookieUnfold) {
                loginCookieFoldUnfoldImg.rotation = 0F
                loginCookieTextView.visibility = View.GONE
            } else {
                // The cookie read runs on BdpPool's background pool. The arrow, text and
                // visibility change together only once postMain delivers the result, so the
                // section looks folded while the read is pending.
                BdpPool.execute {
                    val text = AppLifecycleReporter.getLoginCookies()
                    BdpPool.postMain {
                        loginCookieFoldUnfoldImg.rotation = 90F
                        loginCookieTextView.text = text
                        loginCookieTextView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // long click listener
        loginCookieTextView.setOnLongClickListener {
            // Copies the text currently shown. Any Throwable from the clipboard is logged under
            // TAG instead of propagating out of the listener.
            try {
                ClipboardManagerUtil.set(loginCookieTextView.text.toString(), this)
                showToast("Copied to clipboard")
            } catch (e: Throwable) {
                BdpLogger.e(TAG, e)
            }
            // Returning true consumes the long press so it is not handled further.
            return@setOnLongClickListener true
        }
    }

    private fun showHostDomainCookie() {
        if (mAppContext == null) {
            return
        }
        val hostCookieFoldUnfoldLayout = findViewById<LinearLayout>(R.id.host_domain_cookie_layout)
        val hostCookieFoldUnfoldImg = findViewById<ImageView>(R.id.host_domain_cookie_icon)
        val hostCookieTextView = findViewById<TextView>(R.id.host_domain_cookie_textview)

        hostCookieFoldUnfoldLayout.setOnClickListener {
            isHostDomainCookieUnfold = !isHostDomainCookieUnfold
            if (isHostDomainCookieUnfold) {
                hostCookieFoldUnfoldImg.rotation = 0F
                hostCookieTextView.visibility = View.GONE
            } else {
                BdpPool.execute {
                    // Produces one line per inner domain in the form domain: cookies, so two
                    // domains give two lines. Both the domain list and each cookie lookup stay off
                    // the main thread.
                    val cookies = CpRequestHelper.getInnerDomains().map {
                        "$it: ${AppLifecycleReporter.getDomainCookies(it)}"
                    }
                    // Views are touched only inside this main-thread callback, never from the pool
                    // thread.
                    BdpPool.postMain {
                        hostCookieFoldUnfoldImg.rotation = 90F
                        hostCookieTextView.text = cookies.joinToString(separator = "\n")
                        hostCookieTextView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // long click listener
        hostCookieTextView.setOnLongClickListener {
            try {
                ClipboardManagerUtil.set(hostCookieTextView.text.toString(), this)
                showToast("Copied to clipboard")
            } catch (e: Throwable) {
                BdpLogger.e(TAG, e)
            }
            return@setOnLongClickListener true
        }
    }

    private fun showInnerDomain() {
        // The TextView named innerDomainImg holds the domain list. Unlike the cookie sections,
        // this one does not check the app context, so it is always wired.
        val innerDomainImg = findViewById<TextView>(R.id.inner_domain_list)
        val foldUnfoldImg = findViewById<ImageView>(R.id.inner_domain_icon)
        val foldUnfoldLayout = findViewById<LinearLayout>(R.id.inner_domain_layout)
        foldUnfoldLayout.setOnClickListener {
            isInnerDomainFold = !isInnerDomainFold
            if (isInnerDomainFold) {
                foldUnfoldImg.rotation = 0F
                innerDomainImg.visibility = View.GONE
            } else {
                foldUnfoldImg.rotation = 90F
                innerDomainImg.visibility = View.VISIBLE
                // The list is re-read on each unfold.
                innerDomainImg.text = CpRequestHelper.getInnerDomains().joinToString(separator = "\n")
            }
        }
    }

    private fun showCaptureRequest() {
        // init text view
        val textView = findViewById<TextView>(R.id.capture_request_list)
        val fold = findViewById<ImageView>(R.id.capture_request_icon)
        val foldUnfoldLayout = findViewById<LinearLayout>(R.id.capture_request_layout)
        val clearBtn = findViewById<Button>(R.id.capture_request_clear)
        foldUnfoldLayout.setOnClickListener {
            isCaptureRequestFold = !isCaptureRequestFold
            if (isCaptureRequestFold) {
                fold.rotation = 0F
                textView.visibility = View.GONE
            } else {
                fold.rotation = 90F
                textView.visibility = View.VISIBLE
                // Each captured request becomes one block, with a dashed line between blocks. An
                // empty capture list gives empty text.
                textView.text = CpRequestDebugger.getCaptureCpRequests().joinToString("\n ----- \n")
            }
        }

        // long click listener
        textView.setOnLongClickListener {
            try {
                ClipboardManagerUtil.set(textView.text.toString(), this)
                showToast("Copied to clipboard")
            } catch (e: Throwable) {
                BdpLogger.e(TAG, e)
            }
            return@setOnLongClickListener true
        }
        // Clearing empties both the debugger's stored captures and the text but leaves the fold
        // state alone. An open section stays open and empty until it is folded and unfolded again,
        // which reads the captures afresh.
        clearBtn.setOnClickListener {
            CpRequestDebugger.clearCaptureCpRequest()
            textView.text = ""
        }

    }

    private fun showMiniAppCookies() {
        // Captures a non-null context for both lambdas below, or skips all wiring when there is
        // none.
        val context = mAppContext ?: return
        val textView = findViewById<TextView>(R.id.miniapp_cookie_list)
        val fold = findViewById<ImageView>(R.id.miniapp_cookie_icon)
        val foldUnfoldLayout = findViewById<LinearLayout>(R.id.miniapp_cookie_layout)
        val clearBtn = findViewById<Button>(R.id.miniapp_cookie_clear)
        foldUnfoldLayout.setOnClickListener {
            isMiniAppCookieFold = !isMiniAppCookieFold
            if (isMiniAppCookieFold) {
                fold.rotation = 0F
                textView.visibility = View.GONE
            } else {
                fold.rotation = 90F
                textView.visibility = View.VISIBLE
                // If MiniAppCookieJar.with returns null, the safe calls yield null text, which
                // TextView shows as empty. Otherwise each cookie gets its own line.
                textView.text = MiniAppCookieJar.with(context as BdpAppContext)?.getAllCookies()?.joinToString("\n")
            }
        }
        clearBtn.setOnClickListener {
            // Clears this app's cookie jar and blanks the text. If the jar is null, only the text
            // is blanked.
            MiniAppCookieJar.with(context as BdpAppContext)?.clearCookies()
            textView.text = ""
        }
    }

    /**
     * Shows a short toast centered on screen. It confirms every switch toggle and every clipboard
     * copy.
     */
    private fun showToast(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

}

//箭头状态为竖直
const val ARROW_VERTICAL: Float = 90.0f

//箭头状态为水平
const val ARROW_HORIZONTAL = 0.0f
