/*
 * Keeps, per app id, a JSON object in SharedPreferences whose keys are the vids that app has been
 * exposed to, each mapped to true. markExpose adds one vid, and updateVidInfo prunes stored vids
 * that no longer appear among the values of a fresh vid map. After either change, the union of
 * vids across every stored app is pushed to the host setting service. Both run on the IO pool and
 * do their read-modify-commit inside a lock on this object. The first task to run also pushes the
 * existing union once.
 */
package com.bytedance.bdp.appbase.settings.expose

import android.content.SharedPreferences

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService

import org.json.JSONObject

object BdpABManager {

    private const val TAG = "BdpABManager"

    private const val VID_SP_ID = "com.bytedance.bdp.appbase.ab.vids"

    private val spDelegate = lazy {
        BdpAppKVUtil.getInstance().getSharedPreferences(
            (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication,
            VID_SP_ID
        )
    }

    val sp: SharedPreferences by spDelegate

    /**
     * Set before the first push so later tasks skip the initial full push; it is checked outside
     * the lock.
     */
    private var isInitedHostVids = false

    /**
     * Joins the vid keys stored under that fixed key with commas, for example
     * {"11":true,"22":true} gives "11,22". It returns "" when the entry is missing or empty, or
     * when it cannot be parsed.
     */
    @JvmStatic
    fun getMiniAppVids() : String{
        val vidSet = sp.getString("com.bytedance.bdp.app.miniapp", null)
        if (vidSet == null || vidSet.isEmpty()) return ""
        return try {
            val set = JSONObject(vidSet).keys()
            val vids = StringBuilder()
            for (vid in set) {
                if (vids.isNotEmpty()) vids.append(",")
                vids.append(vid)
            }
            vids.toString()
        } catch (e : Exception) {
            ""
        }
    }

    private fun updateAllAppExposeVids() {
        try {
            // Collects vids from every entry in the file; a set removes duplicates when two apps
            // share a vid.
            var set = HashSet<String>()
            sp.all.keys.forEach {
                // Each stored value must parse as a JSON object, or the whole push is abandoned
                // and only logged.
                sp.getString(it, null)?.let { vidStr ->
                    JSONObject(vidStr).let { jo ->
                        jo.keys().forEach { key ->
                            set.add(key)
                        }
                    }
                }
            }
            BdpLogger.i(TAG, "updateAllAppExposeVids", set)
            BdpManager.getInst().getService(BdpHostSettingService::class.java).setExposeVids(set.toList())
        } catch (e: Exception) {
            BdpLogger.e(TAG, "updateAllAppExposeVids", e)
        }
    }

    /**
     * Returns the values, not the keys, as strings. For example {"exp":123} gives ["123"], which
     * is what the stored vid keys are compared against.
     */
    private fun getValues(vidInfo: JSONObject): List<String> {
        val list = ArrayList<String>()
        val keys = vidInfo.keys()
        while (keys.hasNext()) {
            vidInfo.opt(keys.next())?.let {
                list.add(it.toString())
            }
        }
        return list
    }

    fun markExpose(bdpAppId: String, vid: String?) {
        if (vid == null || vid.isEmpty()) return
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (!isInitedHostVids) {
                isInitedHostVids = true
                updateAllAppExposeVids()
            }
            synchronized(this) { try {
                val vidStr = sp.getString(bdpAppId, null)
                val vidInfo: JSONObject = if (vidStr != null) JSONObject(vidStr) else JSONObject()
                // The vid is already recorded, so nothing is written and the host is not updated.
                if (vidInfo.has(vid)) return@execute
                vidInfo.put("$vid", true)
                // commit writes synchronously on this IO thread; its boolean result is only
                // logged.
                val r = sp.edit()
                    .putString(bdpAppId, vidInfo.toString()).commit()
                BdpLogger.i(
                    TAG,
                    "markExpose",
                    r,
                    bdpAppId,
                    vid
                )
                // Recomputes and pushes the full union so the host sees the new vid.
                updateAllAppExposeVids()
            } catch (e: Exception) {
                BdpLogger.e(TAG, "updateVidInfo", e)
            } }
        }
    }

    fun updateVidInfo(bdpAppId: String, vidInfo: JSONObject) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (!isInitedHostVids) {
                isInitedHostVids = true
                updateAllAppExposeVids()
            }
            synchronized(this) { try {
                BdpLogger.i(TAG, "updateVidInfo", bdpAppId, vidInfo)
                val spVidSet = sp.getString(bdpAppId, null)
                BdpLogger.i(TAG, "spVidSet", bdpAppId, spVidSet)
                // With no stored vids for this app there is nothing to prune, so no write or push
                // happens.
                if (spVidSet == null || spVidSet.isEmpty()) return@execute
                val oldVidInfo = JSONObject(spVidSet)
                if (oldVidInfo.length() == 0) return@execute
                val vidSet = getValues(vidInfo)
                val resultVidInfo = JSONObject()
                // Keeps only old vids still present in the new map's values and never adds new
                // ones. For example, stored {"1":true,"2":true} with vidInfo {"a":2} leaves
                // {"2":true}.
                oldVidInfo.keys().forEach {
                    if (vidSet.contains(it)) {
                        resultVidInfo.put(it, true)
                    }
                }
                BdpLogger.i(
                    TAG,
                    "updateVidInfo result",
                    sp.edit().remove(bdpAppId).putString(
                        bdpAppId,
                        resultVidInfo.toString()
                    ).commit(),
                    sp.getString(bdpAppId, null)
                )
                updateAllAppExposeVids()
            } catch (e: Exception) {
                BdpLogger.e(TAG, "updateVidInfo", e)
            } }
        }
    }
}
