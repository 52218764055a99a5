/*
 * Shows a confirmation dialog before a shortcut is added, with the app's name, icon, version, the
 * developer's identity and links to two agreement pages. The companion's show posts construction
 * to the main thread. onCreate inflates the layout, fills the static content at once and fetches
 * the "about" data on an IO task, and setDynamicContent applies that data back on the main thread.
 * onStart sizes and centers the window each time the dialog starts. The close and confirm buttons,
 * and a back-press cancel, report the outcome through DialogConfirmListener.
 */
package com.bytedance.bdp.appbase.service.shortcut.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.res.R
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
import org.json.JSONObject

/**
 * The superclass is built from appContext.currentActivity with a non-null assertion, so a current
 * activity must exist when the dialog is constructed.
 */
class ShortCutConfirmDialog(
        val appContext: BdpAppContext,
        val listener: DialogConfirmListener
): Dialog(appContext.currentActivity!!, R.style.microapp_m_shortcut_dialog_style) {

    companion object{
        const val PRIVACY_URL = "https://docs.example/draft/agreement/privacy.html"
        const val AUTHORITY_URL = "https://docs.example/draft/agreement/4b946eba-cd9a-4717-bdab-47d6e85b18b0.html"
        const val BG_ICON_URL = "http://static.example/obj/minigame-developer-public/static/android/short_cut_bg.png"
        const val DIALOG_WIDTH = 282f
        /**
         * The activity argument is only checked for null and finishing. The dialog itself is bound
         * to appContext.currentActivity.
         */
        fun show(activity: Activity?, listener: DialogConfirmListener, appContext: BdpAppContext){
            if (activity != null && !activity.isFinishing) {
                BdpPool.runOnMain {
                    ShortCutConfirmDialog(appContext, listener).show()
                }
            }
        }
    }

    /**
     * The window width is fixed at DIALOG_WIDTH dp converted to pixels, and the height wraps its
     * content. Setting the background drawable to null leaves only the layout's own background
     * visible.
     */
    override fun onStart() {
        super.onStart()
        val window = this.window
        if (window != null) {
            window.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            actionBar?.hide()
            window.setBackgroundDrawable(null)
            val layoutParams = window.attributes
            layoutParams.width = DensityUtil.dip2px(context, DIALOG_WIDTH)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            // The attributes are assigned back because changes to the copy returned by
            // window.attributes take effect only once it is set again.
            window.attributes = layoutParams
        }
    }

    /**
     * Makes a blocking network request, so it must run off the main thread, as onCreate does
     * through BdpPool. It returns null when the response fails or its "data" field is empty.
     * Otherwise it decrypts the field and parses the result as JSON.
     */
    private fun getAboutInfo(): JSONObject? {
        val aid = BdpAppInfoUtil.getInstance().getAppId()
        val appId = appContext.appInfo.appId ?: ""
        val ttCode = TTCodeHolder.getCode((BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).getHostApplication())
        val url = "https://api.example/api/apps/about"
        val response = BdpManager.getInst().getService(BdpAppNetService::class.java).get(context, "$url?aid=$aid&appid=$appId&ttcode=${ttCode.code}", null, BdpRequest.FromSource.shortcut, appContext.appInfo.schemeInfo)
        if (response.isSuccessful){
            val responseJson = JSONObject(response.stringBody)
            val responseData = responseJson.optString("data")
            if(TextUtils.isEmpty(responseData)){
                return null
            }
            // the payload is encrypted with the host's TT code key
            val contentJson = SafetyUtil.AESDecrypt(ttCode.i, ttCode.v, responseData)
            return JSONObject(contentJson)
        }
        return null

    }

    private fun initContent(){
        val appName  = appContext.appInfo.appName
        // Names longer than five characters are cut to five and suffixed with "...". For example,
        // a seven-character name keeps its first five characters plus "...", while a
        // five-character name stays unchanged.
        val shortName = if(appName.length > 5) "${appName.substring(0, 5)}..." else appName
        findViewById<TextView>(R.id.microapp_m_app_name).text = shortName
        findViewById<ImageView>(R.id.microapp_m_app_icon).apply {
            val options = BdpLoadImageOptions(appContext.appInfo.icon, this)
            // The icon is loaded with rounded corners of 10 dp converted to pixels.
            options.bitmapAngle = UIUtils.dip2Px(this@ShortCutConfirmDialog.context, 10f)
            BdpManager.getInst().getService(BdpImageService::class.java).loadImage(this@ShortCutConfirmDialog.context, options)
        }
        findViewById<ImageView>(R.id.microapp_m_shortcut_bg).apply {
            BdpManager.getInst().getService(BdpImageService::class.java).loadImage(this@ShortCutConfirmDialog.context, BdpLoadImageOptions(BG_ICON_URL, this))
        }
        val version = appContext.appInfo?.version
        findViewById<TextView>(R.id.microapp_m_shortcut_app_version).text = context.getString(R.string.bdpapp_m_shortcut_version, version)

        val openAuthorityText  = context.resources.getString(R.string.bdpapp_m_shortcut_authority)
        val openPrivacyText  = context.resources.getString(R.string.bdpapp_m_shortcut_privacy)
        val content = context.getString(R.string.bdpapp_m_shortcut_agreement, openAuthorityText, openPrivacyText)
        val fgColor = ForegroundColorSpan(Color.parseColor("#666666"))

        // the authority link starts at offset 3; the privacy link follows after one separator character
        val contentSpannable = SpannableStringBuilder(content)
        val jumpAuthorityIndex = 3

        // Both link spans assume the agreement string resource places the authority text at offset
        // 3. If the resource wording changes, these offsets select the wrong characters.
        contentSpannable.setSpan(object: ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                // The draw state is overridden so the link shows in grey without the default link
                // color and underline.
                ds.color = Color.parseColor("#666666")
                ds.isUnderlineText = false
            }
            override fun onClick(v: View) {
                if (v is TextView) {
                    // A transparent highlight color stops the TextView from painting a highlight
                    // box over the tapped link.
                    v.highlightColor = Color.TRANSPARENT
                }
                BdpManager.getInst().getService(BdpRouterService::class.java).jumpToWebView(appContext.currentActivity, AUTHORITY_URL, "", true)
            }
        }, jumpAuthorityIndex, jumpAuthorityIndex + openAuthorityText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentSpannable.setSpan(fgColor, jumpAuthorityIndex, jumpAuthorityIndex + openAuthorityText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Example: if the authority text is 4 characters long, it spans 3 to 7 and the privacy
        // link runs from 8 to the end of the string.
        val jumpPrivacyIndex = jumpAuthorityIndex + openAuthorityText.length + 1
        contentSpannable.setSpan(object: ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#666666")
                ds.isUnderlineText = false
            }
            override fun onClick(v: View) {
                if (v is TextView) {
                    v.highlightColor = Color.TRANSPARENT
                }
                BdpManager.getInst().getService(BdpRouterService::class.java).jumpToWebView(appContext.currentActivity, PRIVACY_URL, "", true)
            }
        }, jumpPrivacyIndex, contentSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentSpannable.setSpan(fgColor, jumpPrivacyIndex, contentSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val contentTextView = findViewById<TextView>(R.id.microapp_m_shortcut_agreement)
        contentTextView.text = contentSpannable
        // Without LinkMovementMethod, the TextView does not deliver taps to ClickableSpan.onClick.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Runs on the main thread after the IO fetch. With a null result the developer-name view is
     * left untouched. A corporate entry shows corp_name. An individual entry shows the localized
     * "personal" label rather than id_name itself. Any other case formats an empty name into the
     * string.
     */
    private fun setDynamicContent(about: JSONObject?){
        var authorityText = ""
        if(about != null){
            val isOrganization = about.optBoolean("is_corp")
            val organizationName = about.optString("corp_name")
            val individualName = about.optString("id_name")
            if(isOrganization && !TextUtils.isEmpty(organizationName)){
                authorityText = organizationName
            }else if(!isOrganization && !TextUtils.isEmpty(individualName)){
                authorityText = context.getString(R.string.bdpapp_m_personal)
            }
            findViewById<TextView>(R.id.microapp_m_shortcut_app_corp_name).text = context.getString(R.string.bdpapp_m_shortcut_corp_name, authorityText)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, including those in
        // initContent.
        setContentView(R.layout.microapp_m_shortcut_confirm_dialog)
        this.findViewById<ImageView>(R.id.microapp_m_shortcut_close).setOnClickListener {
            // dismiss() does not fire the OnCancelListener, so the listener's cancel is invoked
            // only once here.
            dismiss()
            listener.cancel()
        }
        this.findViewById<Button>(R.id.microapp_m_shortcut_confirm).setOnClickListener {
            dismiss()
            listener.confirm()
        }
        // Outside taps are ignored, so the dialog closes only through the two buttons or a
        // back-press cancel.
        setCanceledOnTouchOutside(false)
        // The fetch runs in the background while initContent fills the static views, and the
        // result is posted back to the main thread because views may only be touched there.
        BdpPool.execute(BdpTask.TaskType.IO){
            val about = getAboutInfo()
            BdpPool.runOnMain {
                setDynamicContent(about)
            }
        }
        initContent()
        // Covers cancellation by the back key, which does not go through the close button.
        this.setOnCancelListener {
            listener.cancel()
        }
    }

    interface DialogConfirmListener{
        fun confirm()
        fun cancel()
    }
}
