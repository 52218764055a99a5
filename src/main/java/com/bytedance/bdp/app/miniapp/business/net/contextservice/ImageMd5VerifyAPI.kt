/*
 * Holds a single string constant that names a requester.
 */
package com.bytedance.bdp.app.miniapp.business.net.contextservice

object ImageMd5VerifyAPI {
  const val requester: String = "ImageVerifyRequester"
}
