package com.solrolor.init.tasks.privacy

import com.alvabex.xg_base_video_player.ApiUrls
import com.alvabex.xg_base_video_player.StreamInfoProvider
import com.alvabex.xg_base_video_player.util.HeaderUtils
import com.bytedance.lego.init.task.InitTask

class VideoEncryptConfigTask : InitTask() {
    override fun run() {
        // The video API host whose cookies go with play requests, and the play token (auth) API
        // that type-2 fetches are built on (HeaderUtils.buildUrl).
        HeaderUtils.setPlayerHost(object : StreamInfoProvider {
            override fun getUrl(): String = ApiUrls.OPEN_API_URL

            override fun getToken(): String = ApiUrls.PLAYTOKEN_URL
        })
    }
}
