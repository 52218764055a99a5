/*
 * Stores an ordered list of name/value header pairs in which a name may repeat, and offers
 * case-insensitive lookups plus conversion to JSONObject and Map. Instances come only from
 * Builder. Builder edits its own mutable list and passes a copy to the private constructor in
 * build(), so later Builder calls do not change an object already built. Nearly every method first
 * calls PatchProxy.proxy with changeQuickRedirect and a fixed id. It returns that result when
 * isSupported is true and runs the local body otherwise. Most lookups go through getHeaderList,
 * which matches names ignoring case.
 */
package com.bytedance.bdp.serviceapi.defaults.network

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject
import java.util.Locale

/**
 * key/value 均为 String 的 Header 列表。
 */
class BdpNetHeaders private constructor(private val headers: List<Header>) {

    /**
     * Returns the backing list, the snapshot made by Builder.build(), typed as a read-only List.
     */
    val headerList: List<Header>
        get() = headers

    /**
     * Values of every header named Cookie in any letter case, one entry per header, in stored
     * order.
     */
    val cookies: MutableList<String>
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18188)
            if (result.isSupported) {
                return result.result as MutableList<String>
            } else {
                return getHeaderList("Cookie")
            }
        }

    /**
     * Matches both cookie-setting names ignoring case, so Set-Cookie and set-cookie2 are both
     * kept, while a plain Cookie header is not.
     */
    val setCookies: List<String>
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18186)
            if (result.isSupported) {
                return result.result as List<String>
            } else {
                return headerList.filter {
                    it.name.equals(SET_COOKIE_2, true) ||
                            it.name.equals(SET_COOKIE, true)

                }.map {
                    return@map it.value
                }.toMutableList()
            }
        }

    /**
     * Counts pairs, not distinct names, so two Accept headers count as two.
     */
    fun size(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18195)
        if (result.isSupported) {
            return result.result as Int
        } else {
            return headers.size
        }
    }

    /**
     * Prints the list through Header.toString, for example [A: 1, B: 2].
     */
    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18196)
        if (result.isSupported) {
            return result.result as String
        } else {
            return headers.toString()
        }
    }

    val contentLength: Long
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18198)
            if (result.isSupported) {
                return result.result as Long
            } else {
                // Starts at -1. A missing Content-Length header, or a value that toLong rejects
                // such as "12a", leaves it at -1 because the exception is caught.
                var length = -1L
                try {
                    length = firstHeaderString("Content-Length")?.toLong() ?: -1L
                } catch (e: Exception) {
                }
                return length
            }
        }

    /**
     * Returns the first stored value for key, ignoring case, or null when no header matches.
     */
    fun firstHeaderString(key: String): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18194)
        if (result.isSupported) {
            return result.result as String?
        } else {
            return getHeaderList(key).firstOrNull()
        }
    }

    /**
     * Joins all matching values with commas and no spaces. For example, Accept: a and accept: b
     * give "a,b", and no match gives an empty string.
     */
    fun getHeaderString(key: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18191)
        if (result.isSupported) {
            return result.result as String
        } else {
            return getHeaderList(key).joinToString(",")
        }
    }

    /**
     * True when at least one header name equals key, ignoring case.
     */
    fun isExist(key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18187)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return getHeaderList(key).isNotEmpty()
        }
    }

    /**
     * Shared lookup for cookies, firstHeaderString, getHeaderString and isExist. It filters by
     * name ignoring case and returns a new mutable list of values in insertion order, so editing
     * that list does not affect this object.
     */
    fun getHeaderList(key: String): MutableList<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18197)
        if (result.isSupported) {
            return result.result as MutableList<String>
        } else {
            return headers.filter {
                return@filter it.name.equals(key, true)
            }.map {
                return@map it.value
            }.toMutableList()
        }
    }

    /**
     * 转化为json字符串
     */
    fun toJson(combineValues: Boolean = false): JSONObject {
        val result = PatchProxy.proxy(arrayOf<Any?>(if (combineValues) 1.toByte() else 0.toByte()), this,
                changeQuickRedirect, false, 18193)
        if (result.isSupported) {
            return result.result as JSONObject
        } else {
            val jsonObject = JSONObject()
            headers.forEach {
                try {
                    // Keys are lowercased with the default locale, so Content-Type and
                    // content-type fold into one JSON key.
                    val key = it.name.lowercase(Locale.getDefault())
                    val oldValue = jsonObject.optString(key)
                    // optString gives an empty string for an absent key, and that marks the first
                    // insert. With combining, A:1 then a:2 gives "1,2". Without combining, the
                    // later value overwrites and gives "2". A stored empty value also counts as
                    // absent.
                    if (combineValues && oldValue.isNotEmpty()) {
                        jsonObject.put(it.name.lowercase(Locale.getDefault()), "$oldValue,${it.value}")
                    } else {
                        jsonObject.put(it.name.lowercase(Locale.getDefault()), it.value)
                    }
                } catch (e: Throwable) {
                }
            }

            return jsonObject
        }
    }

    /**
     * 转化为Map
     */
    fun toMap(combineValues: Boolean = false): Map<String, String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(if (combineValues) 1.toByte() else 0.toByte()), this,
                changeQuickRedirect, false, 18192)
        if (result.isSupported) {
            return result.result as Map<String, String>
        } else {
            val map = HashMap<String, String>()
            headers.forEach { it ->
                val key = it.name.lowercase(Locale.getDefault())
                val oldValue = map[key]
                // Folds names the same way as toJson. An empty earlier value counts as absent, so
                // A:"" then A:x gives "x", not ",x".
                if (combineValues && oldValue?.isNotEmpty() == true) {
                    map[it.name.lowercase(Locale.getDefault())] = "$oldValue,${it.value}"
                } else {
                    map[it.name.lowercase(Locale.getDefault())] = it.value
                }
            }
            return map
        }
    }

    /**
     * 请求参数的Header建造类
     */
    class Builder {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Working list that keeps insertion order and allows duplicate names.
         */
        private val headers: MutableList<Header>

        constructor() {
            headers = mutableListOf()
        }

        constructor(headers: BdpNetHeaders) {
            // Copies the source list, so edits made through this Builder do not reach the original
            // BdpNetHeaders.
            this.headers = headers.headers.toMutableList()
        }

        fun build(): BdpNetHeaders {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18175)
            if (result.isSupported) {
                return result.result as BdpNetHeaders
            } else {
                // toList() takes a snapshot, so the Builder can keep changing without altering
                // objects it has already built.
                return BdpNetHeaders(headers.toList())
            }
        }

        fun removeHeader(key: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18174)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                // Removes every header whose name equals key ignoring case. Removal goes through
                // the iterator so the list can shrink during traversal.
                headers.let {
                    val iterator: MutableIterator<Header> = it.iterator()
                    while (iterator.hasNext()) {
                        val header = iterator.next()
                        if (header.name.equals(key, true)) {
                            iterator.remove()
                        }
                    }
                }
                return this
            }
        }

        /**
         * Replaces the whole list with the given pairs, keeping their order and duplicates.
         */
        fun setHeaders(map: List<Header>): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(map), this, changeQuickRedirect, false, 18172)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                this.headers.clear()
                this.headers.addAll(map)
                return this
            }
        }


        /**
         * Same case-insensitive match as getHeaderList on the built object, but it reads the
         * Builder's current list and returns a read-only List.
         */
        fun getHeader(key: String): List<String> {
            val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 18179)
            if (result.isSupported) {
                return result.result as List<String>
            } else {
                return headers.filter {
                    return@filter it.name.equals(key, true)
                }.map {
                    return@map it.value
                }
            }
        }

        /**
         * Clears first, then adds one Header per entry. Names repeat only if map keys differ just
         * in case.
         */
        fun setHeaders(map: Map<String, String>): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(map), this, changeQuickRedirect, false, 18169)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                this.headers.clear()
                map.forEach {
                    addHeader(it.key, it.value)
                }
                return this
            }
        }

        /**
         * Appends without clearing, so existing headers with the same name stay and the values
         * accumulate.
         */
        fun addHeader(map: Map<String, String>): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(map), this, changeQuickRedirect, false, 18173)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                map.forEach {
                    this.headers.add(Header(it.key, it.value))
                }
                return this
            }
        }

        fun setHeaders(json: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(json), this, changeQuickRedirect, false, 18170)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                // Clears, then adds one Header per JSON key. optString turns non-string values
                // such as numbers into text.
                this.headers.clear()
                val iterator = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value: String? = json.optString(key)
                    value?.let {
                        this.headers.add(Header(key, it))
                    }
                }
                return this
            }
        }

        fun addHeader(key: String, value: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, 18176)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                this.headers.add(Header(key, value))
                return this
            }
        }

        /**
         * Removes all matches of key ignoring case before adding, so exactly one header with this
         * name remains, spelled as given here.
         */
        fun replaceHeader(key: String, value: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, 18178)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                removeHeader(key)
                addHeader(key, value)
                return this
            }
        }

        /**
         * Adds a separate Header for each element, so an empty list adds nothing.
         */
        fun addHeader(key: String, value: List<String>): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, 18171)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                value.forEach {
                    this.headers.add(Header(key, it))
                }
                return this
            }
        }

        fun addHeaderIfNotNull(name: String?, value: String?): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(name, value), this, changeQuickRedirect, false, 18177)
            if (result.isSupported) {
                return result.result as Builder
            } else {
                // Skips the add when either part is null or empty, so ("X", "") changes nothing.
                if (name.isNullOrEmpty() || value.isNullOrEmpty()) {
                    return this
                }
                this.headers.add(Header(name, value))
                return this
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Shared instance with no headers, built when the companion initializes. getEmpty returns
         * it unless PatchProxy supplies another.
         */
        @JvmField
        val empty: BdpNetHeaders = BdpNetHeaders.Builder().build()

        @JvmStatic
        fun getEmpty(): BdpNetHeaders {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18180)
            if (result.isSupported) {
                return result.result as BdpNetHeaders
            } else {
                return empty
            }
        }

        /**
         * setCookies compares this ignoring case, so the spelling of its letters does not matter.
         */
        const val SET_COOKIE = "Set-cookie"

        const val SET_COOKIE_2 = "Set-cookie2"

    }

    /**
     * One header pair. equals compares name and value exactly, so Accept and accept make unequal
     * Headers even though the lookups treat them alike.
     */
    data class Header(val name: String,
                      val value: String) {

        override fun equals(other: Any?): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 18183)
            if (result.isSupported) {
                return result.result as Boolean
            } else {
                if (this === other) return true

                if (other !is Header) return false

                if (name != other.name) return false
                if (value != other.value) return false

                return true
            }
        }

        override fun hashCode(): Int {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18182)
            if (result.isSupported) {
                return result.result as Int
            } else {
                // Computes 31 * name.hashCode() + value.hashCode(), which uses the same two fields
                // as equals.
                var hash = name.hashCode()
                hash = 31 * hash + value.hashCode()
                return hash
            }
        }

        override fun toString(): String {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18185)
            if (result.isSupported) {
                return result.result as String
            } else {
                return "$name: $value"
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
