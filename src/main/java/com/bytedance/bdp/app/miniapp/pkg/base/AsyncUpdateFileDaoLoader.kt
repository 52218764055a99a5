/*
 * First step of a confirmed update. It builds a file DAO for the new meta info, stores it in the
 * shared reference, and returns that meta's package list.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.appbase.chain.Flow
import kotlin.jvm.internal.Ref

internal class AsyncUpdateFileDaoLoader(
  val parent: AsyncUpdateMetaLambda,
  val newMetaInfo: MiniAppMetaInfo,
  val fileDao: Ref.ObjectRef<MiniAppFileDao?>
) : (Flow, Any?) -> List<MiniAppPkgInfo> {

  override fun invoke(flow: Flow, input: Any?): List<MiniAppPkgInfo> {
    val dao = MiniAppFileDao(parent.context, newMetaInfo)
    // This must be set before AsyncUpdatePkgDownloader runs, because the downloader reads it with
    // a non-null assertion.
    fileDao.element = dao
    return dao.metaInfo.pkgList
  }
}
