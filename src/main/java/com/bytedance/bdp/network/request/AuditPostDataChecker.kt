/*
 * Prefixes AuditPostData validation errors with "postJson->", or returns null.
 */
package com.bytedance.bdp.network.request

class AuditPostDataChecker constructor(val postData: AuditPostData) {
  fun getErrorMessage(): String? {
    // E.g. an empty aid yields "postJson->aid is empty!".
    postData.validate()?.also { message ->
      return "postJson->$message"
    }
    return null
  }
}
