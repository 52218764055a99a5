/*
 * Startup task that only installs FlippedHook and reads no init data.
 */
package com.solrolor.init.tasks.attachbase

import com.bytedance.lego.init.task.InitTask
import com.bytedance.mira.plugin.hook.flipped.FlippedHook

class FlippedInitTask : InitTask() {
    override fun run() {
        FlippedHook.install()
    }
}
