/*
 * Renders the single-permission consent body: it inflates a layout with a main line and a hint
 * line, fills them from the first permission entry, and adjusts their top margins.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.bdpbase.util.UIUtils

/**
 * 单权限展示页面
 */
class NormalAuthView : BaseAuthView {

    private lateinit var mContentView : TextView
    private lateinit var mContentHintView : TextView


    constructor(activity: Activity, property: AuthViewProperty) : super(activity, property){}

    /**
     * Only the first entry is read, so an empty permission list fails here; the view fields must
     * already be bound by renderSub.
     */
    private fun applyProperty() {
        var permissionInfoEntity = property.permissionInfo[0]
        var params = mContentHintView.layoutParams as LinearLayout.LayoutParams
        params.topMargin = UIUtils.dip2Px(activity, 8f).toInt()
        params = mContentView.layoutParams as LinearLayout.LayoutParams
        params.topMargin = UIUtils.dip2Px(activity, 4f).toInt()

        mContentView.text = permissionInfoEntity.permissionName
        // With an empty suffix, the hint view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(permissionInfoEntity.permissionSuffix)) {
            mContentHintView.text = permissionInfoEntity.permissionSuffix
        }
    }

    override fun renderSub(inflater: LayoutInflater)  : View {
        val view = inflater.inflate(R.layout.bdp_auth_normal_single, null)
        // Both lateinit views are bound before applyProperty runs, because it reads them straight
        // away.
        mContentView = view.findViewById(R.id.bdp_auth_normal_content)
        mContentHintView = view.findViewById(R.id.bdp_auth_extra_content)
        applyProperty()
        return view;
    }
}
