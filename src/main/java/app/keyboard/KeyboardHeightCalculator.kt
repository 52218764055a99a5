/*
 * Estimates the soft keyboard's height in pixels from window geometry: the full physical screen
 * height, less the navigation bar, minus the bottom edge of the visible display frame.
 * KeyboardMonitorImpl samples it as its KeyboardHeightSource.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.View

class KeyboardHeightCalculator(private val activity: Activity, private val keyboardView: View) : KeyboardHeightSource {

    override fun getKeyboardHeight(): Int {
        val rect = Rect()

        keyboardView.getWindowVisibleDisplayFrame(rect)

        // Example: a real height of 2400 with a 120 px bar gives an area of 2280. A visible bottom
        // of 1500 then yields 780, and a bottom of 2280 yields 0.
        val screenHeight: Int = getScreenHeight()

        val statusBarHeight = 0
        // getRealMetrics exists only from API 17, so older devices count no navigation bar.
        val navigationBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getNavigationBarHeight()
        } else {
            0
        }

        // 获取键盘区域（不含状态栏和导航栏）= 整个屏幕高度 -（状态栏+导航栏）的高度
        val keyboardArea = screenHeight - statusBarHeight - navigationBarHeight
        // 键盘高度 = 键盘区域 - 可见区域底部
        return keyboardArea - rect.bottom
    }

    fun getScreenHeight(): Int {
        val point = Point()
        val display = activity.windowManager.defaultDisplay
        // getRealSize is called reflectively; it fills point with the full display size, system
        // bars included.
        Display::class.java.getMethod("getRealSize", Point::class.java).invoke(display, point)
        return point.y
    }

    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(): Int {
        val metris = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metris)
        val use = metris.heightPixels
        // 虚拟键存在的情况下，整体显示高度会被重新计算-可通过实际高度与重新计算后的高度做差值判断虚拟键是否存在
        activity.windowManager.defaultDisplay.getRealMetrics(metris)
        val real = metris.heightPixels
        // The metrics from getMetrics exclude the bar, so the difference is its height, or 0 when
        // there is none.
        return real - use
    }
}
