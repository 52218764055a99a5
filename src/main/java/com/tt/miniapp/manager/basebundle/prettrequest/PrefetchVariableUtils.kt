/*
 * Detects and fills ${name} placeholders in URLs, query values and header maps. formatKey wraps a
 * plain name as ${name}, and the replace methods look placeholders up by that full text, so source
 * maps must be keyed that way. replaceVariableIfNecessary substitutes every match of
 * PLACEHOLDER_PATTERN inside a string, while the private replaceVariable replaces a map value only
 * when the whole value is a key of the source map. replaceVariableForUrl sends the path through
 * the first and each query pair through the second, then rebuilds the URL;
 * replaceVariableForHeader edits a header map through the second. Every method first calls
 * PatchProxy.proxy and returns its result when isSupported.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.net.Uri
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.regex.Pattern

object PrefetchVariableUtils {
    // Matches ${name} placeholders
    private const val PLACEHOLDER_PATTERN = "\\\$\\{([^}]*)\\}"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun formatKey(key: String): String {
        // Plain wrapping with no escaping, e.g. "uid" becomes "${uid}".
        return PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 74268)
            .let { proxy ->
                if (!proxy.isSupported) "\${$key}" else proxy.result as String
            }
    }

    /**
     * Returns a new set of wrapped keys and leaves the input unchanged.
     */
    fun formatKeys(set: Set<String>): Set<String> {
        return PatchProxy.proxy(arrayOf(set), this, changeQuickRedirect, false, 74273)
            .let { proxy ->
                if (!proxy.isSupported) {
                    val result = mutableSetOf<String>()
                    set.forEach {
                        result.add(formatKey(it))
                    }
                    result
                } else proxy.result as Set<String>
            }
    }

    /**
     * Keys are wrapped and values copied as they are, e.g. {uid: 42} becomes {${uid}: 42}.
     */
    fun formatKeys(map: Map<String, String>): Map<String, String> {
        return PatchProxy.proxy(arrayOf(map), this, changeQuickRedirect, false, 74276)
            .let { proxy ->
                if (!proxy.isSupported) {
                    val result = mutableMapOf<String, String>()
                    map.forEach { (key, value) ->
                        result[formatKey(key)] = value
                    }
                    return@let result
                } else proxy.result as Map<String, String>
            }

    }

    fun hasVariable(value: String?): Boolean {
        return PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 74272)
            .let { proxy ->
                if (!proxy.isSupported) {
                    // The contains test avoids compiling the pattern for strings without ${; a
                    // string such as "${abc" with no closing brace still gives false.
                    if (value != null && value.contains("\${")) {
                        val pattern: Pattern = Pattern.compile(PLACEHOLDER_PATTERN)
                        pattern.matcher(value).find()
                    } else false
                } else proxy.result as Boolean
            }
    }

    fun hasVariableBeforePath(url: String): Boolean {
        return PatchProxy.proxy(arrayOf(url), this, changeQuickRedirect, false, 74275)
            .let { proxy ->
                if (!proxy.isSupported) {
                    // Any exception from parsing is reported as no variable.
                    try {
                        hasVariableBeforePath(Uri.parse(url))
                    } catch (e: java.lang.Exception) {
                        false
                    }
                } else proxy.result as Boolean
            }
    }

    fun hasVariableBeforePath(uri: Uri): Boolean {
        return PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false, 74274)
            .let { proxy ->
                if (!proxy.isSupported) {
                    val builder = uri.buildUpon()
                    builder.clearQuery()
                    builder.path("/")
                    val result = builder.build().toString()
                    hasVariable(result)
                } else proxy.result as Boolean
            }
    }


    fun hasVariableInHeader(header: HashMap<String, String>): Boolean {
        return PatchProxy.proxy(arrayOf(header), this, changeQuickRedirect, false, 74269)
            .let { proxy ->
                if (!proxy.isSupported) {
                    // The return leaves hasVariableInHeader at the first value holding a
                    // placeholder; header names are not checked.
                    header.iterator().run {
                        forEach {
                            if (hasVariable(it.value)) {
                                return true
                            }
                        }
                        false
                    }
                } else proxy.result as Boolean
            }
    }

    @JvmStatic
    fun replaceVariableForUrl(
        url: String,
        variableMap: Map<String, String>,
        fuzzyMatchingVariableKeys: Set<String>,
        fuzzyMatchingQueryKeys: HashSet<String>
    ): String {
        return PatchProxy.proxy(
            arrayOf(
                url,
                variableMap,
                fuzzyMatchingVariableKeys,
                fuzzyMatchingQueryKeys
            ), null, changeQuickRedirect, true, 74277
        )
            .let { proxy ->
                if (!proxy.isSupported) {
                    try {
                        val uri = Uri.parse(url)
                        val builder = uri.buildUpon()
                        // The path goes in through encodedPath, so with allowNeedUrlEncode true,
                        // values for which UrlEncoderUtils.hasUrlEncoded is false are passed
                        // through Uri.encode first, e.g. "a b" becomes "a%20b".
                        val path = uri.encodedPath
                        path?.let {
                                builder.encodedPath(
                            replaceVariableIfNecessary(
                                path,
                                variableMap,
                                true
                            )
                            )
                        }
                        val query = uri.encodedQuery
                        query?.let {
                            // Pairs without "=" are dropped; a value keeps any further "=", so
                            // "a=b=c" stays a=b=c. Each pair is a map of its own, so a repeated
                            // key keeps each of its values.
                            val queryArg = query.split("&")
                            // Each pair is a one-entry map so replaceVariable can rewrite it in
                            // place.
                            val requestQuery = arrayListOf<HashMap<String, String>>()
                            queryArg.forEach {
                                val queryPart = it.split("=", limit = 2)
                                if (queryPart.size >= 2) {
                                    requestQuery.add(hashMapOf(queryPart[0] to queryPart[1]))
                                }
                            }
                            // Only a value that is exactly a placeholder is replaced: uid=${uid}
                            // changes but uid=x${uid} does not. A parameter whose placeholder is
                            // in fuzzyMatchingVariableKeys has its name added to
                            // fuzzyMatchingQueryKeys.
                            requestQuery.forEach {
                                replaceVariable(
                                    it,
                                    variableMap,
                                    fuzzyMatchingVariableKeys,
                                    fuzzyMatchingQueryKeys,
                                    true
                                )
                            }

                            // The query is rebuilt in its original parameter order.
                            val queryBuilder = StringBuffer()
                            // Every map holds one entry, so the flattened count equals
                            // requestQuery.size and "&" goes between pairs only, giving a=1&b=2.
                            var index = 0
                            for ((key, value) in requestQuery.flatMap { it.entries }) {
                                queryBuilder.append(key).append("=").append(value)
                                if (index != requestQuery.size - 1) {
                                    queryBuilder.append("&")
                                }
                                index += 1
                            }
                            builder.encodedQuery(queryBuilder.toString())
                        }
                        return@let builder.build().toString()
                    } catch (e: Throwable) {
                    }
                    // Reached only when something in the try threw; the input url is returned
                    // unchanged.
                    url
                } else proxy.result as String
            }
    }

    /**
     * Rewrites entries of variableMap in place when the whole value is a key of sourceMap, e.g.
     * {token: ${t}} with {${t}: abc} becomes {token: abc}. When that value is also in
     * fuzzyMatchingHeaderKeys, the entry's key is added to fuzzyMatchingVariableKeys. Callers pass
     * arguments under other names, so match them by position.
     */
    private fun replaceVariable(
        variableMap: MutableMap<String, String>,
        sourceMap: Map<String, String>,
        fuzzyMatchingHeaderKeys: Set<String>,
        fuzzyMatchingVariableKeys: HashSet<String>,
        allowNeedUrlEncode: Boolean
    ) {
        if (PatchProxy.proxy(
            arrayOf(
                variableMap,
                sourceMap,
                fuzzyMatchingHeaderKeys,
                fuzzyMatchingVariableKeys,
                (if (allowNeedUrlEncode) 1 else 0).toByte()
            ), this, changeQuickRedirect, false, 74270
        ).isSupported
        ) {
            return
        }
        for ((key, value) in variableMap) {
            if (sourceMap.containsKey(value)) {
                if (fuzzyMatchingHeaderKeys.contains(value)) {
                    fuzzyMatchingVariableKeys.add(key)
                }
                var replaceValue = sourceMap[value]
                replaceValue?.let {
                    // Query values arrive with this flag true and headers with it false, so header
                    // values go in without encoding.
                    if (allowNeedUrlEncode && !UrlEncoderUtils.hasUrlEncoded(it)) {
                        if (Uri.encode(it).also { replaceValue = it } == null) {
                            return@let
                        }
                    }
                    variableMap[key] = replaceValue!!
                }
            }
        }
    }

    fun replaceVariableIfNecessary(
        value: String,
        sourceMap: Map<String, String>?,
        allowNeedUrlEncode: Boolean
    ): String {
        return PatchProxy.proxy(
            arrayOf(value, sourceMap, (if (allowNeedUrlEncode) 1 else 0).toByte()),
            this,
            changeQuickRedirect,
            false,
            74271
        )
            .let { proxy ->
                if (!proxy.isSupported) {
                    var resultStr = value
                    // Without ${ in the text or without a source map, the value is returned as it
                    // is.
                    if (!value.contains("\${") || sourceMap == null) return@let resultStr
                    val pattern: Pattern = Pattern.compile(PLACEHOLDER_PATTERN)
                    val matcher = pattern.matcher(value)
                    // Each distinct placeholder is looked up once; String.replace then swaps all
                    // its occurrences, so repeats need no second pass.
                    val deduplicationSet = mutableSetOf<String>()
                    while (matcher.find()) {
                        val expression = matcher.group()
                        if (deduplicationSet.contains(expression)) {
                            continue
                        }
                        deduplicationSet.add(expression)
                        // Placeholders missing from sourceMap stay in the text, e.g. /u/${id}/${x}
                        // with {${id}: 7} gives /u/7/${x}.
                        var replaceValue = sourceMap[expression]
                        replaceValue?.let {
                            if (allowNeedUrlEncode && !UrlEncoderUtils.hasUrlEncoded(it)) {
                                if (Uri.encode(it).also { replaceValue = it } == null) {
                                    return@let
                                }
                            }
                            // The matcher scans the original value, so placeholders that appear
                            // inside substituted text are not expanded.
                            resultStr = resultStr.replace(expression, replaceValue!!)
                        }
                    }
                    resultStr
                } else proxy.result as String
            }
    }


    @JvmStatic
    fun replaceVariableForHeader(
        header: MutableMap<String, String>,
        variableMap: Map<String, String>,
        fuzzyMatchingVariableKeys: Set<String>,
        fuzzyMatchingHeaderKeys: HashSet<String>
    ) {
        if (PatchProxy.proxy(
            arrayOf(header, variableMap, fuzzyMatchingVariableKeys, fuzzyMatchingHeaderKeys),
            null,
            changeQuickRedirect,
            true,
            74267
        ).isSupported
        ) {
            return
        }
        // Header values that are exactly a placeholder are replaced in place without URL encoding;
        // names whose placeholder is in fuzzyMatchingVariableKeys are added to
        // fuzzyMatchingHeaderKeys.
        replaceVariable(
            header,
            variableMap,
            fuzzyMatchingVariableKeys,
            fuzzyMatchingHeaderKeys,
            false
        )
    }
}
