package com.bytedance.lego.init.config

/**
 * How a process list entry matches a process other than the main one, ignoring case: as the end
 * of the process name, or anywhere in it.
 */
enum class ProcessMatchMode {
    ENDWITH,
    CONTAIN
}
