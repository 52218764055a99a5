/*
 * Shows a share dialog anchored to the bottom, built from R.layout.share_panel, with cancel,
 * wechat, moment, qq and copy buttons. The owner calls a(content, rows, callback) first; onCreate
 * then binds views, sets up the window and attaches listeners that read those stored values. Each
 * share button passes its view and a fixed entry of panelRows[0] to the callback, and any
 * exception from that is swallowed. The a() and b() overrides touch progressDialog only once it
 * has been assigned.
 */
package com.quatetix.aurora_bitty.share

import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.quatetix.aurora_bitty.R
import com.bytedance.aa.a_2.g_2
import com.bytedance.ug.sdk.share.api.c.a_2
import com.bytedance.ug.sdk.share.api.c.b_2
import com.bytedance.ug.sdk.share.api.panel.e_2
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2

class SolrolorSharePanel(
    activity: Activity,
    themeResId: Int = g_2.b
) : SSDialog(activity, themeResId), c_2 {
    /**
     * Assigned only when the content's e() is non-empty, which is why bindViews checks
     * isInitialized before reading it.
     */
    private lateinit var cancelText: String
    private lateinit var cancelButton: TextView
    private lateinit var wechatButton: TextView
    private lateinit var momentButton: TextView
    private lateinit var qqButton: TextView
    private lateinit var copyButton: TextView
    private lateinit var panelContent: b_2
    private lateinit var progressDialog: e_2
    /**
     * The buttons read row 0 at indices 0, 1, 2 and 5, so that row needs at least six entries for
     * the copy button to work.
     */
    private lateinit var panelRows: List<List<a_2>>
    private lateinit var sharePanelCallback: c_2.a_2
    private lateinit var resources: Resources
    private lateinit var panelWindow: Window

    override fun b() {
        // The isInitialized check avoids an UninitializedPropertyAccessException when no progress
        // dialog was assigned, and a() runs only when c() is false.
        if (::progressDialog.isInitialized && !progressDialog.c()) {
            progressDialog.a()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_panel)
        setCanceledOnTouchOutside(true)
        bindViews()
        setupWindow()
        bindClickListeners()
    }

    private fun bindViews() {
        cancelButton = findViewById(R.id.tv_cancel)
        wechatButton = findViewById(R.id.wechat)
        momentButton = findViewById(R.id.moment)
        qqButton = findViewById(R.id.qq)
        copyButton = findViewById(R.id.copy)

        // Cancel dismisses only while the activity is alive.
        cancelButton.setOnClickListener {
            if (isActivityAlive()) {
                dismiss()
            }
        }
        // This runs inside onCreate, so a cancel text set by a(...) after the first show is not
        // applied, and the layout's own text stays.
        if (::cancelText.isInitialized && !TextUtils.isEmpty(cancelText)) {
            cancelButton.text = cancelText
        }
    }

    private fun setupWindow() {
        // With no window there is nothing to lay out, so setup stops here and panelWindow stays
        // unassigned.
        panelWindow = window ?: return

        val wm = panelWindow.windowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)

        // The panel spans the full width and is as tall as its content.
        panelWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        panelWindow.setGravity(Gravity.BOTTOM)

        val attr = panelWindow.attributes
        // Reads back the gravity just set, so g_2.a is passed to setWindowAnimations only for a
        // bottom-anchored window.
        if (attr.gravity == Gravity.BOTTOM) {
            panelWindow.setWindowAnimations(g_2.a)
        }
    }

    private fun bindClickListeners() {
        wechatButton.setOnClickListener { view ->
            try {
                // If the callback or rows were never set, or the row is too short, this throws,
                // and the catch turns the tap into a no-op.
                this@SolrolorSharePanel.sharePanelCallback.a(view, true, this@SolrolorSharePanel.panelRows[0][0])
            } catch (e: Exception) {
                // ignored
            }
        }
        momentButton.setOnClickListener { view ->
            try {
                this@SolrolorSharePanel.sharePanelCallback.a(view, true, this@SolrolorSharePanel.panelRows[0][1])
            } catch (e: Exception) {
                // ignored
            }
        }
        qqButton.setOnClickListener { view ->
            try {
                this@SolrolorSharePanel.sharePanelCallback.a(view, true, this@SolrolorSharePanel.panelRows[0][2])
            } catch (e: Exception) {
                // ignored
            }
        }
        copyButton.setOnClickListener { view ->
            try {
                // The toast shows only if the callback returns normally, since an exception jumps
                // past it.
                this@SolrolorSharePanel.sharePanelCallback.a(view, true, this@SolrolorSharePanel.panelRows[0][5])
                Toast.makeText(this@SolrolorSharePanel.context, "复制成功", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    override fun a(panelContent: b_2?, panelRows: List<List<a_2>>, callback: c_2.a_2) {
        // The !! throws NullPointerException on null content before any field is stored.
        activity = panelContent!!.a()
        this.resources = activity.resources
        this.panelContent = panelContent
        if (!TextUtils.isEmpty(panelContent.e())) {
            // When e() is empty, any earlier cancelText is kept.
            cancelText = panelContent.e()
        }
        this.panelRows = panelRows
        this.sharePanelCallback = callback
    }

    override fun a() {
        try {
            // If progressDialog was never assigned, reading it throws and the catch swallows it;
            // b() is called only while c() is true.
            if (progressDialog.c()) {
                progressDialog.b()
            }
        } catch (e: Exception) {
            // ignored
        }
    }

}
