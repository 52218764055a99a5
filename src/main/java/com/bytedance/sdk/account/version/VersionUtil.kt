/*
 * Orders two version strings by wrapping each, from a start index, in a VersionPart and letting
 * compareWith decide. The two-argument form starts both strings at index 0. Each form first offers
 * the call to a hot patch and returns the patch's result when it is supported.
 */
package com.bytedance.sdk.account.version

object VersionUtil {
    @JvmField
    var quickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

    @JvmStatic
    fun compareVersions(version1: String?, version2: String?): Int {
        com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(version1, version2) as Array<Any?>, null, com.bytedance.sdk.account.version.VersionUtil.quickRedirect, true, 36296).let { patchProxy ->
            if (patchProxy.isSupported) return patchProxy.result as Int
        }
        // Index 0 on both sides means the whole of each string is compared.
        return compareVersions(
            version1,
            0,
            version2,
            0
        )
    }

    @JvmStatic
    fun compareVersions(version1: String?, start1: Int, version2: String?, start2: Int): Int {
        com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(version1, start1, version2, start2) as Array<Any?>, null, com.bytedance.sdk.account.version.VersionUtil.quickRedirect, true, 36297).let { patchProxy ->
            if (patchProxy.isSupported) return patchProxy.result as Int
        }
        val part1 = com.bytedance.sdk.account.version.VersionPart(version1, start1)
        val part2 = com.bytedance.sdk.account.version.VersionPart(version2, start2)
        // The sign and size of the result come only from VersionPart.compareWith.
        return part1.compareWith(part2)
    }
}
