/*
 * Start-up task whose run fetches the init data for the init framework's current context and hands
 * its application object to the star popup plugin.
 */
package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.starpopup.StarPopupPlugin
import com.solrolor.init.InitDataAccessor

/** StarPopupPlugin.init(app), com/bytedance/starpopup: the praise dialog's configs, before any showStarPopup. */
class AppStoreStarInitTask : InitTask() {
    override fun run() {
        StarPopupPlugin.init(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
