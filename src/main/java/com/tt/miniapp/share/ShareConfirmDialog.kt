/*
 * A non-cancelable confirmation dialog offers three actions: share directly, go to video editing,
 * or close. Each action dismisses the dialog and then calls the matching ShareConfirmListener
 * method. onCreate inflates the layout, wires the three click handlers, then sizes the window.
 * Every method first asks PatchProxy whether the call is handled elsewhere, and returns early when
 * the result reports it supported.
 */
package com.tt.miniapp.share

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

class ShareConfirmDialog(context: Context, val shareConfirmListener: ShareConfirmListener) : Dialog(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports this call supported, none of the setup below runs and the dialog
        // stays empty.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 76881).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microapp_m_share_confirm_layout)
        val directShare: TextView = findViewById(R.id.microapp_m_text_for_share_direct)
        directShare.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 76878).isSupported) {
                return@setOnClickListener
            }
            // The dialog is dismissed before the listener runs, so whatever the listener opens
            // appears with this dialog already closing.
            dismiss()
            shareConfirmListener.shareDirect()
        }
        val goToEdit: TextView = findViewById(R.id.microapp_m_text_for_edit)
        goToEdit.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 76879).isSupported) {
                return@setOnClickListener
            }
            dismiss()
            shareConfirmListener.goToEditVideo()
        }
        findViewById<ImageView>(R.id.microapp_m_close_id).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 76880).isSupported) {
                return@setOnClickListener
            }
            dismiss()
            shareConfirmListener.onClose()
        }
        // This runs after setContentView, so the window has content before its width and gravity
        // are set.
        reSizeDialog()
        // With cancel disabled, the back key and outside taps do nothing, so one of the three
        // views is the only way out, and each of them calls the listener.
        setCancelable(false)
    }

    /**
     * Removes the default window background and gives the window a fixed width of 280 dp, for
     * example 840 px at density 3.0. The height wraps the content and the window is centred. If
     * there is no window, nothing changes.
     */
    private fun reSizeDialog() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76882).isSupported) {
            return
        }
        val context = getContext()
        val window = getWindow()
        if (window == null) {
            return
        }
        window.setBackgroundDrawable(null)
        val layoutParams: WindowManager.LayoutParams = window.attributes
        val orientation = ResUtils.getResources().configuration.orientation
        layoutParams.width = DensityUtil.dip2px(context, 280f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.setAttributes(layoutParams)
    }

    /**
     * The dialog calls back through this interface. A click on one of the three views calls
     * exactly one of these methods.
     */
    interface ShareConfirmListener {
        fun shareDirect()
        fun goToEditVideo()
        fun onClose()
    }
}
