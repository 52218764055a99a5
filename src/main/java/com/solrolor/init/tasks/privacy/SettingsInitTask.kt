package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class SettingsInitTask : InitTask() {
    override fun run() {
        // enableSettings(app): com/quatetix/aurora_settings, issue 3 (the app's own plugins).
    }
}
