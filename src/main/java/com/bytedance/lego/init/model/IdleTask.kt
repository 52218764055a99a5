package com.bytedance.lego.init.model

/**
 * TaskRegistry's IdleTaskListeners fill getInitTaskList with these.
 */
class IdleTask
