/*
 * Defines eight ordered WebView loading stages, each a Status with a level from 0 to 7, a
 * timestamp of -1 until set, and an optional suspended PuppetValue. Stages are compared by level,
 * so a current stage can be tested against any named one. A value parked in suspend can be resumed
 * with an error and cleared.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.chain.PuppetValue
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class WebViewStatus {
  @JvmField
  val htmlLoading: Status = Status(level = 0, "loading page-frame.html")

  @JvmField
  val htmlReady: Status = Status(level = 1, "page-frame.html ready")

  @JvmField
  val v8PipeSetting: Status = Status(level = 2, "setting webId")

  @JvmField
  val v8PipeReady: Status = Status(level = 3, "webId ready")

  @JvmField
  val pageFrameLoading: Status = Status(level = 4, "loading page_frame.js")

  @JvmField
  val pageFrameReady: Status = Status(level = 5, "page_frame.js ready")

  @JvmField
  val pathFrameLoading: Status = Status(level = 6, "loading path_frame.js")

  @JvmField
  val pathFrameReady: Status = Status(level = 7, "path_frame.js ready")

  class Status {
    @JvmField
    val level: Int

    @JvmField
    val name: String

    @JvmField
    var timestamp: Long

    @JvmField
    var suspend: PuppetValue<ErrorCodeEvent?>? = null

    constructor(level: Int, name: String) {
      this.timestamp = -1
      this.level = level
      this.name = name
    }

    // Compares levels only, so two Status objects with equal levels compare as 0 whatever their
    // names; htmlReady against pathFrameLoading is negative.
    operator fun compareTo(status: Status): Int {
      val patchRes: PatchProxyResult =
          PatchProxy.proxy(
              arrayOf<Any>(status),
              this,
              changeQuickRedirect,
          false,
          78633
      )
      return if (patchRes.isSupported) {
        patchRes.result as Int
      } else {
        level.compareTo(status.level)
      }
    }

    override fun toString(): String {
      return name
    }

    companion object {
      @JvmField
      var changeQuickRedirect: ChangeQuickRedirect? =
          null
    }
  }

  /**
   * Drops every stage's suspended value but keeps the timestamps, so earlier times survive a
   * reset.
   */
  fun reset() {
    this.htmlLoading.suspend = null

    this.htmlReady.suspend = null

    this.v8PipeSetting.suspend = null

    this.v8PipeReady.suspend = null

    this.pageFrameLoading.suspend = null

    this.pageFrameReady.suspend = null

    this.pathFrameLoading.suspend = null

    this.pathFrameReady.suspend = null
  }
}
