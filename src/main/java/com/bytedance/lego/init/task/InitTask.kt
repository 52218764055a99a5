package com.bytedance.lego.init.task

/**
 * An init task of TaskRegistry; InitScheduler calls run() in the task's period.
 */
abstract class InitTask {
    abstract fun run()
}
