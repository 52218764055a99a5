/*
 * Detects the keyboard opening, resizing and closing from global layout passes of the activity's
 * content view. A layout pass starts a 150 ms countdown whose ticks collect heights. When it ends,
 * the last sample picks either the height callback or the close callback, then the round resets.
 * timerStarted, heightSamples and lastHeight are shared by the layout listener and the timer.
 * Nothing is reported until start is called.
 */
package app.keyboard

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver

class KeyboardMonitorImpl(private val activity: Activity) : KeyboardMonitor {

    /**
     * Construction throws if the activity has no view with android.R.id.content.
     */
    private var contentView: View = activity.findViewById<View>(android.R.id.content)!!

    private var heightListener: (keyboardHeight: Int) -> Unit = {}
    private var closeListener: () -> Unit = {}

    /**
     * Heights from one countdown round. The list is cleared after a result or on stop, and while
     * it is empty the layout listener may restart the countdown.
     */
    private var heightSamples = ArrayList<Int>()
    private val heightProvider: KeyboardHeightSource = KeyboardHeightCalculator(activity, contentView)

    private var timerStarted = false

    /**
     * 上一次采样得到的键盘高度
     */
    private var lastHeight: Int = 0

    private var pollTimer: CountDownTimer? = null

    init {
        createTimer()
    }

    override fun start() {
        registerLayoutListener()
    }

    fun createTimer() {
        // A 1 ms interval over 150 ms means ticks arrive as fast as the main thread delivers them,
        // so the sample count per round varies.
        pollTimer = object : CountDownTimer(150, 1) {
            override fun onTick(millisUntilFinished: Long) {
                val height = heightProvider.getKeyboardHeight()
                heightSamples.add(height)
            }

            override fun onFinish() {
                // 取最后一次采样的高度
                val lastHeight = heightSamples.lastOrNull()

                // With no samples nothing is reset; timerStarted stays true and the next layout
                // pass restarts the countdown because the list is still empty.
                if (lastHeight != null) {
                    if (lastHeight > 0 && this@KeyboardMonitorImpl.lastHeight != lastHeight) {
                        // 高度发生变化
                        val resources = activity.resources
                        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                        val statusBarHeight = if (resourceId > 0) {
                            resources.getDimensionPixelSize(resourceId)
                        } else {
                            0
                        }
                        // The status bar is added only when it is taller than 100 px. Example: a
                        // 700 sample with a 120 px bar reports 820; with a 72 px bar it reports
                        // 700.
                        val value: Int = if (statusBarHeight > 100) {
                            lastHeight + statusBarHeight
                        } else {
                            lastHeight
                        }

                        heightListener(value)

                        this@KeyboardMonitorImpl.lastHeight = -1
                    } else if (lastHeight <= 0) {
                        closeListener() // 键盘收起
                    }

                    timerStarted = false
                    pollTimer?.cancel()
                    heightSamples.clear()
                    // Stored so the next round reports a positive height only when it differs from
                    // this one.
                    this@KeyboardMonitorImpl.lastHeight = lastHeight
                }
            }
        }
    }

    private fun registerLayoutListener() {
        val observer = contentView.viewTreeObserver
        observer?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Before a round has samples, each layout pass restarts the countdown, so sampling follows the
     * last pass. Once samples exist, passes are ignored until onFinish clears timerStarted.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (!timerStarted) {
            timerStarted = true
            pollTimer?.start()
        } else {
            if (heightSamples.size == 0 && timerStarted) {
                // 计时已开始但还没有采样结果，重新开始计时
                pollTimer?.start()
            }
        }
    }

    override fun stop() {
        val observer = contentView.viewTreeObserver
        observer.removeOnGlobalLayoutListener(layoutListener)
        pollTimer?.cancel()
        // lastHeight is kept across stop, so reopening to the same height is not reported again.
        timerStarted = false
        heightSamples.clear()
    }

    override fun setOnKeyboardClosed(action: () -> Unit) {
        closeListener = action
    }

    override fun setOnKeyboardHeightChanged(action: (keyboardHeight: Int) -> Unit) {
        heightListener = action
    }
}
