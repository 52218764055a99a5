package com.bytedance.bdp.appbase.chain

/**
 * 不记录堆栈、不支持抑制的Exception
 */
open class NotThrowException(msg: String) : Exception(msg, null, false, false)
