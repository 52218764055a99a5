package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.deeplink.DeepLinkInitializer
import com.solrolor.init.InitDataAccessor

/** Sets up the deep link SDK once privacy is agreed. */
class ZLinkInitTask : InitTask() {
    override fun run() {
        DeepLinkInitializer.init(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
