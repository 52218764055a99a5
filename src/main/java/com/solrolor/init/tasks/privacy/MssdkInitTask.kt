package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class MssdkInitTask : InitTask() {
    override fun run() {
        // Nothing to set up: the tree holds no security SDK, and MsSdkPlugin (com.quatetix.mssdk)
        // answers its channel without one.
    }
}
