/*
 * Detects a blank screen by drawing a list of views into a scaled-down bitmap on the main thread,
 * then checking on a pool thread whether every pixel equals the top-left one. detectBlankView is
 * the entry: it checks the thread and the view size, and calls tryShotView, which reuses or
 * replaces the single cached bitmap mCacheBitmap. It then copies the shot and hands the copy to
 * checkBlank in a CPU pool task. The listener is called directly for early failures, and from the
 * pool thread after the check.
 */
package com.tt.miniapp.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * 空白页检测
 */
object BlankViewUtil {

    private const val TAG = "BlankUtil"

    // 缓存bitmap，复用
    private var mCacheBitmap: Bitmap? = null
    /**
     * The copy passed to the worker uses this format too, so checkBlank reads 32-bit pixels.
     */
    private val DEF_QUALITY = Bitmap.Config.ARGB_8888

    /**
     * 是否为白屏
     *
     * @param bitmap 快照
     */
    private fun checkBlank(bitmap: Bitmap): Boolean {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        // An empty bitmap counts as not blank.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return false
        }

        return try {
            // 默认使用左上点颜色作为基准点
            val defaultColor: Int = bitmap.getPixel(0, 0)

            // The comparison is exact, so one differing pixel makes the result false, while a
            // fully uniform image of any color, not only white, counts as blank.
            val matchColor = defaultColor
            var isBlank = true
            // 这里全部检测
            val pixels = IntArray(bitmapWidth)

            for (h in 0 until bitmapHeight) {
                // Only one row is read at a time into a width-sized buffer, so memory stays at one
                // row instead of width times height ints.
                bitmap.getPixels(pixels, 0, bitmapWidth, 0, h, bitmapWidth, 1)
                for (w in 0 until bitmapWidth) {
                    if (matchColor != pixels[w]) {
                        isBlank = false
                        break
                    }
                }
                if (!isBlank) {
                    // 找到不一样的点退出
                    break
                }
            }
            if (isBlank) {
                // 在白屏的时候打印颜色

                BdpLogger.d(TAG, "detect white screen color:" + Integer.toHexString(defaultColor))
            }
            isBlank
        } catch (e: Exception) {
            // Any exception, for example from a recycled bitmap, reports not blank instead of
            // escaping into the pool thread.
            BdpLogger.e(TAG, "checkBlank error", e)
            false
        }
    }

    // 进行截图的缩放比例
    private const val DEF_SCALE = 0.2f

    /**
     * 尝试截图
     *
     * @param subOverlayViews 子弹层
     * @param view 根视图
     */
    private fun tryShotView(subOverlayViews: List<View>, view: View): Bitmap? {
        return try {
            // 根据大小做缩放比例
            var shotWidth = (view.width * DEF_SCALE + 0.5f).toInt()
            var shotHeight = (view.height * DEF_SCALE + 0.5f).toInt()
            var scale = DEF_SCALE

            // A 2-pixel side gives 2*0.2+0.5=0.9, which truncates to 0, so the full size and scale
            // 1 are used instead.
            if (shotWidth <= 0 || shotHeight <= 0) {
                // 对于1像素太小导致不符合条件的，使用原始大小
                shotWidth = view.width
                shotHeight = view.height
                scale = 1f
            }

            // 判断缓存图片大小是否符合
            var cacheHit = mCacheBitmap?.let {
                // The cache is reused only when its size matches exactly; any change in view size
                // forces a new bitmap.
                return@let !it.isRecycled && it.width == shotWidth && it.height == shotHeight
            } ?: false
            var bitmap: Bitmap? = if (cacheHit) mCacheBitmap else null

            if (bitmap == null) {
                // 没有缓存的大图，要重新产生
                bitmap = newBitmap(view, shotWidth, shotHeight)
            }

            bitmap?.let { target ->
                if (cacheHit) {
                    // A reused bitmap still holds the previous shot, so it is cleared first; a
                    // newly created bitmap starts transparent.
                    target.eraseColor(Color.TRANSPARENT)
                }
                val canvas = Canvas(target)
                // Scaling the canvas lets each view draw at its own size into the smaller bitmap.
                canvas.scale(scale, scale)
                // 绘制所有的View，前面是绘制最底层
                for (item in subOverlayViews) {
                    // Views are drawn in list order onto one canvas, each over the previous ones;
                    // computeScroll lets a running scroll update the offsets before they are read.
                    item.computeScroll()
                    /**
                     * 当内部发生滚动的时候，这个就需要抵消掉这个移动，要不然就画不对了
                     * 比如： 如果View向下滚动了20，它的左上角就是（0，-20）。
                     * 为了保证左上角画到Bitmap的（0,0）上，就要向下移动20
                     */
                    val scrollX = -item.scrollX.toFloat()
                    val scrollY = -item.scrollY.toFloat()
                    canvas.translate(scrollX, scrollY)
                    item.draw(canvas)
                    // Undoing the translation keeps one view's scroll offset from shifting the
                    // next view.
                    canvas.translate(-scrollX, -scrollY)
                }

                // Only a new bitmap replaces the cache, and the old one is recycled. The returned
                // bitmap is the cache itself, so callers must not keep it, which is why
                // detectBlankView copies it.
                if (!cacheHit) {
                    // 回收之前缓存的图片
                    mCacheBitmap?.let {
                        if (!it.isRecycled) {
                            it.recycle()
                        }
                    }
                    mCacheBitmap = target;
                }
                return target;
            }
            return null;
        } catch (e: Exception) {
            BdpLogger.e(TAG, "tryShotView error", e)
            null
        }
    }

    private fun newBitmap(view: View, shotWidth: Int, shotHeight: Int): Bitmap? {
        // 记得随时进行回收
        var target: Bitmap? = null
        try {
            // 只有4.2以上才开放这个API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and above, the bitmap takes its density from the view's display
                // metrics.
                target = Bitmap.createBitmap(view.context.resources.displayMetrics, shotWidth, shotHeight, DEF_QUALITY)
            } else {
                target = Bitmap.createBitmap(shotWidth, shotHeight, DEF_QUALITY)
            }
        } catch (e: OutOfMemoryError) {
            // Out of memory yields null, and tryShotView then returns a null shot.
            BdpLogger.e(TAG, "OOM", e)
        }
        return target
    }

    /**
     * 空白检测结果
     *
     * @param success 是否成功
     * @param isBlank 是否检测到了空白
     */
    class DetectResult(
        @JvmField val success: Boolean = false,
        @JvmField val isBlank: Boolean = false,
        @JvmField val tr: Throwable? = null
    ) {
        // 检测耗时，截屏 + 算法检测
        var duration = 0L
        override fun toString(): String {
            return "DetectResult(success=$success, isBlank=$isBlank, tr=$tr, duration=$duration)";
        }
    }

    /**
     * 白屏回调
     */
    interface OnBlankDetectListener {
        /**
         * This runs on the main thread for early failures and on a pool thread after a check, so
         * implementations must handle both.
         */
        fun onResult(result: DetectResult)
    }

    @JvmStatic
    fun detectBlankView(
        subOverlayViews: List<View>,
        view: View,
        listener: OnBlankDetectListener
    ) {

        // view必须在ui线程进行，所以这里保证一下
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BdpLogger.d(TAG, "current thread is not main thread")
            listener.onResult(DetectResult(false, false, RuntimeException("must detect in ui thread")))
            return
        }

        val totalWidth = view.width
        val totalHeight = view.height

        // A view that is not laid out yet has zero size and cannot be drawn.
        if (totalWidth <= 0 || totalHeight <= 0) {
            BdpLogger.d(TAG, "width and height must be > 0 width:$totalWidth height:$totalHeight")
            listener.onResult(
                DetectResult(
                    false, false,
                    RuntimeException("width and height must be > 0 width:$totalWidth height:$totalHeight")
                )
            )
            return
        }

        // The duration covers the shot, the copy, the wait in the pool and the pixel check.
        val startTs = SystemClock.elapsedRealtime()


        // The copy is needed because the shot is the shared cache, which a later call on the main
        // thread may erase, redraw or recycle while the pool thread is still reading it.
        val target = tryShotView(subOverlayViews, view)?.let { it.copy(DEF_QUALITY, false) }
        if (target == null) {
            BdpLogger.d(TAG, "view shot is null")
            listener.onResult(DetectResult(false, false, RuntimeException("view shot is null")).also {
                it.duration = SystemClock.elapsedRealtime() - startTs
            })
            return
        }

        // Only the copy crosses to the worker. Here success=true means the check ran, and isBlank
        // carries the answer, which is false if checkBlank threw.
        BdpPool.execute(BdpTask.TaskType.CPU, {
            // 算法检测比较耗时，放到线程池进行
            val isBlank = checkBlank(target)
            listener.onResult(DetectResult(true, isBlank).also {
                it.duration = SystemClock.elapsedRealtime() - startTs
            })
        })
    }
}
