package com.bytedance.lego.init.model

/**
 * A task list entry limited to the processes named in runInProcess (see filter.matchesProcess).
 * TaskRegistry's StartupTaskListeners fill getCachedIdleTasks with these.
 */
open class ProcessRule(val runInProcess: List<String>)
