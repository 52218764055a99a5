/*
 * Parses, normalizes and builds launch schema URIs by wrapping a single Uri whose query parameters
 * are read on demand. The companion's parse entry points pass the input text through Builder.
 * Builder splits the query into an ordered map, applies defaults and rebuilds a canonical URI
 * whose last parameter, bdpsum, is computed from everything before it. The finished objects are
 * kept in an LRU cache keyed by the input text. Instance properties are resolved lazily from the
 * wrapped uri, through sentinel-initialized backing fields or Lazy delegates, so the uri is the
 * only real state; the object parcels, compares and hashes by it alone. Every non-trivial method
 * first calls PatchProxy.proxy and returns its result when isSupported is true, and runs its own
 * body only otherwise.
 */
package com.bytedance.bdp.bdpbase.schema

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.collection.LruCache
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Holds only the uri; every other property is derived from it when first read. The constructor is
 * private, so instances come from parse, parseWithException, parseFromUriWithoutCheck, Builder or
 * a Parcel.
 */
class SchemaInfo private constructor(private val uri: Uri) : Parcelable {

    companion object {
        /**
         * Passed to each PatchProxy.proxy call made from this companion; when a call reports
         * isSupported, its result replaces the method's own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "SchemaInfo"
        // Sentinels for fields that are resolved from the uri on first access
        private const val UNINITIALIZED_STRING = "UNINITIALIZED_STRING"
        /**
         * Compared by identity (===), so any JSONObject parsed from the uri, even an empty one, is
         * told apart from this marker.
         */
        private val UNINITIALIZED_JSON_OBJECT = JSONObject()
        /**
         * androidx LruCache counts entries unless sizeOf is overridden, so at most 50 schemas are
         * kept and the least recently used one is evicted first.
         */
        private const val MAX_SCHEMA_CACHE_COUNT = 50
        const val DEFAULT_PROTOCOL = "sslocal"
        /**
         * Written as the version parameter by buildWithException when the schema has no version or
         * an empty one.
         */
        const val SCHEMA_VERSION = "v2"
        /**
         * Keys that buildWithException writes itself at fixed positions, so its loop over paramMap
         * skips them. Because bdpsum is listed, a checksum already in the input is never copied
         * and a fresh one is always appended.
         */
        private val SCHEMA_BUILDER_EXTRA_FIELDS = setOf(
            "start_page",
            "token",
            "version_type",
            "version",
            "scene",
            "app_id",
            "bdp_log",
            "bdpsum"
        )

        private
        /**
         * Keyed by the raw input text, not by the rebuilt uri, so two spellings of the same schema
         * get separate entries that hold equal SchemaInfo objects.
         */
        val sSchemaLruCache = LruCache<String, SchemaInfo>(MAX_SCHEMA_CACHE_COUNT)

        /**
         * Returns the normalized form of s, not s as written: the text is rebuilt through Builder,
         * so parameter order changes, defaults are filled in and bdpsum is regenerated. Returns
         * null for null or empty input and whenever building fails.
         */
        @JvmStatic
        fun parse(s: String?): SchemaInfo? {
            val result = PatchProxy.proxy(arrayOf<Any?>(s), this, changeQuickRedirect, false, 14630)
            if (result.isSupported) {
                return result.result as SchemaInfo?
            } else {
                // Empty input returns before the cache is touched, so "" is never stored as a key.
                if (s == null || s.isEmpty()) {
                    return null
                }
                // Lock-free read first; most calls that hit the cache never enter the synchronized
                // block.
                var info: SchemaInfo? = sSchemaLruCache.get(s)
                if (info == null) {
                    synchronized(sSchemaLruCache) {
                        // Checked again under the lock, because another thread may have built and
                        // stored the same key between the first read and acquiring the lock.
                        info = sSchemaLruCache.get(s)
                        if (info == null) {
                            // build() turns any exception from buildWithException into null.
                            info = Builder(s).build()
                        }
                        // Only successful results are cached, so a string that fails to build is
                        // rebuilt on every call.
                        if (info != null) {
                            sSchemaLruCache.put(s, info)
                        }
                    }
                }
                return info
            }
        }

        /**
         * Wraps the uri exactly as given: no cache lookup or insert, no reordering, no defaults
         * and no new bdpsum. Use it when the original parameters must be kept byte for byte.
         */
        @JvmStatic
        fun parseFromUriWithoutCheck(uri: Uri): SchemaInfo {
            val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 14627)
            return if (result.isSupported) result.result as SchemaInfo else SchemaInfo(uri)
        }

        /**
         * Same flow and cache as parse, but null or empty input and any build failure surface as
         * exceptions instead of null.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun parseWithException(s: String?): SchemaInfo {
            val result = PatchProxy.proxy(arrayOf<Any?>(s), this, changeQuickRedirect, false, 14633)
            if (result.isSupported) {
                return result.result as SchemaInfo
            } else {
                if (s == null || s.isEmpty()) {
                    throw Exception("schema is null")
                }
                var info: SchemaInfo? = sSchemaLruCache.get(s)
                if (info == null) {
                    synchronized(sSchemaLruCache) {
                        info = sSchemaLruCache.get(s)
                        if (info == null) {
                            info = Builder(s).buildWithException()
                        }

                        if (info != null) {
                            sSchemaLruCache.put(s, info)
                        }
                    }
                }

                // info is non-null here, because buildWithException either returns a SchemaInfo or
                // throws before the put.
                return info!!
            }
        }

        /**
         * Serializes JSON for use as a query value with escaped slashes restored. Android's
         * org.json writes "/" as "\/", so {"u":"a/b"} first becomes {"u":"a\/b"} and then
         * {"u":"a/b"}. A null object gives "".
         */
        fun toEscapeString(jsonObject: JSONObject?): String {
            val result = PatchProxy.proxy(arrayOf<Any?>(jsonObject), this, changeQuickRedirect, false, 14623)
            if (result.isSupported) {
                return result.result as String
            } else {
                if (jsonObject == null) {
                    return ""
                }
                return jsonObject.toString().replace("\\/", "/")
            }
        }

