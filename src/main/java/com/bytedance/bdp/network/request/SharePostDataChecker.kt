/*
 * Wraps SharePostData's check with a "postJson->" prefix; since that check always returns null,
 * this returns null.
 */
package com.bytedance.bdp.network.request

class SharePostDataChecker constructor(val postData: SharePostData) {
  fun getErrorMessage(): String? {
    postData.getErrorMessage()?.also { message ->
      return "postJson->$message"
    }
    return null
  }
}
