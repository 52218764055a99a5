/*
 * Sets up the library singleton when the init task runs. It passes in the application and a
 * listener, registers a fallback module, and then calls the singleton with "solrolor". Each
 * listener callback runs the base handler and then, through whenDeviceIdKnown, builds a
 * "zoin_decompress_event" payload.
 */
package com.solrolor.init.tasks.privacy

import com.quatetix.business_base.device.whenDeviceIdKnown
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.zoin.b.a_2
import com.bytedance.zoin.b_2
import com.solrolor.init.InitDataAccessor
import org.json.JSONObject

class ZoinInitTask : InitTask() {

    override fun run() {
        com.bytedance.zoin.a_2.a().a(InitDataAccessor.getInitData2(InitFilter.initContext).app, object : b_2() {
            override fun a(code: Int, map: Map<String, Any?>?, moduleName: String) {
                super.a(code, map, moduleName)
                whenDeviceIdKnown {
                    logDecompressEvent(map, moduleName)
                }
            }
        })
        com.bytedance.zoin.a_2.a().a(ZoinFallbackModule())
        com.bytedance.zoin.a_2.a().b("solrolor")
    }

    private fun logDecompressEvent(map: Map<String, Any?>?, moduleName: String) {
        val json = JSONObject()
        // Null keys are skipped, and module_name is written last, so it replaces any map entry
        // with that key; a null map yields only that one field.
        map?.forEach { (key, value) ->
            key ?: return@forEach
            json.put(key, value)
        }
        json.put("module_name", moduleName)

        com.ss.android.common.applog.a_2.d(InitDataAccessor.getInitData2(InitFilter.initContext).app)
        com.ss.android.common.b.a_2.a("zoin_decompress_event", json)
    }

    /**
     * After the base handler runs, a failure makes one more call on the singleton with the same
     * "solrolor" name that the constructor receives.
     */
    class ZoinFallbackModule : a_2("solrolor", false) {

        override fun processWhenFailedFirst() {
            super.processWhenFailedFirst()
            com.bytedance.zoin.a_2.a().c("solrolor")
        }
    }
}
