/*
 * Describes one downloadable package from its meta JSON entry: checksum, download paths, an
 * independent flag, and whether it is the main package. Every value except isMain is parsed lazily
 * and cached, so malformed fields throw ErrorCodeEvent from the getter, not from the constructor.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.tt.miniapp.manager.PreConnectCDNManager
import org.json.JSONObject

class MiniAppPkgInfo(val data: JSONObject, val root: String, val encryKey: String, val encryIV: String) {
    private val md5Lazy = lazy {
        val md5 = data.optString("md5").takeIf { it.isNotEmpty() }
        // Decrypts the md5 only when both key and IV are non-empty; otherwise the stored string is
        // used as is. A missing or empty md5 and a failed decryption both throw.
        if (md5 != null && encryKey.isNotEmpty() && encryIV.isNotEmpty()) {
            val decryMD5 = SafetyUtil.AESDecrypt(encryKey, encryIV, md5)
                ?: throw ErrorCodeEvent(
                    ErrorCode.META.PARSE_ERROR,
                    "originMd5:$md5,AESDecrypt md5 null"
                )
            decryMD5
        } else {
            md5
        } ?: throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, "pkgInfo md5 is null")
    }
    private val pathsLazy = lazy {
        // A missing path array throws, but an empty one yields an empty list.
        val pathArray = data.optJSONArray("path")
            ?: throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, "pathArray is empty")
        val paths = ArrayList<String>()
        for (i in 0 until pathArray.length()) {
            paths.add(pathArray.getString(i))
        }
        paths
    }
    private val isIndependentLazy = lazy {
        data.optBoolean("independent")
    }

    private val sortPathsLazy = lazy {
        val list = paths
        // Leaves the ordering to PreConnectCDNManager.sortUrls on the parsed path list; the result
        // is cached after the first read.
        PreConnectCDNManager.sortUrls(list)
    }

    /**
     * Computed eagerly from root; true for the fallback main package and for any packages entry
     * keyed __APP__.
     */
    val isMain: Boolean = TextUtils.equals(root, MiniAppMetaInfo.MAIN_PKG_ROOT_NAME)

    val md5: String
        get() = md5Lazy.value

    val paths: MutableList<String>
        get() = pathsLazy.value

    val sortPaths : List<String>
        get() = sortPathsLazy.value

    val isIndependent: Boolean
        get() = isIndependentLazy.value
}
