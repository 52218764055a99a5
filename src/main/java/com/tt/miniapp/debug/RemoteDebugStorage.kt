/*
 * Bridges the mini app's key-value Storage to a WebView DevTools session using DevTools DOMStorage
 * messages. Incoming commands read the request id, then post their work to a Handler on the given
 * looper, which reads or changes Storage for this app id and replies through sendCommonResult. The
 * notify methods push change events carrying the shared storageId and do nothing when available is
 * false. All storage access and all sending run on the looper thread, in the order the work was
 * posted.
 */
package com.tt.miniapp.debug

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.storage.Storage
import org.json.JSONArray
import org.json.JSONObject

class RemoteDebugStorage constructor(val appContext: BdpAppContext, val looper: Looper) {

    private val TAG = "RemoteDebugStorage"

    private val mHandler = Handler(looper)
    private val appId = appContext.appInfo.appId
    /**
     * Built on first use and then reused by every event. When schemeInfo is null, the origin falls
     * back to the "sslocal" scheme and the MICROAPP host value.
     */
    private val storageId : JSONObject by lazy {
        JSONObject().apply {
            put(
                "securityOrigin",
                Uri.Builder()
                    .scheme(
                        appContext.appInfo.schemeInfo?.protocol ?: "sslocal"
                    )
                    .authority(
                        (appContext.appInfo.schemeInfo?.host ?: SchemaInfo.Host.MICROAPP).value
                    )
                    .build()
                    .toString()
            )
            put("isLocalStorage", true)
        }
    }

    fun clearDOMStorage(data: JSONObject) {
        // optInt yields 0 when the request has no id, so the reply then carries id 0.
        val id = data.optInt("id")
        mHandler.post(object : Runnable {
            override fun run() {
                Storage.getStorage(appId).clear()
                sendCommonResult(id)
            }
        })
    }

    /**
     * Only acknowledges the command. No flag changes, so the notify methods still depend only on
     * their available argument.
     */
    fun disable(data: JSONObject) {
        val id = data.optInt("id")
        mHandler.post(object : Runnable {
            override fun run() {
                sendCommonResult(id)
            }
        })
    }

    /**
     * Like disable, this only acknowledges and keeps no enabled state.
     */
    fun enable(data: JSONObject) {
        val id = data.optInt("id")
        mHandler.post(object : Runnable {
            override fun run() {
                sendCommonResult(id)
            }
        })
    }

    /**
     * Replies with every stored item as a [key, value] pair. For example, a single key "a" with
     * value "1" gives {"entries":[["a","1"]]}, while null or empty keys give {"entries":[]}.
     */
    fun getDomStorageItem(data: JSONObject) {
        val id = data.optInt("id")
        mHandler.post(object : Runnable {
            override fun run() {
                val entries = JSONArray()
                val storage = Storage.getStorage(appId)
                val keys = storage.getKeys()
                if (keys != null && keys.length() > 0) {
                    for (i in 0 until keys.length()) {
                        val key = keys.getString(i)
                        val entry = JSONArray()
                        entry.put(key)
                        entry.put(storage.getValue(key))
                        entries.put(entry)
                    }
                }
                val result = JSONObject().apply { put("entries", entries) }
                sendCommonResult(id, result)
            }
        })

    }

    /**
     * When available is false, nothing is posted and no event reaches DevTools.
     */
    fun notifyClearStorageToIde(available: Boolean) {
        if(available.not()) return
        mHandler.post(object : Runnable {
            override fun run() {
                val data = JSONObject().apply {
                    put("method", "DOMStorage.domStorageItemsCleared")
                    val params = JSONObject().apply {
                        put("storageId", storageId)
                    }
                    put("params", params)

                }
                appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(data)
            }
        })
    }

    /**
     * The params object is read now, but the key is read inside the posted task.
     */
    fun removeDomStorageItem(data: JSONObject) {
        val id = data.optInt("id")
        val params = data.optJSONObject("params")
        mHandler.post(object : Runnable {
            override fun run() {
                val key = params?.optString("key")
                // optString returns an empty string for a missing field, so the key is null only
                // when params is absent. In that case nothing is removed and no reply is sent.
                if (key != null) {
                    Storage.getStorage(appId).remove(key)
                    sendCommonResult(id)
                }
            }
        })
    }

    fun setDOMStorageItem(data: JSONObject) {
        val id = data.optInt("id")
        val params = data.optJSONObject("params")
        mHandler.post(object : Runnable {
            override fun run() {
                // If params is absent, the task returns with no reply. Missing key or value fields
                // arrive as empty strings, and the value is stored with the "String" type tag.
                val key = params?.optString("key") ?: return
                val value = params?.optString("value") ?: return
                Storage.getStorage(appId).setValue(key, value, "String")
                sendCommonResult(id)
            }
        })
    }



    /**
     * The result defaults to an empty object, so plain acknowledgements look like {"id": n,
     * "result": {}}.
     */
    private fun sendCommonResult(id: Int, result: JSONObject = JSONObject()) {
        val data = JSONObject().apply {
            put("id", id)
            put("result", result)
        }
        appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(data)
    }


    /**
     * The event carries only the key and storageId, not the removed value.
     */
    fun notifyRemoveStorageToIde(key: String, available: Boolean) {
        if(available.not()) return
        mHandler.post(object : Runnable {
            override fun run() {
                val data = JSONObject().apply {
                    put("method", "DOMStorage.domStorageItemRemoved")
                    val params = JSONObject().apply {
                        put("key", key)
                        put("storageId", storageId)
                    }
                    put("params", params)

                }
                appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(data)
            }
        })
    }

    fun notifyUpdateStorageToIde(
        key: String,
        oldValue : String?,
        value: String,
        available: Boolean
    ) {
        if(available.not()) return
        mHandler.post(object : Runnable {
            override fun run() {
                val data : JSONObject
                // A null oldValue is treated as a new key and produces domStorageItemAdded with
                // only newValue. Any other value produces domStorageItemUpdated with both values.
                if(oldValue == null) {
                    data = JSONObject().apply {
                        put("method", "DOMStorage.domStorageItemAdded")
                        val params = JSONObject().apply {
                            put("key", key)
                            put("storageId", storageId)
                            put("newValue", value)
                        }
                        put("params", params)

                    }
                } else {
                    data = JSONObject().apply {
                        put("method", "DOMStorage.domStorageItemUpdated")
                        val params = JSONObject().apply {
                            put("key", key)
                            put("storageId", storageId)
                            put("oldValue", oldValue)
                            put("newValue", value)
                        }
                        put("params", params)

                    }
                }

                appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(data)
            }
        })
    }

}
