package com.solrolor.init.tasks.privacy

import com.bytedance.im.core.client.IMClient
import com.bytedance.lego.init.task.InitTask
import com.solrolor.im.ImClientBridge

class IMInitTask : InitTask() {
    override fun run() {
        // The bridge gives the IM client the user, token and transport; no test environment.
        IMClient.inst().setBridge(ImClientBridge(false, false, "", false, ""))
    }
}
