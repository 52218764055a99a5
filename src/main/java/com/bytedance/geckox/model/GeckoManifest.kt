/*
 * Maps each file key in a manifest to its expected MD5 entry.
 */
package com.bytedance.geckox.model

data class GeckoManifest(
    val files: Map<String, GeckoMd5Check>
)
