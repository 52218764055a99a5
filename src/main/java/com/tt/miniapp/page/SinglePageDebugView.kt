/*
 * A draggable panel that stays hidden and, only in local test or debug builds, shows a small white
 * text block describing the current page. Each update call hands its work to BdpPool.postMain.
 * That work either hides the panel or attaches the lazily created text view once, shows the panel
 * and fills the text from the launch scheduler, the app config and the render view.
 */
package com.tt.miniapp.page

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.tt.miniapp.R
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapp.view.DraggableLinearLayout
import com.tt.miniapp.view.webcore.NativeNestWebView

class SinglePageDebugView : DraggableLinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)

    init {
        orientation = VERTICAL
        // Starts hidden, so only a passing update call ever makes the panel visible.
        visibility = View.GONE
        setBackgroundColor(context.resources.getColor(R.color.bdpapp_m_black_3))
    }

    // Shows the activity, start mode, render type and embed type of the page; only in local test or debug builds.
    fun update(appContext: MiniAppContext, renderView: BaseRenderView?, pagePath: String?) {
        BdpPool.postMain {

            // When the check fails, the panel is hidden again even if an earlier call showed it.
            if (!ChannelUtil.isLocalTest() && !DebugUtil.debug()) {
                visibility = View.GONE
                return@postMain
            }

            // Repeated updates reuse the same child view, and adding a view that already has a
            // parent would throw, so it is added only once.
            if (mStatusView.parent == null) {
                addView(mStatusView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            visibility = View.VISIBLE

            val activityName = appContext.currentActivity?.javaClass?.simpleName
            val startMode = appContext.getService(LaunchScheduler::class.java).startMode
            val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
            val window = appConfig?.page?.getWindow(pagePath)
            // A null or empty embed type both show as "default", so "" becomes "default".
            val embedType = window?.embedType?.takeUnless { it.isNullOrEmpty() } ?: "default"
            // Native nested web views are labelled by web view kind, while other renderers go
            // through RenderHelper, which gets 0 when there is no render view.
            val renderType = if (renderView is NativeNestWebView) {
                if (renderView.webView.isTTWebView()) "TTWebView" else "SysWebView"
            } else {
                RenderHelper.getRenderTypeStr(renderView?.getRenderType() ?: 0)
            }
            // Four lines of text, and a missing activity prints as "null".
            mStatusView.text = "$activityName\nmode: $startMode\nrender: $renderType\nembed: $embedType"
        }
    }

    private val mStatusView: StatusTextView get() = statusViewDelegate.value

    /**
     * The text view is built on first use, which happens only after the build check passes.
     */
    private val statusViewDelegate: Lazy<StatusTextView> = lazy { StatusTextView(context) }

    private class StatusTextView(context: Context) : AppCompatTextView(context) {
        init {
            visibility = View.VISIBLE
            textSize = 9f
            setTextColor(Color.WHITE)
        }
    }
}
