/*
 * Holds timing data for one received message, identified by its server id. Every field starts at
 * zero, false or empty until callers set it, and toString renders the values for logs.
 */
package com.bytedance.im.core.diagnostics

class ReceiveMsgModel(val msgServerId: Long) {
    var receiveStartTime: Long = 0

    var sendStartTime: Long = 0

    var receiveEndTime: Long = 0

    var receiveCostTime: Long = 0

    var loadCostTime: Long = 0

    var totalCostTime: Long = 0

    var receiveFlag = 0

    /**
     * Rendered as isWs in toString.
     */
    var ws = false

    var logId: String = ""
        set(value) {
            field = value
        }

    override fun toString(): String {
        return "ReceiverMsgModel(msgServerId=$msgServerId, recieve_start_time=$receiveStartTime, send_start_time=$sendStartTime, recieve_end_time=$receiveEndTime, recieve_cost_time=$receiveCostTime, load_cost_time=$loadCostTime, total_cost_time=$totalCostTime, isWs=$ws, logId='$logId')"
    }
}
