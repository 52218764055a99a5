/*
 * Abstract recording contract for one app context, in which each operation reports through its own
 * callback type. Start is the only call that takes two callbacks, StartCallback and
 * StartRecordCallback, and start and trim are the only calls that take JSON parameters.
 */
package com.bytedance.bdp.appbase.service.record

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class RecordService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun start(param: JSONObject, startCallback: StartCallback, callback: StartRecordCallback)

    abstract fun pause(callback: PauseCallback)

    abstract fun resume(callback: ResumeCallback)

    abstract fun stop(callback: StopCallback)

    abstract fun getElapseTime(callback: ElapseTimeCallback)

    abstract fun trim(param: JSONObject, callback: TrimCallback)
}
