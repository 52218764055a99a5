package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class VesselInitTask : InitTask() {
    override fun run() {
        // VesselInitializer.initDeviceAndEngine(app): com/quatetix/business_base/vessel, issue 2 (the start).
    }
}
