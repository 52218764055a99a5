/*
 * Prefixes IdentifyParams validation errors with "postJson->", or returns null.
 */
package com.bytedance.bdp.network.request

class IdentifyParamsChecker constructor(val postData: IdentifyParams) {
  fun getErrorMessage(): String? {
    // E.g. an empty identifyid yields "postJson->identifyid is empty!".
    postData.validate()?.also { message ->
      return "postJson->$message"
    }
    return null
  }
}
