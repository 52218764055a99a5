/*
 * Describes a resource request whose equality, hash and text depend only on resTag; the other
 * fields keep their declared defaults.
 */
package com.bytedance.resource.fetch

class RequestParams(private val resTag: String = "") {

    /**
     * A fixed list of three pipeline types, in Gecko, builtin, CDN order.
     */
    val sources: List<PipelineType> = listOf(
            PipelineType.GECKO,
            PipelineType.BUILTIN,
            PipelineType.CDN
    )

    val bundleName: String = ""

    val env: SourceType = SourceType.CLIENT

    val channel: String? = null

    val version: String? = null

    val forceUpdate: Boolean = false

    var enabled: Boolean = false

    val preload: Boolean = false

    val offline: Boolean = false

    val strict: Boolean = false

    val cached: Boolean = false

    val priority: Int = 0

    val retry: Boolean? = null

    val debug: Boolean? = null

    val tag: String = ""

    /**
     * Created on first access; its entries do not affect equals or hashCode.
     */
    val extras: Map<String, Any> by lazy {
        LinkedHashMap<String, Any>()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestParams) return false

        // Two instances with the same resTag are equal even if enabled or extras differ.
        return resTag == other.resTag
    }

    override fun hashCode(): Int {
        return resTag.hashCode()
    }

    override fun toString(): String {
        return "RequestParams(resTag=$resTag)"
    }
}
