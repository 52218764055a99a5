/*
 * Names the four app directories that path lookups resolve; value is the label used when a
 * directory is reported missing.
 */
package com.tt.miniapp.base.path

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class DirType(val value: String) {
    /**
     * 文件各子目录
     */
    DIR_TEMP("dirTemp"),
    DIR_USER("dirUser"),
    DIR_CODE_ROOT("dirCodeRoot"),
    DIR_SDCARD_ROOT("dirSdCardRoot");

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
