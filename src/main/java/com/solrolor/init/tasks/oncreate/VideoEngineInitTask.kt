package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class VideoEngineInitTask : InitTask() {
    override fun run() {
        // XgBaseVideoPlayerPlugin.initializer.initDataLoader(app) (TTVideoEngine's data loader): com/alvabex/xg_base_video_player, issue 4 (video player).
    }
}
