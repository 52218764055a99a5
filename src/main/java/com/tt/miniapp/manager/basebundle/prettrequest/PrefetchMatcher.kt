/*
 * Decides whether a stored prefetch rule can answer a runtime request task. isMatched runs the
 * checks in a fixed order: URL, method, body for non-GET requests, host-cookie flag, headers, then
 * response type. It returns the first mismatch as a PrefetchDetail. The helpers compare values
 * exactly, as decoded JSON objects or arrays, or as numbers within the rule's errorRange.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.net.Uri
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.abs

object PrefetchMatcher {

    /**
     * Keeps only entries with exactly one "=", and a later duplicate key overwrites an earlier
     * one; for example ["a=1", "b", "c=2=3"] gives {a=1}.
     */
    private fun getQueryMapFromList(queryList: List<String>): HashMap<String, String> {
        val queryMap = HashMap<String, String>()

        for (query in queryList) {
            val split = query.split("=")
            if (split.size == 2) {
                queryMap[split[0]] = split[1]
            }
        }

        return queryMap
    }

    private fun isAppendHostCookieMatched(rule: PrefetchRule, task: RequestTask): Boolean {
        return rule.appendHostCookie() == task.extraParam.appendHostCookie
    }

    private fun cookieToSet(cookie: String): HashSet<String> {
        val cookieSet = HashSet<String>()
        cookie.split(";").forEach {
            cookieSet.add(it.trim())
        }
        return cookieSet
    }

    /**
     * With no required keys, the header counts must be equal and every rule header is checked.
     * With required keys, only those are checked and extra task headers are ignored. A required
     * key missing from the rule's headers fails. For example, rule {a:1, b:2} against task {a:1,
     * b:2, c:3} with no required keys fails on the count, 2 against 3.
     */
    private fun isHeaderMatched(rule: PrefetchRule, task: RequestTask): Boolean {
        val taskHeaders = task.headers
        val checkKeys = HashSet<String>()
        if (rule.requiredHeaderKeys.isEmpty()) {
            if (rule.headers.size != taskHeaders.size) {
                return false
            } else {
                checkKeys.addAll(rule.headers.keys)
            }
        } else {
            checkKeys.addAll(rule.requiredHeaderKeys)
        }
        for (key in checkKeys) {
            if (rule.headers.containsKey(key).not()) {
                return false
            }
            if (rule.fuzzyMatchingHeaderKeys.contains(key)) {
                if (isValueFuzzyMatched(rule.headers[key], taskHeaders[key], rule.errorRange).not()) {
                    return false
                }
            } else {
                if (rule.headers[key] != taskHeaders[key]) {
                    return false
                }
            }
        }
        return true
    }

    private fun isDataMatched(rule: PrefetchRule, task: RequestTask): Boolean {
        return isValueMatched(rule.data, task.data)
    }

    /**
     * An identical URL string succeeds at once. Otherwise host, path and then query are compared,
     * in that order.
     */
    private fun isUrlMatched(rule: PrefetchRule, task: RequestTask): PrefetchDetail {
        if (rule.url == task.url) {
            return PrefetchDetail.SUCCESS
        }
        val ruleUri = Uri.parse(rule.url)
        val taskUri = Uri.parse(task.url)
        if (ruleUri.host != taskUri.host) {
            return PrefetchDetail.DIFF_HOST
        }
        if (ruleUri.path != taskUri.path) {
            return PrefetchDetail.DIFF_PATH
        }
        // The raw encodedQuery is split, so values stay percent-encoded here; isValueMatched
        // decodes them before the JSON comparison.
        val ruleQueryList = ruleUri.encodedQuery?.split("&") ?: emptyList()
        val ruleQueryMap = getQueryMapFromList(ruleQueryList)
        val taskQueryList = taskUri.encodedQuery?.split("&") ?: emptyList()
        val taskQueryMap = getQueryMapFromList(taskQueryList)
        val checkKeys = HashSet<String>()
        if (rule.requiredQueryKeys.isEmpty()) {
            if (ruleQueryMap.size != taskQueryMap.size) {
                return PrefetchDetail.DIFF_QUERY
            }
            checkKeys.addAll(ruleQueryMap.keys)
        } else {
            checkKeys.addAll(rule.requiredQueryKeys)
        }
        for (key in checkKeys) {
            if (ruleQueryMap.containsKey(key).not()) {
                return PrefetchDetail.DIFF_QUERY
            }
            if (rule.fuzzyMatchingQueryKeys.contains(key)) {
                // For example, rule ts=1000 and task ts=1003 with errorRange 5 differ by 3, so the
                // key matches.
                if (isValueFuzzyMatched(ruleQueryMap[key], taskQueryMap[key], rule.errorRange).not()) {
                    return PrefetchDetail.DIFF_QUERY
                }
            } else {
                if (isValueMatched(ruleQueryMap[key], taskQueryMap[key]).not()) {
                    return PrefetchDetail.DIFF_QUERY
                }
            }
        }
        return PrefetchDetail.SUCCESS
    }

    private fun isResponseTypeMatched(rule: PrefetchRule, task: RequestTask): Boolean {
        val ruleResponseType = rule.responseType
        val taskResponseType = task.responseType
        // A task with no response type is treated as asking for "text".
        return if (taskResponseType != null) {
            ruleResponseType == taskResponseType
        } else {
            DEFAULT_RESPONSE_TEXT == ruleResponseType
        }
    }

    /**
     * Equal strings match, including when both are null. Otherwise both values are URL-decoded and
     * must parse to equal JSON objects or arrays. For example, "%7B%22a%22%3A1%7D" and {"a":1}
     * both decode to {"a":1} and match, while two different plain strings never match.
     */
    private fun isValueMatched(ruleValue: String?, taskValue: String?): Boolean {
        if (ruleValue == taskValue) {
            return true
        } else {
            return if (ruleValue == null || taskValue == null) {
                false
            } else {
                val decodeRule = Uri.decode(ruleValue)
                val decodeTask = Uri.decode(taskValue)
                isJsonMatched(decodeRule, decodeTask)
            }
        }
    }

    private fun isJsonMatched(ruleValue: String, taskValue: String): Boolean {
        // runCatching is inline, so the returns inside leave isJsonMatched directly. A parse
        // failure becomes false, and JSON primitives never match.
        return runCatching {
            val ruleJson = JsonParser().parse(ruleValue)
            val taskJson = JsonParser().parse(taskValue)
            if (ruleJson is JsonObject && taskJson is JsonObject) {
                return ruleJson == taskJson
            } else if (ruleJson is JsonArray && taskJson is JsonArray) {
                return ruleJson == taskJson
            }
            return false
        }.getOrElse { false }
    }

    /**
     * Unequal values match only if both parse as Double and differ by at most errorRange; a null
     * or non-numeric value fails.
     */
    private fun isValueFuzzyMatched(ruleValue: String?, taskValue: String?, errorRange: Double): Boolean {
        return if (ruleValue == taskValue) {
            true
        } else {
            val ruleNumber = ruleValue?.toDoubleOrNull()
            val taskNumber = taskValue?.toDoubleOrNull()
            (ruleNumber != null && taskNumber != null)
                    && (abs(ruleNumber - taskNumber) <= errorRange)
        }
    }

    private const val DEFAULT_RESPONSE_TEXT = "text"

    fun isMatched(prefetchRule: PrefetchRule, requestTask: RequestTask): PrefetchDetail {
        val originMatchResult = isUrlMatched(prefetchRule, requestTask)
        if (originMatchResult.isSuccess().not()) {
            return originMatchResult
        }
        // The method is compared case-insensitively, and the body is compared only for non-GET
        // requests.
        if (prefetchRule.method.equals(requestTask.method, ignoreCase = true).not()) {
            return PrefetchDetail.DIFF_METHOD
        }
        if (requestTask.method.equals("GET", ignoreCase = true).not()) {
            if (isDataMatched(prefetchRule, requestTask).not()) {
                return PrefetchDetail.DIFF_DATA
            }
        }
        if (isAppendHostCookieMatched(prefetchRule, requestTask).not()) {
            return PrefetchDetail.DIFF_COOKIE
        }
        if (isHeaderMatched(prefetchRule, requestTask).not()) {
            return PrefetchDetail.DIFF_HEADER
        }
        if (isResponseTypeMatched(prefetchRule, requestTask).not()) {
            return PrefetchDetail.DIFF_RESPONSE_TYPE
        }
        return PrefetchDetail.SUCCESS
    }


}
