package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class UpdatePluginInitTask : InitTask() {
    override fun run() {
        // UpdatePlugin.updateInfo = object : UpdateInfo { versionCode, updateChannel }: com/bytedance/android/update, issue 10 (update).
    }
}
