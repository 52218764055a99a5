package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class AppStoreStarInitTask : InitTask() {
    override fun run() {
        // StarPopupPlugin.init(app): com/bytedance/starpopup, issue 2 (the start).
    }
}
