package com.tt.miniapp.video.plugin.feature.gesture

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

/**
 * Video手势滑动界面效果View
 */
class VideoGestureScreenIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
    /**
     * Fixed scale of the progress bar, so a progress of 0.5 is shown as 500 out of 1000.
     */
    private val progressMaxValue = 1000

    /**
     * Fades the view out. Its start value is reset to the current alpha before each run, so a
     * half-visible view fades from where it is.
     */
    private val toastHideAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

    private val toastShowAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)


    private val imageView: ImageView

    private val  progressBar: ProgressBar

    /**
     * Null clears the icon. Any assignment, even of the same value, fades the indicator in.
     */
    var imageResource: Int? = null
        set(value) {
            // When the proxy reports the call as handled, the setter returns before storing the
            // value or touching the views.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 77785).isSupported) {
                return
            }
            field = value
            if (value == null) {
                imageView.setImageDrawable(null)
            } else {
                imageView.setImageResource(value)
            }
            startToast()
        }

    var progress: Float = 0f
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 77786).isSupported) {
                return
            }
            field = value
            // Expects a fraction from 0 to 1 and truncates it: 0.2567 becomes 256.
            progressBar.progress = (value * progressMaxValue).toInt()
            startToast()
        }


    init {
        addView(LayoutInflater.from(context)
            .inflate(R.layout.microapp_m_video_plugin_gesture, this, false))
        imageView = findViewById(R.id.microapp_m_video_gesture_iv)
        progressBar = findViewById(R.id.microapp_m_video_gesture_pb)
        progressBar.max = progressMaxValue
        progressBar.isIndeterminate = false
        toastHideAnimator.duration = 200
        toastHideAnimator.interpolator = LinearInterpolator()
        toastShowAnimator.duration = 200
        toastShowAnimator.interpolator = LinearInterpolator()
        // Starts invisible. Only the fade animators change alpha after this.
        alpha = 0f
    }
    private fun startToast() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77789).isSupported) return
        // Fades in only when not fully visible and no fade-in is running. It cancels any pending
        // or running fade-out, then starts from the current alpha.
        if (alpha < 1f) {
            if (!toastShowAnimator.isRunning) {
                toastHideAnimator.cancel()
                with(toastShowAnimator) {
                    setFloatValues(alpha, 1f)
                    start()
                }
            }
        }
    }

    fun hideToast(isEnd: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (isEnd) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 77788).isSupported) return
        // With isEnd the fade-out restarts at once. Otherwise it waits 1000 ms, and only if no
        // fade-out has started, including one still in its delay. Repeated calls therefore do not
        // keep pushing the hide back.
        if (isEnd || !toastHideAnimator.isStarted) {
            with(toastHideAnimator) {
                setFloatValues(alpha, 0f)
                cancel()
                startDelay = if (isEnd) 0L else 1000L
                start()
            }
        }
    }
}
