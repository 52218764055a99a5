/*
 * Lists where a resource came from, including an in-memory source.
 */
package com.bytedance.resource.fetch

enum class ResourceFrom {
    GECKO, BUILTIN, CDN, MEMORY
}
