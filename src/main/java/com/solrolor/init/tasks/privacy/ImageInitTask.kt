/*
 * Start-up task that looks up the init data of the current init context and hands its application
 * to the image pipeline setup.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.image2.ImagePipelineSetup
import com.solrolor.init.InitDataAccessor

/** ImagePipelineSetup.initialize(app), com/quatetix/image2: the image pipeline with its decrypting fetcher. */
class ImageInitTask : InitTask() {
    override fun run() {
        ImagePipelineSetup.initialize(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
