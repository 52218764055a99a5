/*
 * Reports stat information for one file named by a request path and returns it as JSON inside a
 * StatFileEntity result. The handle method first checks that the path is non-empty and that a
 * scheme path passes PathUtil's legality test. It then checks that PathService allows reading the
 * mapped file and that the file exists, and only then asks Stats for the data. Each failed check
 * returns its own ResultType, so Stats is reached only for a readable, existing path.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.StatFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.msg.file.Stats

import java.io.File

object CommandStatHandler {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "CommandStatHandler"


    /**
     * 获取文件相关的stat信息
     */
    @JvmStatic
    fun handle(context: BdpAppContext, request: StatFileEntity.Request): StatFileEntity.Result {
        // A supported redirect result replaces this method's own logic entirely, including every
        // path check.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, request),
            null,
            changeQuickRedirect,
            true,
            69838
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as StatFileEntity.Result
        }
        val tempFilePath = request.path
        if (TextUtils.isEmpty(tempFilePath)) {
            return StatFileEntity.Result(ResultType.PARAM_ERROR)
        }
        val service: PathService = context.getService(PathService::class.java)

        //先判断逻辑路径合法性
        if (tempFilePath.startsWith("ttfile://")) {
            if (!PathUtil.isLegalTTFilePath(tempFilePath)) {
                return StatFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
            }
        }

        val statFile: File = File(service.toRealPath(tempFilePath))

        //判断是否有读取操作的权限
        if (!service.isReadable(statFile)) {
            return StatFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        // Directories are not rejected here, so an existing directory also reaches Stats.
        if (!statFile.exists()) {
            return StatFileEntity.Result(ResultType.NO_SUCH_FILE)
        }

        try {
            // A null from Stats becomes FAIL with no throwable, while an exception becomes FAIL
            // with the throwable attached so the caller can see the cause.
            val stats: Stats? = Stats.getFileStats(statFile.absolutePath)
            if (stats != null) {
                return StatFileEntity.Result(ResultType.SUCCESS, stats.toJson())
            }
            return StatFileEntity.Result(ResultType.FAIL)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            val result = StatFileEntity.Result(ResultType.FAIL)
            result.throwable = e
            return result
        }
    }
}
