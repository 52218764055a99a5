/*
 * Builds the body of an authorization dialog that shows a permission name, an optional hint, and
 * the user's avatar, nickname and account origin. renderSub inflates the layout and binds the
 * lateinit views, then initView fills them from the first PermissionInfoEntity in property. The
 * avatar's corner shape comes from the corner-radius settings in mStyle, and the avatar image is
 * requested from the BdpImageService obtained through BdpManager.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewStyle
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpBitmapLoadCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService

/**
 * Des: 包含头像和名字的授权View
 */
class UserInfoAuthView(
    activity: Activity,
    property: AuthViewProperty,
) : BaseAuthView(activity, property) {
    private lateinit var mPermissionNameView: TextView
    private lateinit var mContentHintView: TextView
    private lateinit var mUserIconView: RoundedImageView
    private lateinit var mUserNameView: TextView
    private lateinit var mAccountOriginView: TextView

    /**
     * The layout is inflated with no parent. All five views are bound before initView runs,
     * because initView reads every lateinit field and would throw if any were still unset.
     */
    override fun renderSub(layoutInflater: LayoutInflater): View {
        val view: View =
            layoutInflater.inflate(R.layout.bdp_auth_dialog_user_info, null)

        mPermissionNameView = view.findViewById(R.id.bdp_auth_user_permission_name)
        mContentHintView = view.findViewById(R.id.bdp_auth_user_extra_content)
        mUserIconView = view.findViewById(R.id.bdp_auth_user_head_icon)
        mUserNameView = view.findViewById(R.id.bdp_auth_user_name)
        mAccountOriginView = view.findViewById(R.id.bdp_auth_user_account_origin)

        initView()
        return view
    }

    private fun initView() {
        if (property.permissionInfo.isEmpty()) {
            // Only the first entry of permissionInfo is shown, so an empty list cannot be rendered
            // and fails here.
            throw RuntimeException("permission info is null")
        }

        val permissionInfo: PermissionInfoEntity = property.permissionInfo.get(0)
        mPermissionNameView.setText(permissionInfo.permissionName)

        val lp: LinearLayout.LayoutParams =
            mContentHintView.getLayoutParams() as LinearLayout.LayoutParams
        // The layout params object is changed in place without calling setLayoutParams. Because
        // the view was just inflated, the 8dp margin, converted to pixels, should apply at its
        // first layout.
        lp.topMargin = UIUtils.dip2Px(activity, 8f).toInt()

        if (!TextUtils.isEmpty(permissionInfo.permissionSuffix)) {
            mContentHintView.setText(permissionInfo.permissionSuffix)
        }

        // Empty defaults mean that a null extraData leaves the name and origin blank and skips the
        // avatar load.
        var nickName = ""
        var avatarUrl = ""
        var accountOrigin = ""
        val extraData = permissionInfo.extraData
        if (extraData != null) {
            nickName = extraData.getString("nickName")
            avatarUrl = extraData.getString("avatarUrl")
            accountOrigin = extraData.getString("accountOrigin")
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            val bdpLoadImageOptions =
                BdpLoadImageOptions(Uri.parse(avatarUrl))
                    .bitmapLoadCallback(object :
                        BdpBitmapLoadCallback {
                        // Both callbacks are empty, so a failed avatar load is ignored here, with
                        // no retry or placeholder.
                        override fun onSuccess() {}
                        override fun onFail(e: Exception) {}
                    }).into(mUserIconView)

            val bdpImageService =
                BdpManager.getInst().getService(BdpImageService::class.java)
            bdpImageService.loadImage(activity, bdpLoadImageOptions)
        }

        mUserIconView.setBorderColor(-0x1)
        mUserIconView.setBorderWidth(UIUtils.dip2Px(activity, 1f))
        val cornerRadius: AuthViewStyle.CornerRadius = mStyle.cornerRadius
        val avatarCornerRadiusRatio: Float = cornerRadius.avatarCornerRadiusRatio
        // The radius is the layout height times the style ratio; for example, a height of 120 with
        // a ratio of 0.25 gives a radius of 30. When isRatioOval accepts the ratio, the icon is
        // drawn as an oval instead and this value is unused.
        val avatarCornerRadius: Int =
            (mUserIconView.getLayoutParams().height * avatarCornerRadiusRatio).toInt()
        if (cornerRadius.isRatioOval(avatarCornerRadiusRatio)) {
            mUserIconView.setIsOval(true)
        } else {
            mUserIconView.setCornerRadius(avatarCornerRadius)
        }

        mUserNameView.setText(nickName)
        mAccountOriginView.setText(accountOrigin)
    }
}
