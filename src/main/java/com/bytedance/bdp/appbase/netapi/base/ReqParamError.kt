/*
 * Checked exception with only a message: no cause, suppression off and no stack trace.
 */
package com.bytedance.bdp.appbase.netapi.base

class ReqParamError(
    msg: String
) : java.lang.Exception(msg, null, false, false)
