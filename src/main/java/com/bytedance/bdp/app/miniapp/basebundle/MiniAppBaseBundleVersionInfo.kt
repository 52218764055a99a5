/*
 * Builds version descriptors from either a packed integer or a dotted string. Both paths derive
 * the four-part string, the external string made of the first three parts, and the part array from
 * the same numbers. The integer packs two decimal digits for each of the last three parts.
 */
package com.bytedance.bdp.app.miniapp.basebundle

class MiniAppBaseBundleVersionInfo private constructor(
    val updateVersionInt: Int,
    val updateVersionStr: String,

    // 格式化过的外部版本号（前三段）
    val externalVersionStr: String,

    // eg. ["1","8","2","3"]
    val versionStrParts: Array<String>) {

    companion object {
        fun create(versionInt: Int): MiniAppBaseBundleVersionInfo {
            if (versionInt >= 1000000) {
                val parts = listOf(
                        versionInt / 1_000_000,
                        versionInt / 10_000 % 100,
                        versionInt / 100 % 100,
                        versionInt % 100
                ).map(Int::toString).toTypedArray()

                val updateVersionStr = "${parts[0]}.${parts[1]}.${parts[2]}.${parts[3]}"
                val externalVersionStr = "${parts[0]}.${parts[1]}.${parts[2]}"
                return MiniAppBaseBundleVersionInfo(versionInt, updateVersionStr, externalVersionStr, parts)
            } else {
                throw IllegalArgumentException("Illegal versionInt: $versionInt")
            }
        }

        fun create(fourPartVersionStr: String): MiniAppBaseBundleVersionInfo {
            val parts = fourPartVersionStr.split('.')

            when(parts.size) {
                1 -> {
                    return create(parts[0].toInt())
                }
                4 -> {
                    val intParts = parts.map(String::toInt)
                    val versionInt = intParts[0] * 1_000_000 + intParts[1] * 10_000 + intParts[2] * 100 + intParts[3]

                    val stringParts = intParts.map(Int::toString).toTypedArray()
                    val updateVersionStr = "${intParts[0]}.${intParts[1]}.${intParts[2]}.${intParts[3]}"
                    val externalVersionStr = "${intParts[0]}.${intParts[1]}.${intParts[2]}"
                    return MiniAppBaseBundleVersionInfo(versionInt, updateVersionStr, externalVersionStr, stringParts)
                }
                else -> {
                    throw IllegalArgumentException("Illegal versionStr: $fourPartVersionStr")
                }
            }
        }
    }
}
