package com.bytedance.bdp.appbase.base.launchcache.meta

import com.bytedance.bdp.appbase.errorcode.ErrorCode

/**
 * Thrown when a mini app's meta can't be read; carries the meta error code.
 */
class MetaParseException(@JvmField val errorCode: ErrorCode.META, message: String) :
    Exception("${errorCode.code}: $message")
