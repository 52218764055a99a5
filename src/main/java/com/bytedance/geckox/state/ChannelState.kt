/*
 * Serializable holder of a channel's timestamp and ready flag, ready by default.
 */
package com.bytedance.geckox.state

import java.io.Serializable

class ChannelState(@JvmField var timestamp: Long, @JvmField var ready: Boolean = true) : Serializable {
}
