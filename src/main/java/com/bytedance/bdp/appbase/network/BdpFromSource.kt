/*
 * Lists request source tags, each mapped to a string, and looks a tag up by that string. The
 * lookup first asks PatchProxy and returns its result when the proxy reports support; otherwise it
 * scans every entry, ignoring case.
 */
package com.bytedance.bdp.appbase.network

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class BdpFromSource(val from: String) {
    bdp("bdp"),
    prefetch("prefetch"),
    cp("cp"),
    inner_bundle("inner"),
    download("download"),
    sentry("sentry"),
    stream("stream"),
    image("image"),
    settings("settings"),
    upload("upload"),
    ad("ad"),
    shortcut("shortcut"),
    loader("loader"),
    locate("locate"),
    dns("dns"),
    permission("permission"),
    platform("platform"),
    opendata("opendata"),
    launch("launch"),
    plugin("plugin"),
    netbus("netbus"),
    test("test"),
    lynx("lynx"),
    empty("empty");

    /**
     * Lookup matches the from string, not the constant name. For example, from("INNER") gives
     * inner_bundle, while from("inner_bundle") gives null because no tag string equals it. The
     * scan does not use the receiver, so any entry can serve as one.
     */
    fun from(name: String): BdpFromSource? {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(name), this, changeQuickRedirect, false, 12717)
        if (patchProxy.isSupported) {
            return patchProxy.result as BdpFromSource?
        }
        val sources = values()
        val length = sources.size
        for (index in 0 until length) {
            val source = sources[index]
            if (source.from.equals(name, ignoreCase = true)) {
                return source
            }
        }
        return null
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
