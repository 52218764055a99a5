/*
 * Sends robot audit requests for mini-app page paths: the public entry points check an app id and
 * path(s), wrap them in a PathsPost and pass it to the private requestRobotAudit, which runs the
 * inherited request on an IO thread and starts it. Non-200 responses and thrown errors are only
 * logged, and callers get no result back. shouldRequestRobotAudit lets callers decide by version
 * type whether to send at all.
 */
package com.tt.miniapp.manager.netapi.impl

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.network.request.MsgResult
import com.bytedance.bdp.network.request.PathsPost
import com.bytedance.bdp.network.request.PathsPostValidator
import com.bytedance.bdp.network.request.RobotAuditRequester
import java.util.ArrayList

object RobotAuditPathRequest : RobotAuditRequester() {
    private var TAG = "RobotAuditPathRequest"

    enum class Origin {
        mobile
    }

    private fun requestRobotAudit(bm1: PathsPost) {
        val validator = PathsPostValidator(bm1)
        super.requestRobotAudit(validator)
            .runOnIO()
            .map { _: Flow, msgResult: NetResult<MsgResult> ->
                msgResult.data?.let {
                    // A response code other than 200 is logged with its msgData; a response with
                    // null data is skipped without logging.
                    if (it.code != 200L) {
                        BdpLogger.e(TAG, it.msgData)
                    }
                }
                // The chain yields no value, so nothing is passed on after a response.
                null
            }.catchJava(Throwable::class.java,
                // 出现异常,快速失败(不重试|不上抛)
                ICnCall<Throwable, Nothing?> { throwable: Throwable?, _: Flow? ->
                    BdpLogger.e(TAG, throwable?.message)
                    null
                }
            ).start()
    }

    @JvmStatic
    fun shouldRequestRobotAudit(type: SchemaInfo.VersionType): Boolean {
        // Only latest, audit and preview return true; every other version type returns false.
        if (SchemaInfo.VersionType.latest == type ||
            SchemaInfo.VersionType.audit == type ||
            SchemaInfo.VersionType.preview == type
        ) {
            return true
        }
        return false
    }

    @JvmStatic
    fun requestRobotAudit(appId: String?, path: String?) {
        // A null or empty appId or path only logs the error; otherwise the single path becomes a
        // one-element list sent with origin mobile.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(path)) {
            val pathlist = ArrayList<String>()
            pathlist.add(path!!)
            val bm1 = PathsPost(appId!!, pathlist, Origin.mobile.name)
            requestRobotAudit(bm1)
        } else {
            BdpLogger.e(TAG, "appId or paths is empty")
        }
    }

    @JvmStatic
    fun requestRobotAudit(appId: String?, paths: List<String>?, origin: Origin?) {
        // Unlike the single-path overload, the origin comes from the caller, and a null origin or
        // an empty list also ends in the log only.
        if (!TextUtils.isEmpty(appId) && paths != null && !paths.isEmpty() && origin != null) {
            val bm1 = PathsPost(appId!!, paths, origin.name)
            requestRobotAudit(bm1)
        } else {
            BdpLogger.e(TAG, "appId or paths is empty")
        }
    }

}
