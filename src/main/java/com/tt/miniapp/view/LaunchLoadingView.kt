package com.tt.miniapp.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapphost.util.ElapsedTimer

/**
 * The screen shown while a mini app starts: a title bar with only the more and close buttons, the
 * app's name, the download progress and, when the start fails, the reason.
 */
open class LaunchLoadingView(val appContext: MiniAppContext) : FrameLayout(appContext.applicationContext) {
    val titleBar: BdpTitleBar = BdpTitleBar.create(context) { BdpTitleBar.TitleBarConfig() }
    private val mNameView = TextView(context)
    private val mProgressView = TextView(context)
    private val mFailView = TextView(context)
    private var mLoadStartTime: ElapsedTimer? = null

    /** The launch's load-start timer, from onStartLaunch. */
    val loadStartTime: ElapsedTimer?
        get() = mLoadStartTime

    init {
        setBackgroundColor(Color.WHITE)
        titleBar.leftViewState = BdpTitleBar.LeftViewState.NONE
        titleBar.rightViewVisibility =
            BdpManager.getInst().getService(BdpMiniAppService::class.java)?.isTitleBarMoreMenuVisible ?: true
        addView(titleBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        val center = LinearLayout(context)
        center.orientation = LinearLayout.VERTICAL
        center.gravity = Gravity.CENTER_HORIZONTAL
        mNameView.textSize = 17f
        mNameView.setTextColor(Color.BLACK)
        mProgressView.textSize = 12f
        mProgressView.setTextColor(Color.GRAY)
        mProgressView.visibility = View.GONE
        mFailView.textSize = 14f
        mFailView.setTextColor(Color.GRAY)
        mFailView.gravity = Gravity.CENTER
        mFailView.visibility = View.GONE
        center.addView(mNameView)
        center.addView(mProgressView)
        center.addView(mFailView)
        addView(center, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Shows the app's name once its meta is known. */
    open fun updateViews(appInfo: AppInfo?) {
        mNameView.text = appInfo?.appName ?: ""
    }

    fun setLoadStartTime(loadStartTime: ElapsedTimer?) {
        mLoadStartTime = loadStartTime
    }

    /** The package download progress in percent, shown with the given visibility. */
    fun updateProgressTv(visibility: Int, progress: Int) {
        mProgressView.visibility = visibility
        mProgressView.text = "$progress%"
    }

    /** Replaces the progress with the failure message; hideLoading also hides the app's name. */
    fun showFailMessage(message: String, hideLoading: Boolean, showRetry: Boolean) {
        mProgressView.visibility = View.GONE
        if (hideLoading) {
            mNameView.visibility = View.GONE
        }
        mFailView.text = message
        mFailView.visibility = View.VISIBLE
    }
}
