package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.errorcode.ErrorCode

/**
 * 携带错误码的读取异常。
 */
class ReaderException(val errorCode: ErrorCode, msg: String) : Exception("ErrorCode: ${errorCode.code}," + msg)
