/*
 * A draggable floating box that shows the remote-debug connection state as a coloured dot, a
 * status text and an optional retry button. It registers with RemoteDebugManager when attached and
 * unregisters when detached. Each listener callback is posted to the main thread, where one of
 * four private setters redraws the dot and the text. The init block builds the layout and shows
 * the manager's current state right away, so the box is correct before any callback arrives.
 */
package com.tt.miniapp.debug

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.R
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.view.DraggableLinearLayout

class RemoteDebugStatusView(private val mAppContext: MiniAppContext) :
        DraggableLinearLayout(mAppContext.applicationContext), RemoteDebugManager.Listener {
    /**
     * The service is looked up on first access. Here that happens during construction, because
     * init calls isConnected(). This property must stay above the init block, since property
     * initializers and init run in textual order.
     */
    private val mRemoteDebugManagerDelegate: Lazy<RemoteDebugManager> = lazy {
        mAppContext.getService(RemoteDebugManager::class.java)
    }

    private val mRemoteDebugManager: RemoteDebugManager get() = mRemoteDebugManagerDelegate.value

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This pairs with unRegister in onDetachedFromWindow, so the manager only notifies this
        // view while it is attached.
        this.mRemoteDebugManager.register(this)
    }

    override fun onConnectSuccess() {
        // Posting to the main thread keeps view changes on the UI thread, whatever thread the
        // manager calls back from.
        BdpPool.postMain {
            setConnected()

        }
    }

    override fun onConnectFailed(canRetry: Boolean) {
        BdpPool.postMain {
            setDisconnected(canRetry)

        }
    }

    /**
     * Neither branch changes the retry button's visibility.
     */
    override fun onRetryConnect(success: Boolean, retryCount: Int) {
        BdpPool.postMain {
            if (success) {
                setConnected()
            } else {
                setConnectRetry(retryCount)
            }
        }
    }

    override fun onConnecting() {
        BdpPool.postMain {
            setConnecting()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, the manager would keep a reference to the detached view and keep sending
        // it updates.
        this.mRemoteDebugManager.unRegister(this)
    }

    /**
     * Only setDisconnected changes the retry button. A button it shows stays visible through later
     * connected, connecting or retry states until it is clicked or setDisconnected(false) runs.
     */
    private fun setConnected() {
        mRoundView.background = GradientDrawable().apply {
            setColor(Color.GREEN)
            shape = GradientDrawable.OVAL
            cornerRadius = px(6).toFloat()
        }
        mTipTextView.text = resources.getString(R.string.microapp_m_remote_debug_status_connected)
    }

    private fun setConnecting() {
        mRoundView.background = GradientDrawable().apply {
            setColor(Color.RED)
            shape = GradientDrawable.OVAL
            cornerRadius = px(6).toFloat()
        }
        mTipTextView.text = resources.getString(R.string.microapp_m_remote_debug_status_connecting)
    }

    private fun setDisconnected(canRetry: Boolean) {
        mRoundView.background = GradientDrawable().apply {
            setColor(Color.RED)
            shape = GradientDrawable.OVAL
            cornerRadius = px(6).toFloat()
        }
        mTipTextView.text = resources.getString(R.string.microapp_m_remote_debug_status_disconnected)
        mRetryButton.visibility = if (canRetry) View.VISIBLE else View.GONE
    }

    private fun setConnectRetry(retryCount: Int) {
        mRoundView.background = GradientDrawable().apply {
            setColor(Color.RED)
            shape = GradientDrawable.OVAL
            cornerRadius = px(6).toFloat()
        }
        // The retry count fills the placeholder in the resource string, using the default locale.
        mTipTextView.text = String.format(resources.getString(R.string.microapp_m_remote_debug_status_retry), retryCount)
    }

    /**
     * The float from UIUtils.dip2Px is truncated by toInt, so 12.7 becomes 12.
     */
    private fun px(dip: Number): Int {
        return UIUtils.dip2Px(context, dip.toFloat()).toInt()
    }

    /**
     * These views are declared before init, so they already exist when init adds them. Moving init
     * above them would hit uninitialized fields.
     */
    private val mRoundView = View(context, null, 0)
    private val mTipTextView = TextView(context).apply {
        setPadding(px(10), 0, px(15), 0)
        setTextColor(Color.WHITE)
    }

    // No default button style: the look is set up entirely below
    private val mRetryButton = Button(context, null, 0).apply {
        textSize = 13f
        visibility = View.GONE
        setTextColor(Color.WHITE)
        setText(R.string.microapp_m_remote_debug_retry)
        setPadding(px(8), px(2), px(8), px(3))
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#1BAD11"))
            cornerRadius = px(5).toFloat()
        }
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumWidth = px(140)
        minimumHeight = px(43)
        val padding = px(10)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#BF000000"))
            cornerRadius = px(10).toFloat()
        }
        addView(mRoundView, px(5), px(5))
        addView(mTipTextView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(mRetryButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // The click hides the button. It only comes back if a later onConnectFailed(true) reaches
        // setDisconnected.
        mRetryButton.setOnClickListener {
            mRemoteDebugManager.retryConnectSocket()
            mRetryButton.visibility = View.GONE
        }
        // Passing false keeps the retry button hidden until a failure callback reports that a
        // retry is possible.
        if (mRemoteDebugManager.isConnected()) {
            setConnected()
        } else {
            setDisconnected(false)
        }
    }
}
