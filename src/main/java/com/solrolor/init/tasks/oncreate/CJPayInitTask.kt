package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class CJPayInitTask : InitTask() {
    override fun run() {
        // FlutterPayPlugin.setConfig(object : PayConfig { override fun useSandbox() = debugEnabled }): com/bytedance/payflutter, issue 9 (payment).
    }
}
