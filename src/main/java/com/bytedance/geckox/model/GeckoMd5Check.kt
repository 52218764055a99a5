/*
 * Wraps the MD5 string that a manifest records for one file.
 */
package com.bytedance.geckox.model

data class GeckoMd5Check(
    val md5: String
)
