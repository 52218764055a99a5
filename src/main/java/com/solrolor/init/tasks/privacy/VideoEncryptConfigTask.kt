package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class VideoEncryptConfigTask : InitTask() {
    override fun run() {
        // the video player's encryption config: com/alvabex/xg_base_video_player, issue 4 (video player).
    }
}
