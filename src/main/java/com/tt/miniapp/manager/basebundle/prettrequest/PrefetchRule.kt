/*
 * Holds one prefetch request description (URL, method, headers, body, response type and the key
 * sets used for matching), built either from a JSON config or from a bare URL and method. After
 * construction, replaceVariable substitutes values into the URL, headers and body and decides
 * canPrefetch and hostCookie. toJson writes the same fields back under the names the JSON
 * constructor reads, so a rule can be stored and rebuilt. Once a request runs, onNetworkResponse
 * attaches the result, and hasHit and usable report on it.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.text.TextUtils
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.tt.miniapp.net.NetBusFlavor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrefetchRule {

    /**
     * Set only by setKey, or by the JSON constructor when a key object is present; until then
     * reading it, including through toJson, throws.
     */
    lateinit var key: PrefetchKey
        private set

    var url: String = ""
        set(value) {
            field = value
        }

    var headers: HashMap<String, String> = HashMap()
        set(value) {
            field = value
        }

    var requiredQueryKeys: HashSet<String> = HashSet()
        set(value) {
            field = value
        }

    var requiredHeaderKeys: HashSet<String> = HashSet()
        set(value) {
            field = value
        }

    var method: String? = null

    var data: String? = null

    var responseType: String? = null

    /**
     * Kept as an int so it round-trips through JSON unchanged; appendHostCookie treats only 1 as
     * enabled.
     */
    private var appendHostCookieValue = DEFAULT_APPEND_HOST_COOKIE

    var hostCookie: String = ""
        get() = field

    var fuzzyMatchingQueryKeys: HashSet<String> = HashSet()
        get() = field
        set(value) {
            field = value
        }

    var fuzzyMatchingHeaderKeys: HashSet<String> = HashSet()
        get() = field
        set(value) {
            field = value
        }

    var canPrefetch = false

    /**
     * Default used when the config has no errorRange entry; the constructor reads the value only
     * if that key is present.
     */
    var errorRange = 0.0005

    /**
     * True when the config carried a hitPrefetchExtraRules object; it controls whether toJson
     * writes the required key sets back.
     */
    var hasHitPrefetchExtraRules = false

    var response: PrefetchResponse? = null

    /**
     * False when no response is attached; true once the attached response reports a consumed count
     * above zero.
     */
    fun hasHit(): Boolean = (response?.consumedCount ?: 0) > 0

    fun usable(): Boolean = response?.response?.isSuccessful() == true

    fun appendHostCookie(): Boolean = appendHostCookieValue == 1

    companion object {
        private const val KEY = "key"

        private const val URL = "url"

        private const val HEADER = "header"

        private const val REQUIRED_QUERY_KEYS = "requiredQueryKeys"

        private const val REQUIRED_HEADER_KEYS = "requiredHeaderKeys"

        private const val FUZZY_MATCHING_QUERY_KEYS = "fuzzyMatchingQueryKeys"

        private const val FUZZY_MATCHING_HEADER_KEYS = "fuzzyMatchingHeaderKeys"

        private const val METHOD = "method"

        private const val RESPONSE_TYPE = "responseType"

        private const val DATA = "data"

        private const val CONTENT_TYPE = "content-type"

        private const val APPEND_HOST_COOKIE = "appendHostCookie"

        private const val HOST_COOKIE = "hostCookie"

        private const val CAN_PREFETCH = "canPrefetch"

        private const val HIT_PREFETCH_EXTRA_RULES = "hitPrefetchExtraRules"

        private const val ERROR_RANGE = "errorRange"

        private const val DEFAULT_CONTENT_TYPE = "application/json"

        private const val DEFAULT_METHOD = "GET"

        private const val DEFAULT_RESPONSE_TYPE = "text"

        private const val DEFAULT_DATA = ""

        private const val DEFAULT_APPEND_HOST_COOKIE = 1

        /**
         * Copies every key of the object as a string via optString; a null object yields an empty
         * map.
         */
        private fun getMapFromJSONObject(jsonObject: JSONObject?): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            jsonObject?.keys()?.let { keys ->
                while (keys.hasNext()) {
                    val key = keys.next()
                    hashMap[key] = jsonObject.optString(key)
                }
            }
            return hashMap
        }

        // Collects the non-empty strings of the array.
        private fun getSetFromJSONArray(jsonArray: JSONArray?): HashSet<String> {
            val hashSet = HashSet<String>()
            jsonArray?.also {
                var i = 0
                val length = it.length()
                while (i < length) {
                    val optString = it.optString(i)
                    if (!TextUtils.isEmpty(optString)) {
                        hashSet.add(optString)
                    }
                    i += 1
                }
            }
            return hashSet
        }

        /**
         * Like getSetFromJSONArray, but keeps array order and duplicates.
         */
        private fun getListFromJSONArray(jsonArray: JSONArray?): ArrayList<String> {
            val arrayList = ArrayList<String>()
            jsonArray?.also {
                var i = 0
                val length = it.length()
                while (i < length) {
                    val optString = it.optString(i)
                    if (!TextUtils.isEmpty(optString)) {
                        arrayList.add(optString)
                    }
                    i += 1
                }
            }
            return arrayList
        }
    }

    /**
     * A non-null url argument overrides the url stored in the JSON, so pass null to rebuild a rule
     * from toJson output.
     */
    constructor(jsonObject: JSONObject, url: String?) {

        jsonObject.optJSONObject(KEY)?.let {
            key = PrefetchKey.fromJson(it)
        }

        this.url = url ?: jsonObject.optString(URL)

        // An empty or missing method falls back to GET, and an empty responseType falls back to
        // text.
        val optString = jsonObject.optString(METHOD)
        method = if (TextUtils.isEmpty(optString)) DEFAULT_METHOD else optString

        val optString2 = jsonObject.optString(RESPONSE_TYPE)
        responseType = if (TextUtils.isEmpty(optString2)) DEFAULT_RESPONSE_TYPE else optString2
        data = jsonObject.optString(DATA) ?: DEFAULT_DATA
        // The default content type goes in first so that a configured header with exactly the same
        // key replaces it. For example, a header object {"content-type": "text/plain"} leaves
        // text/plain, while "Content-Type" would be added as a second entry because the map is
        // case-sensitive.
        headers[CONTENT_TYPE] = DEFAULT_CONTENT_TYPE
        headers.putAll(getMapFromJSONObject(jsonObject.optJSONObject(HEADER)))

        // Required query and header keys are read only from inside the hitPrefetchExtraRules
        // object, not from the top level.
        val optJSONObject = jsonObject.optJSONObject(HIT_PREFETCH_EXTRA_RULES) != null
        hasHitPrefetchExtraRules = optJSONObject
        if (optJSONObject) {
            val optJSONObject2 = jsonObject.optJSONObject(HIT_PREFETCH_EXTRA_RULES)
            requiredQueryKeys.addAll(getSetFromJSONArray(optJSONObject2?.optJSONArray(REQUIRED_QUERY_KEYS)))
            requiredHeaderKeys.addAll(getSetFromJSONArray(optJSONObject2?.optJSONArray(REQUIRED_HEADER_KEYS)))
        }
        canPrefetch = jsonObject.optBoolean(CAN_PREFETCH)
        // A missing appendHostCookie means 1 (enabled); any other number, such as 0 or 2, disables
        // it.
        appendHostCookieValue = jsonObject.optInt(APPEND_HOST_COOKIE, DEFAULT_APPEND_HOST_COOKIE)
        hostCookie = jsonObject.optString(HOST_COOKIE)

        val optJSONArray = jsonObject.optJSONArray(FUZZY_MATCHING_QUERY_KEYS)
        if (optJSONArray != null) {
            fuzzyMatchingQueryKeys.addAll(getSetFromJSONArray(optJSONArray))
        }

        val optJSONArray2 = jsonObject.optJSONArray(FUZZY_MATCHING_HEADER_KEYS)
        if (optJSONArray2 != null) {
            fuzzyMatchingHeaderKeys.addAll(getSetFromJSONArray(optJSONArray2))
        }
        if (jsonObject.has(ERROR_RANGE)) {
            errorRange = jsonObject.optDouble(ERROR_RANGE, 0.0005)
        }
    }

    /**
     * Builds a rule with defaults and no key; setKey must run before toJson.
     */
    constructor(url: String, requestMethod: String?) {
        this.url = url
        method = if (TextUtils.isEmpty(requestMethod)) DEFAULT_METHOD else requestMethod
        data = DEFAULT_DATA
        responseType = DEFAULT_RESPONSE_TYPE
        headers[CONTENT_TYPE] = DEFAULT_CONTENT_TYPE
        appendHostCookieValue = DEFAULT_APPEND_HOST_COOKIE
    }

    fun setKey(appId: String, pagePath: String, url: String) {
        key = PrefetchKey(appId, pagePath, url)
    }

    /**
     * Substitutes variables into url, headers and data, then sets hostCookie and canPrefetch from
     * the result, so it must run before either of those is used.
     */
    fun replaceVariable(variableMap: Map<String, String>, fuzzyMatchingVariableKeys: Set<String>, isContainDomain: Boolean, loginCookie: String) {
        url = PrefetchVariableUtils.replaceVariableForUrl(url, variableMap, fuzzyMatchingVariableKeys, fuzzyMatchingQueryKeys)
        // The domain check runs on the substituted url, so a variable that expands to a host is
        // checked by its final value.
        val checkDomain = NetUtil.checkDomain(url, NetBusFlavor.getInnerDomainList(), false)
        // The login cookie is only sent to inner domains and when the rule allows it.
        this.hostCookie = if (!isContainDomain || !checkDomain || !appendHostCookie() || TextUtils.isEmpty(loginCookie)) "" else loginCookie
        PrefetchVariableUtils.replaceVariableForHeader(headers, variableMap, fuzzyMatchingVariableKeys, fuzzyMatchingHeaderKeys)
        val data = this.data
        this.data = if (data != null) PrefetchVariableUtils.replaceVariableIfNecessary(data, variableMap, false) else null
        // canPrefetch becomes true only when no variable remains in the url, any header or the
        // body, overwriting the value read from JSON; a null body stays null.
        canPrefetch = !PrefetchVariableUtils.hasVariable(url) && !PrefetchVariableUtils.hasVariableInHeader(headers) && !PrefetchVariableUtils.hasVariable(this.data)
    }

    /**
     * Writes fields under the same names the JSON constructor reads; the hitPrefetchExtraRules
     * object is written only when the flag is set, so the rebuilt rule gets the same flag.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val rootJson = JSONObject()
        rootJson.put(KEY, key.toJson())
        rootJson.put(URL, url)
        rootJson.put(METHOD, method)
        rootJson.put(DATA, data)
        rootJson.put(RESPONSE_TYPE, responseType)
        rootJson.put(HEADER, JSONObject(headers as Map<*, *>))
        rootJson.put(CAN_PREFETCH, canPrefetch)
        rootJson.put(APPEND_HOST_COOKIE, appendHostCookieValue)
        rootJson.put(HOST_COOKIE, hostCookie)
        rootJson.put(FUZZY_MATCHING_QUERY_KEYS, JSONArray(fuzzyMatchingQueryKeys))
        rootJson.put(FUZZY_MATCHING_HEADER_KEYS, JSONArray(fuzzyMatchingHeaderKeys))
        rootJson.put(ERROR_RANGE, errorRange)
        if (hasHitPrefetchExtraRules) {
            val jSONObjectOf = JSONObject()
            jSONObjectOf.put(REQUIRED_QUERY_KEYS, JSONArray(requiredQueryKeys))
            jSONObjectOf.put(REQUIRED_HEADER_KEYS, JSONArray(requiredHeaderKeys))
            rootJson.put(HIT_PREFETCH_EXTRA_RULES, jSONObjectOf)
        }
        return rootJson
    }

    /**
     * The earlier response, if any, is handed the new one before being replaced, so at most one
     * response stays attached.
     */
    fun onNetworkResponse(prefetchResponse: PrefetchResponse) {
        response?.onNetworkResponse(prefetchResponse)
        response = prefetchResponse
    }
}
