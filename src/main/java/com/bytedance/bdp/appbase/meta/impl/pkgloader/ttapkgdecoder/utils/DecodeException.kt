package com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils

import com.bytedance.bdp.appbase.errorcode.ErrorCode

/** A package could not be fetched or decoded; carries the launch error code. */
class DecodeException(val errorCode: ErrorCode, msg: String) : Exception("ErrorCode: ${errorCode.code}," + msg)
