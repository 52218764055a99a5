/*
 * Start-up task that gives the Flutter pay plugin a config whose useSandbox answer is the init
 * data's debug flag.
 */
package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.payflutter.FlutterPayPlugin
import com.bytedance.payflutter.PayConfig
import com.solrolor.init.InitDataAccessor

class CJPayInitTask : InitTask() {
    override fun run() {
        // Debug builds pay against the sandbox server.
        val debugEnabled = InitDataAccessor.getInitData2(InitFilter.initContext).debugEnabled
        // The flag is read once, when run executes; the config keeps returning that value
        // afterwards.
        FlutterPayPlugin.setConfig(object : PayConfig {
            override fun useSandbox() = debugEnabled
        })
    }
}
