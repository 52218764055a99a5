package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class IMInitTask : InitTask() {
    override fun run() {
        // ImClientBridge(envEnabled, useBoe, boeEnv, usePpe, ppeEnv), which sets ImClientBridge.instance: com/solrolor/im, issue 6 (IM).
    }
}
