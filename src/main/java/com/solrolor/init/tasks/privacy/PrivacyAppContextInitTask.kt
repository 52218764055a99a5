/*
 * Start-up task that runs AuroraAppContext's post-consent setup with the application from the
 * current init context's data.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.applog.AuroraAppContext
import com.solrolor.init.InitDataAccessor

class PrivacyAppContextInitTask : InitTask() {
    override fun run() {
        AuroraAppContext.setupAfterPrivacyConsented(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
