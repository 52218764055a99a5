/*
 * Holds three query strings and reports, as a message, the first one that is empty.
 */
package com.bytedance.bdp.network.request

class AppQueryParams(
    val appId: String,
    val pivotAppId: String,
    val isBefore: String
) {

    /**
     * Checks appId, then pivotAppId, then isBefore; null means all three are non-empty.
     */
    fun validate(): String? {
        if (appId.isEmpty()) {
            return "queryAppid is empty!"
        }

        if (pivotAppId.isEmpty()) {
            return "queryPivotappid is empty!"
        }

        if (isBefore.isEmpty()) {
            return "queryIsbefore is empty!"
        }

        return null
    }
}
