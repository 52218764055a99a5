/*
 * Bottom-anchored dialog whose content is built from a BdpBottomMenuConfig when it is created. A
 * menu layout is inflated, the cancel row and the split section are removed when unused, and one
 * TextView per configured item is inserted above them. The window is then pinned to the bottom
 * edge at full screen width with a transparent background.
 */
package com.bytedance.bdp.bdpplatform.service.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.service.R
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpBottomMenuConfig

class BottomMenuDialog(context: Context, val config: BdpBottomMenuConfig) : Dialog(context, R.style.bdp_platform_bottom_dialog) {

    private fun buildContent() {
        val fatherView = LayoutInflater.from(context).inflate(R.layout.bdp_platform_dialog_menu, null, false) as ViewGroup
        val cancelView: View = fatherView.findViewById(R.id.bdp_platform_menu_cancel)
        // The configured cancel listener, if any, runs before the dialog is dismissed.
        cancelView.setOnClickListener { v ->
            config.onCancelClickListener?.onClick(v)
            dismiss()
        }
        val splitParent = fatherView.findViewById<View>(R.id.bdp_platform_menu_split_parent)
        if (!config.hasCancel) {
            UIUtils.detachFromParent(cancelView)
        }
        if (config.bottomMenuItems.isEmpty()) {
            UIUtils.detachFromParent(splitParent)
        }
        // items are inserted at the top, so they are visited in reverse to keep their order
        config.bottomMenuItems.reversed().forEach {
            // fatherView is passed only so the item gets matching layout params; it is attached
            // later by addView.
            val item = LayoutInflater.from(context).inflate(R.layout.bdp_platform_dialog_menu_item, fatherView, false) as TextView
            item.text = it.text
            // Each optional style field overrides the layout default only when it is non-null.
            // textSize goes through TextView.setTextSize(float), so it is read as sp.
            it.textSize?.run {
                item.textSize = this
            }
            it.textColor?.run {
                item.setTextColor(this)
            }
            it.backgroundColor?.run {
                item.setBackgroundColor(this)
            }
            // Items without a listener stay non-clickable, and hideAfterClick is consulted only
            // inside the listener.
            if (it.onClickListener != null) {
                item.setOnClickListener { v ->
                    it.onClickListener.onClick(v)
                    if (it.hideAfterClick) {
                        dismiss()
                    }
                }
            }
            // For example, items [A, B, C] are reversed to C, B, A. Each one is inserted at index
            // 0, which leaves A, B, C on top of the existing children.
            fatherView.addView(item, 0)
        }
        setContentView(fatherView)
    }

    private fun configureWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window.attributes
            attributes.x = 0
            attributes.y = 0
            // With x and y at 0, the window sits flush against the bottom edge and spans the full
            // screen width.
            attributes.width = UIUtils.getScreenWidth(context)
            window.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildContent()
        configureWindow()
    }
}
