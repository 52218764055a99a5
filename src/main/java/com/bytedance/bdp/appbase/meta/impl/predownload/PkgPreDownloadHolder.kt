/*
 * One shared holder for a pre-download service reference, which stays null until some caller
 * assigns it.
 */
package com.bytedance.bdp.appbase.meta.impl.predownload

import com.bytedance.bdp.appbase.meta.bdpservice.BdpPreDownloadAppService

class PkgPreDownloadHolder private constructor()  {
  var pkgPreDownloadManager: BdpPreDownloadAppService? = null

  companion object {
    val instance = PkgPreDownloadHolder()
  }
}
