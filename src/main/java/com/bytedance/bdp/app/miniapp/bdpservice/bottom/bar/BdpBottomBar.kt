/*
 * A FrameLayout base class for the bottom action bar of a mini-app container page. Subclasses
 * build their content in onCreateView, and create() mounts that view so it fills the bar. The
 * other hooks do nothing by default.
 */
package com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bytedance.bdp.appbase.context.BdpAppContext

/**
 * 小程序容器子view底部操作栏
 */
public open class BdpBottomBar(
  val appContext: BdpAppContext,
  context: Context,
  val pageUrl: String,
  val gid: Long,
  val tag: String
) : FrameLayout(context) {
  /**
   * Empty string when the app info carries no scheme info.
   */
  val schema = appContext.appInfo.schemeInfo?.toSchema() ?: ""
  public open fun resume() {

  }

  public open fun destroy() {
  }

  public open fun onBackPressed(): Boolean {
    return false
  }


  public open fun onCreateView(): View? {
    return null
  }

  public open fun getContentViewBottomMargin(): Int {
    return 0
  }

  /**
   * Returns false and adds nothing when onCreateView yields null, so callers learn whether a bar
   * was actually built.
   */
  fun create(): Boolean {
    val view = onCreateView()
    val created = view != null
    if (created) {
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    return created
  }

  companion object {
    @kotlin.jvm.JvmField
    public val KEY_GROUP_ID_P: String = "article_gid"
    @kotlin.jvm.JvmField
    public val KEY_GROUP_ID_S: String = "group_id"
  }
}
