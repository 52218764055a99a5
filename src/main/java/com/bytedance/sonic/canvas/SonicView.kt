/*
 * Binds an Android view's surface lifecycle and touch input to a native view handle. SonicView
 * forwards everything to a private listener that holds the handle and the current surface under
 * its own lock. The surface and the handle can arrive in either order, and whichever comes second
 * triggers nativeSurfaceCreated. A handle of zero means the view is not attached or is already
 * released, and in that state the surface callbacks, size callbacks and touch forwarding skip
 * native calls.
 */
package com.bytedance.sonic.canvas

import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.bytedance.sonic.canvas.surface.SurfaceProvider
import com.bytedance.sonic.canvas.surface.TextureSurfaceProvider
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A view whose surface and touch input are forwarded to a native canvas view.
 */
class SonicView private constructor(
  val view: View,
  provider: SurfaceProvider,
  touchEnabled: Boolean,
) {

  companion object SonicViewFactory {
    fun create(textureView: TextureView, touchEnabled: Boolean): SonicView =
      SonicView(textureView, TextureSurfaceProvider(textureView), touchEnabled)
  }

  private val listener =
    TouchSurfaceListener(this, provider, touchEnabled)

  /**
   * Asks native code for the id of the attached handle and renders it as decimal text.
   */
  val id: String
    get() = nativeGetId(listener.nativeHandle).toString()

  val nativeHandle: Long
    get() = listener.nativeHandle

  fun setNativeHandle(nativeHandle: Long) {
    listener.attachNativeHandle(nativeHandle)
  }

  /**
   * Destroys the native counterpart of this view.
   */
  fun release() {
    listener.release()
  }

  fun onTouch(view: View, motionEvent: MotionEvent) {
    listener.onTouch(view, motionEvent)
  }

  private class TouchSurfaceListener(
    private val owner: SonicView,
    private val holder: SurfaceProvider,
    private val touchEnabled: Boolean
  ) : View.OnTouchListener, SurfaceProvider.SurfaceCallback {

    var nativeHandle: Long = 0

    private var surface: Surface? = null

    /**
     * Captures a surface that may already exist before any callback fires.
     */
    init {
      surface = holder.getSurface()
      holder.setCallback(this)

      if (touchEnabled) {
        owner.view.isClickable = true
        owner.view.setOnTouchListener(this)
      }
    }

    @Synchronized
    fun release() {
      owner.nativeDestroy(nativeHandle)
      nativeHandle = 0
    }

    @Synchronized
    fun attachNativeHandle(nativeHandle: Long) {
      this.nativeHandle = nativeHandle

      // A surface obtained earlier is reported at once, because its availability callback found no
      // handle when it ran.
      surface?.let {
        owner.nativeSurfaceCreated(nativeHandle, it)
      }
    }

    @Synchronized
    override fun onSurfaceAvailable(provider: SurfaceProvider) {
      val newSurface = provider.getSurface()
      if (newSurface != null && nativeHandle != 0L) {
        owner.nativeSurfaceCreated(nativeHandle, newSurface)
      }

      // Stored even when no handle is attached yet, so a later attach can report it.
      surface = newSurface
    }

    @Synchronized
    override fun onSurfaceDestroyed(provider: SurfaceProvider) {
      surface = null

      if (nativeHandle != 0L) {
        owner.nativeSurfaceDestroyed(nativeHandle)
      }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {

      if (touchEnabled && event.action == MotionEvent.ACTION_DOWN) {
        // Stops parent views, such as a scrolling container, from intercepting the rest of this
        // gesture.
        v.parent.requestDisallowInterceptTouchEvent(true)
      }
      synchronized(this) {
        if (nativeHandle != 0L) {

          // At most 5 pointers, 20 bytes each: id, x/y in dp, raw screen x/y.
          val index = event.actionIndex
          // Pointers beyond the fifth are consumed without reaching native code, so with seven
          // pointers only indices 0 to 4 are encoded, giving a 100-byte buffer.
          if (index >= 5) {
            return true
          }
          val count = event.pointerCount.coerceAtMost(5)
          val buffer =
            ByteBuffer
              .allocateDirect(count * 20)
              .order(ByteOrder.nativeOrder())
          // Offset between screen and view coordinates, taken from the primary pointer and applied
          // to all pointers: a view at screen x 100 touched at local x 40 gives raw x 140 and dx
          // 100.
          val dx = event.rawX - event.x
          val dy = event.rawY - event.y

          for (i in 0 until count) {
            buffer.putInt(event.getPointerId(i))

            val x = event.getX(i)
            val y = event.getY(i)

            // Local pixels become dp, so 40 px at density 2.0 gives 20.
            buffer.putFloat(x / getDisplayDensity())
            buffer.putFloat(y / getDisplayDensity())

            buffer.putFloat(x + dx)
            buffer.putFloat(y + dy)
          }

          val action = event.actionMasked
          if (action == MotionEvent.ACTION_CANCEL) {
            // A cancel is sent once per encoded pointer, from the highest index down to 0.
            for (i in count - 1 downTo 0) {
              owner.nativeOnTouch(nativeHandle, action, count, i, buffer)
            }
          } else {
            owner.nativeOnTouch(nativeHandle, action, count, index, buffer)
          }
        }
      }
      // Always consumes the event.
      return true
    }

    @Synchronized
    override fun onSurfaceSizeChanged(provider: SurfaceProvider, width: Int, height: Int) {
      if (nativeHandle != 0L) {
        owner.nativeSurfaceChanged(nativeHandle, width, height)
      }
    }
  }

  private external fun nativeGetId(handle: Long): Long

  private external fun nativeDestroy(handle: Long)

  private external fun nativeSurfaceCreated(handle: Long, surface: Surface)

  private external fun nativeSurfaceChanged(handle: Long, width: Int, height: Int)

  private external fun nativeSurfaceDestroyed(handle: Long)

  private external fun nativeOnTouch(
    handle: Long,
    action: Int,
    touchCount: Int,
    index: Int,
    buffer: ByteBuffer
  )
}