        /**
         * Returns null for null or empty text and for anything JSONObject cannot parse, such as
         * "[1]" or "abc"; the exception is swallowed.
         */
        private fun parseJsonObject(json: String?): JSONObject? {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(json), this, changeQuickRedirect, false, 14624)
            if (proxyResult.isSupported) {
                return proxyResult.result as JSONObject?
            } else if (TextUtils.isEmpty(json)) {
                return null
            } else {
                var result: JSONObject? = null
                try {
                    result = JSONObject(json!!)
                } catch (e: Exception) {
                }
                return result
            }
        }

        /**
         * Uses the encoded query so that the String overload performs the only decoding pass. A
         * uri without a query gives null.
         */
        private fun toParamMap(uri: Uri?): LinkedHashMap<String, String>? {
            val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 14628)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as LinkedHashMap<String, String>?
            } else {
                if (uri == null) {
                    return null
                }
                val query = uri.encodedQuery
                return if (query != null) toParamMap(query) else null
            }
        }

        /**
         * Splits a raw query on "&" and URL-decodes each key and value into an insertion-ordered
         * map. Example: "a=1&b&c=x%20y+z" gives {a=1, b="", c="x y z"}, since URLDecoder also
         * turns "+" into a space. A repeated key keeps its last value.
         */
        private fun toParamMap(query: String?): LinkedHashMap<String, String>? {
            val result = PatchProxy.proxy(arrayOf<Any?>(query), this, changeQuickRedirect, false, 14629)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as LinkedHashMap<String, String>?
            } else {
                if (query == null || query.isEmpty()) {
                    return null
                }
                var map: LinkedHashMap<String, String>? = null
                try {
                    map = LinkedHashMap()
                    // The empty query has already returned, so params holds at least one element.
                    // Empty pieces, as in "a=1&&b=2", become the key "" with value "".
                    val params = query.split(Regex("&")).toTypedArray()
                    val paramCount = params.size
                    for (i in 0 until paramCount) {
                        val param = params[i]
                        // Only the first "=" separates key from value, so "a=b=c" gives key a with
                        // value "b=c".
                        val split = param.indexOf("=", 0)
                        if (split >= 0) {
                            val key = URLDecoder.decode(param.substring(0, split), "UTF-8")
                            val value = URLDecoder.decode(param.substring(split + 1), "UTF-8")
                            map[key] = value
                        } else {
                            val key = URLDecoder.decode(param, "UTF-8")
                            map[key] = ""
                        }
                    }
                } catch (e: Throwable) {
                    map = null
                }
                return map
            }
        }

        /**
         * Parses a decimal Long; null, empty, non-numeric or out-of-range text gives 0.
         */
        private fun toSafeLong(str: String?): Long {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 14631)
            if (proxyResult.isSupported) {
                return proxyResult.result as Long
            } else {
                var result = 0L
                if (str != null) {
                    try {
                        result = str.toLong()
                    } catch (e: Exception) {
                    }
                }

                return result
            }
        }

        /**
         * Recreates an instance from the Uri that writeToParcel wrote, via the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SchemaInfo> = object : Parcelable.Creator<SchemaInfo> {

            override fun createFromParcel(parcel: Parcel): SchemaInfo {
                val result = PatchProxy.proxy(arrayOf<Any?>(parcel), this, changeQuickRedirect, false, 14622)
                return if (result.isSupported) {
                    result.result as SchemaInfo
                } else {
                    SchemaInfo(parcel)
                }
            }

            override fun newArray(size: Int): Array<SchemaInfo?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * App ids listed here get tech type 10 when the schema carries no positive tech_type.
         */
        private val LYNX_APP_ID_SET = hashSetOf("<LYNX_APP_ID_1>", "<LYNX_APP_ID_2>")
    }

    /**
     * value is written as the uri authority by buildWithException and matched against the
     * authority or host when parsing.
     */
    enum class Host(val value: String) {

        MICROAPP("microapp"),
        MICROGAME("microgame");

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Case-insensitive match on value, so "MicroGame" gives MICROGAME; null or an unknown
             * text gives null.
             */
            fun from(str: String?): Host? {
                val result = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 14636)
                if (result.isSupported) {
                    return result.result as Host?
                } else {
                    return values().firstOrNull {
                        it.value.equals(str, true)
                    }
                }
            }

            /**
             * Same lookup as from(str), with defaultHost returned when nothing matches.
             */
            fun from(str: String?, defaultHost: Host): Host {
                val result = PatchProxy.proxy(arrayOf<Any?>(str, defaultHost), this, changeQuickRedirect, false, 14635)
                return if (result.isSupported) result.result as Host else from(str) ?: defaultHost
            }
        }
    }

    /**
     * The value strings name check outcomes; DEFAULT uses "0", the same text buildWithException
     * writes for a missing scene.
     */
    enum class SceneCheckResult(val value: String) {

        NORMAL("normal"),
        NONE("none"),
        DEFAULT("0");
    }

    /**
     * Carries the same four value strings as LocationCheckResult and TTidCheckResult, but the
     * three are distinct types, so the compiler keeps them apart.
     */
    enum class LaunchFromCheckResult(val value: String) {

        INNER("inner"),
        OUTER("outer"),
        BOTH("both"),
        NEITHER("neither");
    }

    enum class LocationCheckResult(val value: String) {

        INNER("inner"),
        OUTER("outer"),
        BOTH("both"),
        NEITHER("neither");
    }

    /**
     * Value strings for the outcome of a bdpsum check.
     */
    enum class BdpsumCheckResult(val value: String) {

        NORMAL("normal"),
        NONE("none"),
        ERROR("error");
    }

    enum class TTidCheckResult(val value: String) {

        INNER("inner"),
        OUTER("outer"),
        BOTH("both"),
        NEITHER("neither");
    }

    /**
     * mode is the text stored in the launch_mode parameter.
     */
    enum class LaunchMode(val mode: String) {

        HOST_STACK("hostStack");

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Case-insensitive match on mode; null or any other text gives null.
             */
            fun from(value: String?): LaunchMode? {
                val result = PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 14641)
                return if (result.isSupported) result.result as LaunchMode? else LaunchMode.values().firstOrNull {
                    it.mode.equals(value, true)
                }
            }
        }
    }

    /**
     * Constant names are the wire text: buildWithException writes versionType.name, so renaming a
     * constant changes the generated schemas.
     */
    enum class VersionType {

        current,
        latest,
        audit,
        preview,
        local_dev;

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Falls back to defaultType when from(versionType) finds no match.
             */
            fun from(versionType: String?, defaultType: VersionType): VersionType {
                val result = PatchProxy.proxy(arrayOf<Any?>(versionType, defaultType), this, changeQuickRedirect, false, 14650)
                return if (result.isSupported) result.result as VersionType else from(versionType) ?: defaultType
            }

            /**
             * Matches constant names ignoring case, so "PREVIEW" gives preview; null or an unknown
             * name gives null.
             */
            fun from(versionType: String?): VersionType? {
                val result = PatchProxy.proxy(arrayOf<Any?>(versionType), this, changeQuickRedirect, false, 14651)
                return if (result.isSupported) result.result as VersionType? else VersionType.values().firstOrNull {
                    it.name.equals(versionType, true)
                }
            }
        }
    }

    /**
     * Mutable, single-use assembler for a schema. Setters change paramMap, protocol, host or
     * bdpLog and return this for chaining; buildWithException then validates, fills defaults and
     * writes everything into a fresh Uri in a fixed order.
     */
    class Builder() {
        /**
         * Insertion order is kept, and it decides the order of the non-reserved parameters in the
         * built uri.
         */
        private var paramMap = LinkedHashMap<String, String>()
        private var protocol = DEFAULT_PROTOCOL
        private var host = Host.MICROAPP
        /**
         * Kept apart from paramMap and written as a single bdp_log parameter; a bdp_log entry in
         * paramMap is skipped at build time.
         */
        private var bdpLog: JSONObject? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Starts from the existing schema's uri, so its current parameters, including its old
         * bdpsum, are loaded; build replaces the bdpsum.
         */
        constructor(schemaInfo: SchemaInfo) : this(schemaInfo.uri) {
        }

        /**
         * Without a query, paramMap is empty. A missing scheme becomes sslocal, and an unknown or
         * absent authority becomes MICROAPP. A bdp_log that is not valid JSON gives a null bdpLog,
         * and that parameter is then left out of the built schema.
         */
        constructor(uri: Uri?) : this() {
            paramMap = toParamMap(uri) ?: LinkedHashMap()
            protocol = uri?.scheme ?: DEFAULT_PROTOCOL
            host = Host.from(uri?.authority) ?: Host.MICROAPP
            val jsonString = paramMap["bdp_log"]
            bdpLog = if (jsonString != null) parseJsonObject(jsonString) else null
        }

        /**
         * Same loading as the Uri constructor; null text is parsed as an empty uri, which gives
         * the defaults.
         */
        constructor(schema: String?) : this() {
            val uri = Uri.parse(schema ?: "")
            paramMap = toParamMap(uri) ?: LinkedHashMap()
            protocol = uri?.scheme ?: DEFAULT_PROTOCOL
            host = Host.from(uri?.authority) ?: Host.MICROAPP
            val jsonString = paramMap["bdp_log"]
            bdpLog = if (jsonString != null) SchemaInfo.parseJsonObject(jsonString) else null
        }

        /**
         * Stored as given; buildWithException drops it for MICROGAME and only logs a value that
         * starts with "/".
         */
        fun startPage(startPage: String): Builder {
            paramMap["start_page"] = startPage

            return this
        }

        /**
         * Keeps the passed object itself, so later bdpLogField calls modify the caller's
         * JSONObject as well.
         */
        fun bdpLog(value: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 14615)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.bdpLog = value

            return this
        }

        /**
         * Shorthand for bdpLogField("location", ...); SchemaInfo.location reads this key before
         * the top-level location parameter.
         */
        fun bdpLogLocation(location: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(location), this, changeQuickRedirect, false, 14603)
            if (result.isSupported) {
                return result.result as Builder
            }
            bdpLogField("location", location)

            return this
        }

        /**
         * Choosing MICROGAME makes buildWithException drop start_page.
         */
        fun host(host: Host): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(host), this, changeQuickRedirect, false, 14619)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.host = host

            return this
        }

        /**
         * An empty protocol is replaced with sslocal at build time.
         */
        fun protocol(protocol: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(protocol), this, changeQuickRedirect, false, 14610)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.protocol = protocol

            return this
        }

        /**
         * buildWithException only logs an app id that is missing or does not start with "tt"; it
         * does not reject it.
         */
        fun appId(appId: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(appId), this, changeQuickRedirect, false, 14613)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["app_id"] = appId

            return this
        }

        /**
         * Stored inside bdp_log; SchemaInfo.bizLocation reads only this key.
         */
        fun bdpLogBizLocation(bizLocation: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(bizLocation), this, changeQuickRedirect, false, 14597)
            if (result.isSupported) {
                return result.result as Builder
            }
            bdpLogField("biz_location", bizLocation)

            return this
        }

        /**
         * buildWithException checks that bdp_log has a non-empty launch_from, but only logs when
         * it is missing.
         */
        fun bdpLogLaunchFrom(launchFrom: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(launchFrom), this, changeQuickRedirect, false, 14595)
            if (result.isSupported) {
                return result.result as Builder
            }
            bdpLogField("launch_from", launchFrom)

            return this
        }

        /**
         * Stored as plain text; Uri.Builder encodes it once when the schema is built.
         */
        fun fallbackUrl(fallbackUrl: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(fallbackUrl), this, changeQuickRedirect, false, 14616)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["fallback_url"] = fallbackUrl

            return this
        }

        /**
         * Kept only when the final version type is preview or local_dev; buildWithException
         * removes it otherwise.
         */
        fun inspect(inspect: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inspect), this, changeQuickRedirect, false, 14614)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["inspect"] = SchemaInfo.Companion.toEscapeString(inspect)

            return this
        }

        /**
         * Stores the mode text, for example "hostStack", which LaunchMode.from reads back.
         */
        fun launchMode(launchMode: LaunchMode): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(launchMode), this, changeQuickRedirect, false, 14612)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["launch_mode"] = launchMode.mode

            return this
        }

        /**
         * Stored as compact JSON text with "/" left unescaped; SchemaInfo.meta parses it back.
         */
        fun meta(meta: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(meta), this, changeQuickRedirect, false, 14607)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["meta"] = SchemaInfo.Companion.toEscapeString(meta)

            return this
        }

        /**
         * For MICROGAME schemas, SchemaInfo.adParams reads the ad_params object nested in this
         * JSON.
         */
        fun query(query: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(query), this, changeQuickRedirect, false, 14599)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["query"] = SchemaInfo.Companion.toEscapeString(query)

            return this
        }

        /**
         * Stored as JSON text and read back by SchemaInfo.refererInfo.
         */
        fun refererInfo(refererInfo: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(refererInfo), this, changeQuickRedirect, false, 14618)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["referer_info"] = SchemaInfo.Companion.toEscapeString(refererInfo)

            return this
        }

        /**
         * Does nothing for an empty key or when no bdp_log object exists.
         */
        fun removeBdpLogField(key: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 14602)
            if (result.isSupported) {
                return result.result as Builder
            }
            if (key.isNotEmpty() && bdpLog != null) {
                bdpLog!!.remove(key)
                return this
            } else {
                return this
            }
        }

        /**
         * Removing "bdp_log" also clears bdpLog, because that parameter is written from bdpLog
         * rather than from paramMap. An empty key is ignored.
         */
        fun removeCustomField(key: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 14609)
            if (result.isSupported) {
                return result.result as Builder
            }
            if (key.isNotEmpty()) {
                if (key == "bdp_log") {
                    bdpLog = null
                }

                paramMap.remove(key)
            }

            return this
        }

        /**
         * An empty scene becomes "0" at build time.
         */
        fun scene(scene: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(scene), this, changeQuickRedirect, false, 14598)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["scene"] = scene

            return this
        }

        /**
         * An empty token is left out of the built schema.
         */
        fun token(token: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(token), this, changeQuickRedirect, false, 14621)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["token"] = token

            return this
        }

        /**
         * Stores the constant's name, which is how VersionType.from matches it back.
         */
        fun versionType(versionType: VersionType): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(versionType), this, changeQuickRedirect, false, 14606)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap["version_type"] = versionType.name

            return this
        }

        /**
         * Creates the bdp_log object on first use; a repeated key overwrites the previous value.
         */
        fun bdpLogField(key: String, value: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, 14617)
            if (result.isSupported) {
                return result.result as Builder
            }
            val json = bdpLog ?: JSONObject()
            json.put(key, value)
            this.bdpLog = json

            return this
        }

        /**
         * Stored verbatim. A reserved key such as "app_id" overwrites the same entry the dedicated
         * setter uses, while "bdp_log" and "bdpsum" set here never reach the output.
         */
        fun customField(key: String, rawValue: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, rawValue), this, changeQuickRedirect, false, 14605)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap[key] = rawValue

            return this
        }

        /**
         * Nests value as a JSON object under key inside bdp_log, not as text.
         */
        @Throws(JSONException::class)
        fun bdpLogField(key: String, value: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, 14611)
            if (result.isSupported) {
                return result.result as Builder
            }
            val json = bdpLog ?: JSONObject()
            json.put(key, value)
            this.bdpLog = json

            return this
        }

        /**
         * Serializes the JSON through toEscapeString before storing it as text.
         */
        fun customField(key: String, rawValue: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, rawValue), this, changeQuickRedirect, false, 14620)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap[key] = SchemaInfo.Companion.toEscapeString(rawValue)

            return this
        }

        /**
         * Stores "true" or "false"; the proxy receives the flag as a byte, 1 or 0.
         */
        fun customField(key: String, rawValue: Boolean): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(key, (if (rawValue) 1 else 0).toByte()), this, changeQuickRedirect, false, 14608)
            if (result.isSupported) {
                return result.result as Builder
            }
            paramMap[key] = rawValue.toString()

            return this
        }

        /**
         * Appends the query to the path and stores the result as start_page. Example:
         * "pages/index" with {"a":"1","b":"x y"} gives "pages/index?a=1&b=x%20y". If the path
         * already has "?", every pair is joined with "&" instead.
         */
        fun startPageAndQuery(startPagePath: String, startPageQuery: JSONObject): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(startPagePath, startPageQuery), this, changeQuickRedirect, false, 14604)
            if (result.isSupported) {
                return result.result as Builder
            }
            val sb = StringBuilder(startPagePath)
            // Starts at -1 because it is incremented before use, so the first key sees 0.
            var index = -1
            val keyIterator = startPageQuery.keys()

            while (keyIterator.hasNext()) {
                index++
                val key = keyIterator.next()
                // optString turns non-string values into text, so 5 becomes "5".
                val value = startPageQuery.optString(key, "")
                if (index == 0 && !sb.contains("?")) {
                    sb.append("?")
                } else {
                    sb.append("&")
                }
                sb.append(Uri.encode(key))
                sb.append("=")
                sb.append(Uri.encode(value))
            }
            return startPage(sb.toString())
        }

        /**
         * Map version of the same join. Keys and values are encoded here and encoded again by
         * Uri.Builder, so one decode of start_page still leaves them escaped.
         */
        fun startPageAndQuery(startPagePath: String, startPageQuery: Map<String, String>): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(startPagePath, startPageQuery), this, changeQuickRedirect, false, 14601)
            if (result.isSupported) {
                return result.result as Builder
            }
            val sb = StringBuilder(startPagePath)
            var index = 0

            for ((key, value) in startPageQuery) {
                if (index == 0 && !sb.contains("?")) {
                    sb.append("?")
                } else {
                    sb.append("&")
                }

                sb.append(Uri.encode(key))
                sb.append("=")
                sb.append(Uri.encode(value))
                ++index
            }

            return startPage(sb.toString())
        }

        /**
         * Validates and assembles the schema in a fixed order: app_id, bdp_log, the remaining
         * paramMap entries in insertion order, then scene, token, start_page, version,
         * version_type and finally bdpsum. It throws only if something it calls throws; its checks
         * only log.
         */
        @Throws(Exception::class)
        fun buildWithException(): SchemaInfo {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14600)
            if (result.isSupported) {
                return result.result as SchemaInfo
            }
            // An empty protocol is replaced rather than rejected, and the builder keeps the
            // replacement.
            if (protocol.isEmpty()) {
                logError("protocol cannot be empty")
                protocol = "sslocal"
            }

            // Both branches only log, so a missing or oddly prefixed app id still ends up in the
            // schema.
            val appId = paramMap["app_id"]
            if (!TextUtils.isEmpty(appId)) {
                if (!appId!!.startsWith("tt")) {
                    logError("appId is null || appId not startWith 'tt'")
                }
            } else {
                logError("appId is null || appId not startWith 'tt'")
            }

            var startPage = paramMap["start_page"]

            // Game schemas never carry a start page, even when one was set.
            if (host == Host.MICROGAME) {
                startPage = null
            }

            if (startPage != null && startPage.startsWith("/")) {
                logError("start_page cannot startWith '/'")
            }

            // An unknown or absent version_type becomes current, so the output always holds a
            // valid constant name.
            val versionType = VersionType.from(paramMap["version_type"]) ?: VersionType.current
            var version = paramMap["version"]
            // An absent or empty version becomes SCHEMA_VERSION.
            if (TextUtils.isEmpty(version)) {
                version = SchemaInfo.Companion.SCHEMA_VERSION
            }

            var scene = paramMap["scene"]
            if (TextUtils.isEmpty(scene)) {
                scene = "0"
            }

            // Must run after versionType is resolved; the removal changes paramMap, so a second
            // build from this builder also lacks inspect.
            if (versionType != VersionType.preview && versionType != VersionType.local_dev) {
                paramMap.remove("inspect")
            }

            val token = paramMap["token"]

            // optString returns "" for a missing key, so an absent launch_from is logged here.
            if (bdpLog != null) {
                val log = bdpLog!!.optString("launch_from")
                if (log.isNullOrEmpty()) {
                    logError("bdp_log must has launch_from")
                }
            }

            // Scheme and authority come from the builder fields, not from paramMap.
            val uriBuilder = Uri.Builder()
                .scheme(protocol)
                .authority(host.value)
                .appendQueryParameter("app_id", appId)

            if (this.bdpLog != null) {
                uriBuilder.appendQueryParameter("bdp_log", SchemaInfo.Companion.toEscapeString(this.bdpLog))
            }

            // Reserved keys are skipped here so each of them appears once, at its fixed position
            // below.
            for ((key, value) in paramMap) {
                if (!SCHEMA_BUILDER_EXTRA_FIELDS.contains(key)) {
                    uriBuilder.appendQueryParameter(key, value)
                }
            }

            uriBuilder.appendQueryParameter("scene", scene)
            // A null or empty token is omitted entirely.
            if (token != null && token.length > 0) {
                uriBuilder.appendQueryParameter("token", token)
            }

            if (startPage != null) {
                uriBuilder.appendQueryParameter("start_page", startPage)
            }

            uriBuilder.appendQueryParameter("version", version)
            uriBuilder.appendQueryParameter("version_type", versionType.name)
            // The checksum covers every parameter appended so far, so bdpsum has to stay the last
            // parameter; anything appended after it is outside the sum.
            val rawSchemaWithoutBdpSum = uriBuilder.toString()
            uriBuilder.appendQueryParameter("bdpsum", SchemaChecker.genBdpSum(rawSchemaWithoutBdpSum))
            // The constructor only stores the uri; every field is resolved later from it.
            return SchemaInfo(uriBuilder.build())
        }

        /**
         * Wraps buildWithException and turns any Exception into null.
         */
        fun build(): SchemaInfo? {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14596)
            if (result.isSupported) {
                return result.result as SchemaInfo?
            }
            var schemaInfo: SchemaInfo? = null

            schemaInfo = try {
                buildWithException()
            } catch (e: Exception) {
                null
            }

            return schemaInfo
        }

        private fun logError(msg: String) {

        }
    }

    /**
     * Read from uri.host, which leaves out any port or user info. An unknown or absent host gives
     * MICROAPP. Computed once, at construction.
     */
    val host: Host = Host.from(uri.host) ?: Host.MICROAPP
    /**
     * A missing or empty scheme reads as sslocal, matching DEFAULT_PROTOCOL.
     */
    val protocol: String = if (TextUtils.isEmpty(uri.scheme)) "sslocal" else uri.scheme!!
    /**
     * An unknown or absent version_type reads as current, the same default buildWithException
     * uses.
     */
    private val versionTypeDelegate = constLazy<VersionType> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14659)
        if (result.isSupported) {
            return@constLazy result.result as VersionType
        }
        VersionType.from(getCustomField("version_type")) ?: VersionType.current
    }
    /**
     * Null when launch_mode is absent or is not a known mode.
     */
    private val launchModeDelegate = constLazy<LaunchMode?> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14655)
        if (result.isSupported) {
            return@constLazy result.result as LaunchMode?
        }
        LaunchMode.from(getCustomField("launch_mode"))
    }
    /**
     * Maps techType to a type label: 0, 1 and 6 give "micro_app", 2 and 16 give "micro_game", and
     * anything else gives text such as "unknown:10".
     */
    private val mpTypeDelegate = constLazy<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14656)
        if (result.isSupported) {
            return@constLazy result.result as String
        }
        when (techType) {
            0, 1 -> {
                "micro_app"
            }
            2, 16 -> {
                "micro_game"
            }
            6 -> {
                "micro_app"
            }
            else -> {
                "unknown:" + techType
            }
        }
    }
    /**
     * Decodes the part of start_page after "?" into a map. For start_page "pages/a?x=1&y=%20" this
     * gives {x=1, y=" "}. Without a "?" the result is null.
     */
    private val startPageQueryDelegate = constLazy<LinkedHashMap<String, String>?> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14657)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return@constLazy result.result as LinkedHashMap<String, String>?
        }
        val startPageQueryEncodedString: String? = this.startPageQueryEncodedString
        if (startPageQueryEncodedString != null) toParamMap(startPageQueryEncodedString) else null
    }
    /**
     * Resolution order: a positive tech_type parameter; then 10 for ids in LYNX_APP_ID_SET; then,
     * for a 20-character app id, its last two characters read as hex, so "...10" gives 16;
     * otherwise 0. A non-numeric tech_type throws inside the try, so the app id checks are skipped
     * and 0 is returned.
     */
    private val techTypeDelegate = constLazy<Int> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14658)
        if (result.isSupported) {
            return@constLazy result.result as Int
        }
        try {
            val techTypeField = getCustomField("tech_type")
            if (techTypeField != null) {
                val techType = Integer.parseInt(techTypeField)
                if (techType > 0) {
                    return@constLazy techType
                }
            }

            if (LYNX_APP_ID_SET.contains(appId)) {
                return@constLazy 10
            }

            if (appId.length == 20) {
                return@constLazy Integer.parseInt(appId.substring(18), 16)
            }
        } catch (e: Exception) {

        }

        0
    }
    /**
     * 0 when bdp_miniapp_version is absent or not a decimal number.
     */
    private val bdpMiniAppVersionDelegate = constLazy<Long> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14654)
        if (result.isSupported) {
            return@constLazy result.result as Long
        }
        toSafeLong(getCustomField("bdp_miniapp_version"))
    }

    /**
     * Backing field starts as the sentinel. The getter maps the sentinel to null, resolves the
     * value from the uri and writes it back, so later reads skip the lookup. Fields below that use
     * the same pattern store null when nothing is found, and such a field is looked up again on
     * every read.
     */
    var appId: String = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14677)
            if (result.isSupported) {
                return result.result as String
            } else {
                var value: String? = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: getCustomField("app_id").toString().also { field = it }
            }
        }

    /**
     * Cached by its Lazy delegate; it is read from the uri only once.
     */
    val bdpMiniAppVersion: Long
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14675)
            return if (result.isSupported) result.result as Long else bdpMiniAppVersionDelegate.value
        }

    /**
     * Cached by its Lazy delegate, null result included.
     */
    val launchMode: LaunchMode?
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14660)
            return if (result.isSupported) result.result as LaunchMode? else launchModeDelegate.value
        }

    val mpType: String
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14666)
            return if (result.isSupported) result.result as String else mpTypeDelegate.value
        }

    /**
     * The decoded token parameter; when it is absent, each read queries the uri again.
     */
    var token: String? = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14678)
            if (result.isSupported) {
                return result.result as String?
            } else {
                var value = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: getCustomField("token").also { field = it }
            }
        }

    /**
     * The meta parameter parsed as JSON; missing or malformed text reads as null.
     */
    var meta: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14665)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: parseJsonObject(getCustomField("meta")).also { field = it }
            }
        }

    /**
     * The query parameter parsed as JSON; generateAdParams reads ad_params from it for games.
     */
    var query: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14698)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: parseJsonObject(getCustomField("query")).also { field = it }
            }
        }

    /**
     * The scene parameter, resolved from the uri once and then cached.
     */
    var scene: String = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14682)
            if (result.isSupported) {
                return result.result as String
            } else {
                var value: String? = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: getCustomField("scene").toString().also { field = it }
            }
        }
    /**
     * Decoded once by getQueryParameter, so an inner query written by startPageAndQuery still
     * keeps its own escapes.
     */
    var startPage: String? = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14680)
            if (result.isSupported) {
                return result.result as String?
            } else {
                var value = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: getCustomField("start_page").also { field = it }
            }
        }

    /**
     * Text before the first "?" of startPage: "pages/a?x=1" gives "pages/a". Without a start page
     * it is null.
     */
    var startPagePath: String? = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14683)
            if (result.isSupported) {
                return result.result as String?
            } else {
                var value = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: startPage?.split(Regex("\\?"))?.getOrNull(0).also { field = it }
            }
        }
    /**
     * Text between the first and second "?" of startPage, still percent-encoded: "pages/a?x=1"
     * gives "x=1". Null when there is no "?".
     */
    var startPageQueryEncodedString: String? = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14663)
            if (result.isSupported) {
                return result.result as String?
            } else {
                var value = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: startPage?.split(Regex("\\?"))?.getOrNull(1).also { field = it }
            }
        }
    /**
     * The referer_info parameter parsed as JSON; missing or malformed text reads as null.
     */
    var refererInfo: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14672)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: parseJsonObject(getCustomField("referer_info")).also { field = it }
            }
        }
    /**
     * The decoded fallback_url parameter, or null when it is absent.
     */
    var fallbackUrl: String? = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14667)
            if (result.isSupported) {
                return result.result as String?
            } else {
                var value = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: getCustomField("fallback_url").also { field = it }
            }
        }

    /**
     * Prefers launch_from inside bdp_log, then the top-level launch_from parameter, then "".
     */
    var launchFrom: String = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14695)
            if (result.isSupported) {
                return result.result as String
            } else {
                var value: String? = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: generateLaunchFrom().also { field = it }
            }
        }

    /**
     * Prefers location inside bdp_log, then the top-level location parameter, then "".
     */
    var location: String = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14693)
            if (result.isSupported) {
                return result.result as String
            } else {
                var value: String? = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: generateLocation().also { field = it }
            }
        }

    /**
     * Read only from the biz_location key of bdp_log; there is no top-level fallback.
     */
    var bizLocation: String = UNINITIALIZED_STRING
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14697)
            if (result.isSupported) {
                return result.result as String
            } else {
                var value: String? = field
                if (value === UNINITIALIZED_STRING) {
                    value = null
                }

                return value ?: (bdpLog?.optString("biz_location")).toString().also { field = it }
            }
        }
    /**
     * The bdp_log parameter parsed as JSON; launchFrom, location and bizLocation all read from it.
     */
    var bdpLog: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14703)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: parseJsonObject(getCustomField("bdp_log")).also { field = it }
            }
        }

    /**
     * Builder keeps this parameter only for preview and local_dev schemas.
     */
    var inspect: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14679)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: parseJsonObject(getCustomField("inspect")).also { field = it }
            }
        }

    /**
     * Cached result of generateAdParams.
     */
    var adParams: JSONObject? = UNINITIALIZED_JSON_OBJECT
        private set
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14687)
            if (result.isSupported) {
                return result.result as JSONObject?
            } else {
                var value = field
                if (value === UNINITIALIZED_JSON_OBJECT) {
                    value = null
                }

                return value ?: generateAdParams().also { field = it }
            }
        }
    /**
     * Depends only on host, so a microgame authority makes this true whatever tech_type says.
     */
    val isGame: Boolean
        get() = host === Host.MICROGAME

    val isAudit: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14689)
            return if (result.isSupported) result.result as Boolean else versionType == VersionType.audit
        }

    val isLocalDev: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14664)
            return if (result.isSupported) result.result as Boolean else versionType == VersionType.local_dev
        }

    /**
     * True for every version type except current, audit included.
     */
    val isLocalTest: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14700)
            return if (result.isSupported) result.result as Boolean else versionType != VersionType.current
        }

    val isPreviewVersion: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14662)
            return if (result.isSupported) result.result as Boolean else versionType == VersionType.preview
        }

    /**
     * Cached by its Lazy delegate; the resolution order is described at techTypeDelegate.
     */
    val techType: Int
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14661)
            return if (result.isSupported) result.result as Int else techTypeDelegate.value
        }

    val versionType: VersionType
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14670)
            return if (result.isSupported) result.result as VersionType else versionTypeDelegate.value
        }

    /**
     * The map from startPageQueryDelegate, exposed as read-only Map.
     */
    val startPageQuery: Map<String, String>?
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14694)
            @Suppress("UNCHECKED_CAST")
            return if (result.isSupported) result.result as Map<String, String>? else startPageQueryDelegate.value
        }

    /**
     * PUBLICATION lets several threads run the initializer at once, but the first value stored is
     * the one every reader gets.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun <T> constLazy(noinline initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.PUBLICATION, initializer)

    /**
     * Same text as toSchema.
     */
    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14699)
        return if (result.isSupported) result.result as String else uri.toString()
    }

    /**
     * Games read ad_params as a JSON object nested in query. Other hosts read it as a query
     * parameter of start_page. Any failure gives null.
     */
    private fun generateAdParams(): JSONObject? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14669)
        if (result.isSupported) {
            return result.result as JSONObject?
        }
        try {
            return if (host == Host.MICROGAME) {
                query?.optJSONObject("ad_params")
            } else {
                var startPage = this.startPage
                if (TextUtils.isEmpty(startPage)) {
                    return null
                } else {
                    // Relative start pages need a scheme for Uri to parse their query
                    if (!SchemaChecker.isNormalUri(startPage!!)) {
                        startPage = "temp://$startPage"
                    }

                    // For start page "pages/a?ad_params=%7B%7D" this reads "{}" and parses it to
                    // an empty object.
                    val adParamStr = Uri.parse(startPage).getQueryParameter("ad_params")
                    return if (!TextUtils.isEmpty(adParamStr)) parseJsonObject(adParamStr) else null
                }
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * optString gives "" for a missing key, and isNullOrEmpty treats that the same as a missing
     * bdp_log.
     */
    private fun generateLocation(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14674)
        if (result.isSupported) {
            return result.result as String
        }
        val location = bdpLog?.optString("location")
        return if (location.isNullOrEmpty()) getCustomField("location") ?: "" else location
    }

    /**
     * Same fallback chain as generateLocation, using the launch_from key.
     */
    private fun generateLaunchFrom(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14684)
        if (result.isSupported) {
            return result.result as String
        }
        val launchFrom = bdpLog?.optString("launch_from")
        return if (launchFrom.isNullOrEmpty()) getCustomField("launch_from") ?: "" else launchFrom
    }

    /**
     * Only the uri is written, because every other property is derived from it again after
     * unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(parcel, flags), this, changeQuickRedirect, false, 14701).isSupported) {
            return
        }
        parcel.writeParcelable(uri, flags)
    }

    /**
     * Returns the wrapped instance, with no copy.
     */
    fun toUri(): Uri = uri

    /**
     * Equality follows the uri, so two parse calls on differently ordered inputs that normalize to
     * the same uri compare equal.
     */
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 14676)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            this === other || other is SchemaInfo && this.uri == other.uri
        }
    }

    /**
     * Matches equals by hashing the same uri.
     */
    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14681)
        if (result.isSupported) {
            return result.result as Int
        }
        return uri.hashCode()
    }

    /**
     * Gives the full schema text, including bdpsum for built instances.
     */
    fun toSchema(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14692)
        return if (result.isSupported) result.result as String else uri.toString()
    }

    /**
     * Android Uri treats an absent key as the default, "false" or "0" in any case as false, and
     * any other value as true.
     */
    fun getBooleanCustomField(key: String, default: Boolean): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, (if (default) 1 else 0).toByte()), this, changeQuickRedirect, false, 14704)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return try {
            uri.getBooleanQueryParameter(key, default)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same as the two-argument form with a default of false.
     */
    fun getBooleanCustomField(key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 14691)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return try {
            uri.getBooleanQueryParameter(key, false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the decoded value, or null when the key is absent or the uri is opaque, because
     * Android Uri throws for opaque uris.
     */
    fun getCustomField(key: String): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 14688)
        if (result.isSupported) {
            return result.result as String?
        } else {
            val value: String?
            try {
                value = uri.getQueryParameter(key)
            } catch (e: Exception) {
                return null
            }

            return value
        }
    }

    /**
     * Gives default when the key is absent or the lookup throws.
     */
    fun getCustomField(key: String, default: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, default), this, changeQuickRedirect, false, 14685)
        if (result.isSupported) {
            return result.result as String
        } else {
            try {
                val value = uri.getQueryParameter(key)
                return value ?: default
            } catch (e: Exception) {
                return default
            }
        }
    }

    /**
     * Parses the parameter as JSON; missing or malformed text gives null.
     */
    fun getJsonObjectCustomField(key: String): JSONObject? {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 14671)
        if (result.isSupported) {
            return result.result as JSONObject?
        }
        val json = this.getCustomField(key)
        return parseJsonObject(json)
    }

    /**
     * Expects a non-null Uri written by writeToParcel; a null read makes !! throw.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!) {
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
