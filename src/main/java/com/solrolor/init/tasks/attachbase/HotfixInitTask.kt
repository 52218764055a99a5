/*
 * Startup task that passes the Application from the shared init data to the PatchManager
 * singleton's init.
 */
package com.solrolor.init.tasks.attachbase

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.init.InitDataAccessor
import com.solrolor.patch.PatchManager

class HotfixInitTask:InitTask() {
    override fun run() {
        val app = InitDataAccessor.getInitData2(InitFilter.initContext).app
        PatchManager.getInstance().init(app)
    }
}
