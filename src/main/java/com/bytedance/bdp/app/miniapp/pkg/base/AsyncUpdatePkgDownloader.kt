/*
 * Per-package step of the update chain. It skips a package whose file already exists; otherwise it
 * waits for the package reader's decoder to finish and turns any reader error into a logged
 * ErrorCodeEvent.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import kotlin.jvm.internal.Ref

internal class AsyncUpdatePkgDownloader(
  val fileDao: Ref.ObjectRef<MiniAppFileDao?>) : (Flow, MiniAppPkgInfo) -> Unit? {

  override fun invoke(flow: Flow, pkgInfo: MiniAppPkgInfo): Unit? {
    // Relies on AsyncUpdateFileDaoLoader having filled the reference earlier in the chain; a null
    // here throws.
    val dao = fileDao.element!!
    // Package already present, nothing to download
    if (dao.getPkgFile(pkgInfo).exists()) {
      return Unit
    }
    val reader = MiniAppFileManager.getReader(dao, pkgInfo)
    reader.waitDecoderFinish().getOrNull()
    // No error after decoding counts as success, and the step returns null rather than Unit.
    val errorException = reader.errorException ?: return null
    val appId = dao.metaInfo.appId
    val e: Throwable = errorException
    val message = "refreshPkg appId:" + appId + " error:" + Log.getStackTraceString(e)
    BdpLogger.e("important_key_log", message)
    throw ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, message, e)
  }
}
