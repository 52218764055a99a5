/*
 * A non-cancelable confirmation dialog that asks the user to follow an account, shows that
 * account's name and rounded icon, and reports the outcome to an optional FollowAwemeCallback and
 * to analytics. It has three exits. Tapping the name or icon opens the account's profile page, and
 * the dialog closes only if that page reports a successful follow. The close button reports
 * failure code -4. The follow button follows in place and reports the result through a toast and
 * the callback. Every exit that finishes logs a popup-result event and a follow-result event
 * through InnerEventHelper, using the appId and appName read at construction.
 */
package com.tt.miniapp.business.aweme.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.appbase.ui.toast.BdpToast
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
import com.tt.miniapp.R
import com.tt.miniapp.event.InnerEventHelper

/**
 * uid and secUid go unchanged to both the profile-opening call and the in-place follow call. When
 * iconUrl or userName is null, that view keeps whatever the layout gives it.
 */
class AwemeFollowDialog(
    appContext: BdpAppContext,
    activity: Activity,
    callback: FollowAwemeCallback?,
    uid: String,
    secUid: String,
    iconUrl: String?,
    userName: String?
) :
    Dialog(activity, R.style.bdpapp_m_DialogTheme) {
    private val nameTextView //用户名字
            : TextView
    private val iconImageView //用户头像
            : ImageView
    private val closeBtn //取消按钮
            : Button
    private val followBtn //关注按钮
            : Button

    init {
        val appId = appContext.appInfo.appId
        val appName = appContext.appInfo.appName
        // The view is inflated without a parent, so its size comes only from the explicit
        // LayoutParams set below.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.microapp_m_follow_confirmation_view, null)
        // Sizes the dialog at 290 by 260 dp, converted to pixels with the application context.
        val height = UIUtils.dip2Px(
            appContext.applicationContext, 260F
        ).toInt()
        val width = UIUtils.dip2Px(
            appContext.applicationContext, 290F
        ).toInt()
        setContentView(contentView, ViewGroup.LayoutParams(width, height))
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // handlers below.
        setCancelable(false)
        // These lookups must come after setContentView, because the dialog has no view hierarchy
        // to search before it.
        nameTextView = findViewById<TextView>(R.id.microapp_m_follow_user_name)
        iconImageView = findViewById<ImageView>(R.id.microapp_m_follow_user_icon)
        closeBtn = findViewById<Button>(R.id.microapp_m_follow_dialog_close_btn)
        followBtn = findViewById<Button>(R.id.microapp_m_follow_dialog_confirm_btn)
        if (userName != null) {
            nameTextView.text = userName
        }
        if (iconUrl != null) {
            // Half the icon's layout width from the XML becomes the corner radius after dip2Px,
            // which rounds the image. For example, a width of 80 gives 40 before conversion.
            val angle = iconImageView.layoutParams.width / 2
            val options: BdpLoadImageOptions = BdpLoadImageOptions(iconUrl).into(iconImageView)
                .angle(UIUtils.dip2Px(context, angle.toFloat()))
            BdpManager.getInst().getService(BdpImageService::class.java)
                .loadImage(context, options)
        }
        // The name and the icon share one listener, so tapping either one opens the same profile
        // page.
        val onClickListener =
            View.OnClickListener { v ->
                appContext.getService(AwemeService::class.java)
                    .openAwemeUserProfile(
                        activity,
                        uid,
                        secUid,
                        true,
                        object : FollowAwemeCallback {
                            // Only an explicit true counts. False or null leaves the dialog open
                            // and sends nothing to the callback.
                            override fun onFollowAwemeResult(success: Boolean?) {
                                if (success == true) {
                                    InnerEventHelper.mpAccountFollowPopupResult(
                                        appContext,
                                        false,
                                        appId,
                                        appName,
                                        "success_by_profile"
                                    )
                                    InnerEventHelper.mpAccountFollowResult(
                                        appContext,
                                        false,
                                        appId,
                                        appName,
                                        true
                                    )
                                    // Passes the same false argument that the follow-button path
                                    // passes on success.
                                    callback?.onFollowAwemeResult(false)
                                    dismiss()
                                }
                            }

                            // Failures from the profile page are ignored, so the dialog stays open
                            // and the user can still pick a button.
                            override fun onFailure(code: Int, errMsg: String?) {
                            }
                        })
            }
        nameTextView.setOnClickListener(onClickListener)
        iconImageView.setOnClickListener(onClickListener)
        closeBtn.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                InnerEventHelper.mpAccountFollowPopupResult(
                    appContext,
                    false,
                    appId,
                    appName,
                    "closed"
                )
                InnerEventHelper.mpAccountFollowResult(appContext, false, appId, appName, false)
                // Code -4 marks the user closing the dialog, which sets it apart from the -1 that
                // the follow button sends when a follow fails.
                callback?.onFailure(-4, "follow fail")
                dismiss()
            }
        })
        followBtn.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                // The popup result "success" is logged at tap time, before the follow outcome is
                // known. The real outcome is logged later in onFollow.
                InnerEventHelper.mpAccountFollowPopupResult(
                    appContext,
                    false,
                    appId,
                    appName,
                    "success"
                )
                BdpManager.getInst().getService(BdpAwemeService::class.java)
                    .followAwemeAccountWithOutJump(
                        uid,
                        secUid,
                        1,
                        -1,
                        -1,
                        null,
                        -1,
                        null,
                        object : BdpAwemeService.FollowStatusListener {
                            public override fun onFollow(status: Int) {
                                var result = false
                                // A status of 1 or 2 counts as followed. Any other value, such as
                                // 0, takes the failure branch.
                                if (status == 1 || status == 2) {
                                    result = true
                                }
                                if (result) {
                                    // Both toasts show for 800 ms. Only the success toast carries
                                    // the success icon.
                                    appContext.getService(BasicUiService::class.java).showToast(
                                        appContext.applicationContext.getString(R.string.microapp_m_string_follow_success),
                                        800L,
                                        BdpToast.TOAST_ICON_TYPE_SUCCESS
                                    )
                                    callback?.onFollowAwemeResult(false)
                                } else {
                                    appContext.getService(BasicUiService::class.java).showToast(
                                        appContext.applicationContext.getString(R.string.microapp_m_string_follow_fail),
                                        800L
                                    )
                                    callback?.onFailure(-1, "follow fail")
                                }
                                // This is logged in both branches, with the same boolean that
                                // chose the toast.
                                InnerEventHelper.mpAccountFollowResult(
                                    appContext,
                                    false,
                                    appId,
                                    appName,
                                    result
                                )
                            }
                        })
                // Dismisses right after sending the request, without waiting for onFollow. The
                // listener uses only appContext and the callback, not the dialog's views, so it
                // can still report after the dialog is gone.
                dismiss()
            }
        })
    }
}
