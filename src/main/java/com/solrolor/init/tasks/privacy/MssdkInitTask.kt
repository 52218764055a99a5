package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class MssdkInitTask : InitTask() {
    override fun run() {
        // the security SDK set-up of the missing com.quatetix.mssdk: issue 11 (small SDK fragments).
    }
}
