/*
 * Sends a string's bytes as a plain-text body labelled UTF-8.
 */
package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.appbase.network.BdpRequestHelper

open class StringRequestBody(content: String) :
    ByteArrayRequestBody("text/plain; charset=UTF-8", BdpRequestHelper.convertToBytes(content), null)
