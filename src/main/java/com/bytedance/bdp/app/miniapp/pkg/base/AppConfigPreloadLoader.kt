/*
 * Chain step that stores the file DAO it receives in the shared reference, then loads the app
 * config for the given page URL from that DAO.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.tt.miniapp.AppConfig
import kotlin.jvm.internal.Ref

internal class AppConfigPreloadLoader(
  val fd: Ref.ObjectRef<MiniAppFileDao?>,
  val pageUrl: String) : (Flow, MiniAppFileDao) -> Chain<AppConfig> {
  override fun invoke(flow: Flow, dao: MiniAppFileDao): Chain<AppConfig> {
    fd.element = dao
    return dao.loadAppConfig(pageUrl)
  }
}
