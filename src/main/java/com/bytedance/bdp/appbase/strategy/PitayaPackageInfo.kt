package com.bytedance.bdp.appbase.strategy

/**
 * The strategy package a task ran: its name and the strategy it holds.
 */
class PitayaPackageInfo(val name: String?, val strategy: Strategy?) {
    class Strategy(val name: String?, val enable: Boolean = false)
}
