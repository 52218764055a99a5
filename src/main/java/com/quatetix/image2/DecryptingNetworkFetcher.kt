/*
 * Extends a network fetcher so that any response whose URL has a non-blank im_image_decrypt_key
 * query value is read fully into memory, decrypted with that key, and handed on as a byte stream.
 * Every other response takes the superclass path unchanged.
 */
package com.quatetix.image2

import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.v
import com.facebook.net.b_2
import java.io.ByteArrayInputStream
import java.io.InputStream

class DecryptingNetworkFetcher : b_2() {

    // Responses whose URL carries a decrypt key are decrypted before being handed on
    override fun a(
        fetchState: b_2.a_2?,
        response: v<TypedInput>?
    ): InputStream {
        val uri = response?.a()?.a()
        if (uri == null) {
            return super.a(fetchState, response)
        }
        val key="im_image_decrypt_key"
        val decryptKey = getQueryParam(uri,key)
        // getQueryParam returns "" when the key is missing, blank, or the URL fails to decode, so
        // each of these falls back.
        if (decryptKey.isEmpty()) {
            return super.a(fetchState, response)
        }
        val data = response.e().`in`().readBytes()
        val bytes = AesGcmDecryptor.decryptWithHexKey(data, decryptKey)
        return ByteArrayInputStream(bytes)
    }
}
