/*
 * Bundles the inputs of one package request with its mutable run state and result: status starts
 * as pending and may be set to stop, failed or success, while the error code, destination file,
 * HTTP status, message and download URL are filled in as the request runs.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapphost.util.TimeMeter
import java.io.File

class PkgRequestContext(
    val schemaInfo: SchemaInfo,
    val metaInfo: MetaInfo,
    val packageConfig: PackageConfig
) {
    val appId: String = schemaInfo.appId
    val versionCode: Long = metaInfo.versionCode

    // runtime vars
    val timeMeter = TimeMeter()

    /**
     * Volatile so that a status written on one thread is seen by readers on other threads.
     */
    @Volatile
    var status = STATUS_PENDING

    var isNetDownload = false

    // result
    var code: ErrorCode? = null
    var destFile: File? = null
    var httpStatusCode: Int = -1
    var msg: String = ""

    var downloadUrl: String = ""

    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_STOP = 1
        const val STATUS_FAILED = 2
        const val STATUS_SUCCESS = 3
    }
}
