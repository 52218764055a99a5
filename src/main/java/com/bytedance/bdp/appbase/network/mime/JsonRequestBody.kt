/*
 * Serialises a JSONObject to text and sends its bytes as a JSON body.
 */
package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.appbase.network.BdpRequestHelper
import org.json.JSONObject

open class JsonRequestBody(content: JSONObject) :
    ByteArrayRequestBody("application/json; charset=UTF-8", BdpRequestHelper.convertToBytes(content.toString()), null)
