/*
 * Start-up task that passes the application from the current init context's data to
 * VesselInitializer's device and engine setup.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.vessel.VesselInitializer
import com.solrolor.init.InitDataAccessor

/** VesselInitializer.initDeviceAndEngine(app), com/quatetix/business_base/vessel: device ids for Vessel and the engine. */
class VesselInitTask : InitTask() {
    override fun run() {
        VesselInitializer.initDeviceAndEngine(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
