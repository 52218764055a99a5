/*
 * Start-up task that builds a TtnetConfig for the application and starts TTNet with the debug flag
 * and a false second flag.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.ttnet.TtnetConfig
import com.solrolor.init.InitDataAccessor

class TTNetInitTask : InitTask() {
    override fun run() {
        val data = InitDataAccessor.getInitData2(InitFilter.initContext)
        TtnetConfig.create(data.app).initTtnet(data.debugEnabled, false)
    }
}
