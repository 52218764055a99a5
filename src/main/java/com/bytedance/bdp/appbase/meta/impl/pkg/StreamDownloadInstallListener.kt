/*
 * Callback contract through which a streamed package download and install reports its header info,
 * progress, success, stop or failure.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgInfo
import com.bytedance.bdp.bdpbase.annotation.AnyProcess

interface StreamDownloadInstallListener {

    @AnyProcess
    fun onHeaderInfoSuccess(packageConfig: PackageConfig, pkgInfo: TTAPkgInfo)

    @AnyProcess
    fun onDownloadingProgress(percent: Int)

    fun onDownloadSuccess(downloadSize: Int, totalSize: Int)

    @AnyProcess
    fun onStop()

    @AnyProcess
    fun onFail(errorCode: ErrorCode, errorMsg: String?)
}
