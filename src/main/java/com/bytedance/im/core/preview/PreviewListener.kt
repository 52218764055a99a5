/*
 * Callbacks that ConvPreviewManager passes on: ext changes on a cached message, loaded or pushed
 * pages, and load errors.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.model.IMException
import com.bytedance.im.core.model.Message2
import com.bytedance.im.core.model.PageData

interface PreviewListener {
    fun onMessageExtChanged(
        msg: Message2?,
        oldExt: MutableMap<String, String?>?,
        newExt: MutableMap<String, String?>?
    )
    fun onPageLoaded(pageData: PageData)
    fun onError(error: IMException)
}
