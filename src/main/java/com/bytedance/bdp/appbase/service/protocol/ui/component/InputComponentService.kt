package com.bytedance.bdp.appbase.service.protocol.ui.component

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback

/** The native input components: sets an input's value and cursor (-1: none). */
abstract class InputComponentService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun setInputValue(componentId: String, cursor: Int, value: String, resultCallback: ResultCallback)
}
