package com.bytedance.lego.init.model

/**
 * Held in TaskRegistry's main and backup queues.
 */
class QueueTask
