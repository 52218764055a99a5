/*
 * Owns one native canvas instance per app and drives it from frame callbacks. onInit must run
 * first: it loads the native library, creates the instance from the app's native handle and screen
 * density, and registers for frames. addView and removeView then attach SonicViews to that
 * instance and keep them in a list, so that onDestroy can detach and release each one before
 * finishing the instance.
 */
package com.bytedance.sonic.canvas

import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.base.service.SonicService
import com.bytedance.sonic.base.service.frame.FrameService

class SonicCanvasService : SonicService, FrameService.FrameCallback {

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onDestroy() {
    super.onDestroy()

    // Unregisters first so that no frame reaches the instance while it is being finished.
    mFrameService.removeFrameCallback(this)

    mCanvases.forEach {
      nativeRemoveView(nativeInstance, it.nativeHandle)

      it.release()
    }
    mCanvases.clear()

    nativeFinish(nativeInstance)
    // A zero field marks the instance as gone.
    nativeInstance = 0
  }

  override fun onFrame(frameTimeNanos: Long) {
    nativeOnFrame(nativeInstance)
  }

  override fun onInit(sonicApp: SonicApp) {
    super.onInit(sonicApp)

    ensureLoaded()
    val density = sonicApp.getContext().resources.displayMetrics.density
    nativeInstance = nativeCreateInstance(sonicApp.getNativeHandle(), density)
    mCanvases = mutableListOf()
    mFrameService = sonicApp.getService<FrameService>(FrameService::class.java)
    mFrameService.addFrameCallback(this)
  }

  companion object {

    @JvmStatic
    private fun setFPS(app: SonicApp, targetFps: Int) {
      app
        .getService<FrameService>(FrameService::class.java)
        .setFrameRate(targetFps)
    }
  }

  private external fun nativeCreateInstance(appHandle: Long, density: Float): Long
  private external fun nativeFinish(instance: Long)
  private external fun nativeOnFrame(instance: Long)
  private external fun nativeCreateView(instance: Long): Long
  private external fun nativeRemoveView(instance: Long, viewHandle: Long)

  private var nativeInstance: Long = 0

  private lateinit var mCanvases: MutableList<SonicView>
  private lateinit var mFrameService: FrameService

  /**
   * Fails if called before onInit, because the list is not yet initialized.
   */
  fun addView(view: SonicView) {
    view.setNativeHandle(nativeCreateView(nativeInstance))
    mCanvases.add(view)
  }

  fun removeView(view: SonicView) {
    // Matched by equality, and a view that was never added is ignored.
    val canvas = mCanvases.find { it == view }
    canvas?.let {
      mCanvases.remove(it)
      nativeRemoveView(nativeInstance, it.nativeHandle)
      it.release()
    }
  }
}
