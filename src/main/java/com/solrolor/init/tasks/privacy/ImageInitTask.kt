package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class ImageInitTask : InitTask() {
    override fun run() {
        // ImagePipelineSetup.initialize(app): com/quatetix/image2, issue 3 (the app's own plugins).
    }
}
