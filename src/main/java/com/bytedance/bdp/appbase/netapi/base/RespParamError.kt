/*
 * Same shape as ReqParamError: a message-only exception without a stack trace or suppression.
 */
package com.bytedance.bdp.appbase.netapi.base

class RespParamError(
    msg: String
) : java.lang.Exception(msg, null, false, false)
