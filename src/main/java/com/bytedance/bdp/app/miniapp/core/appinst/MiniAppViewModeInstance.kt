/*
 * Extends MiniAppInstance only to hold an IBdpAppView in miniAppView. The launch id, schema info
 * and start-up param go unchanged to the base constructor.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.core.container.IBdpAppView
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

class MiniAppViewModeInstance(
    launchId: String,
    schemaInfo: SchemaInfo,
    startUpParam: BdpStartUpParam?,
    val miniAppView: IBdpAppView
) :
    MiniAppInstance(launchId, schemaInfo, startUpParam) {

}
