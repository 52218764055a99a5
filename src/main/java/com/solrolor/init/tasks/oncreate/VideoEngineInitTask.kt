package com.solrolor.init.tasks.oncreate

import com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.init.InitDataAccessor

class VideoEngineInitTask : InitTask() {
    override fun run() {
        // Starts TTVideoEngine's data loader (cache folders) before the first player; the plugin
        // skips it when it already runs.
        XgBaseVideoPlayerPlugin.initializer?.initDataLoader(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
