package com.bytedance.lego.init.model

/**
 * TaskRegistry's DelayTaskListeners fill getCachedLazyTasks with these.
 */
class DelayTask
