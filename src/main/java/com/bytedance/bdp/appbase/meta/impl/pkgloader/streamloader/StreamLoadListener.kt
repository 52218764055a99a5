/*
 * Callbacks through which a sub-package load reports its course: start, retry, error, success, the
 * decoded package header and read progress. Every method receives the PackageConfig being loaded,
 * so one listener can follow several packages at once. Three of the methods carry @AnyProcess.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader

import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgInfo
import com.bytedance.bdp.bdpbase.annotation.AnyProcess
import java.io.File

interface StreamLoadListener {
    fun onSubPkgLoadStart(
        packageConfig: PackageConfig,
        isRetry: Boolean,
        toFile: File,
        source: String
    )

    @AnyProcess
    fun onStreamLoadError(
        packageConfig: PackageConfig,
        isRetry: Boolean,
        stage: String,
        errorCode: ErrorCode,
        source: String
    )

    /**
     * lastErrorCode, stageId and stage describe the failure that came before this retry.
     */
    fun onSubPkgLoadRetry(
        packageConfig: PackageConfig,
        lastErrorCode: ErrorCode,
        stageId: String,
        stage: String,
        source: String
    )

    fun onSubPkgLoadSuccess(
        packageConfig: PackageConfig,
        file: File,
        isLocal: Boolean,
        source: String,
        duration: Long
    )

    @AnyProcess
    fun onSubPkgLoadHeader(packageConfig: PackageConfig, info: TTAPkgInfo)

    /**
     * total and read are Long byte counts, while info is an Int.
     */
    @AnyProcess
    fun onSubPkgLoadProgress(packageConfig: PackageConfig, info: Int, total: Long, read: Long)
}
