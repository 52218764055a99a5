/*
 * Receives checkAndUpdate outcomes: the channel list with a path, or a throwable.
 */
package com.bytedance.forest.cache

interface UpdateCallback {
    fun onSuccess(channels: List<String>, path: String?)
    fun onFailure(channels: List<String>, throwable: Throwable)
}
