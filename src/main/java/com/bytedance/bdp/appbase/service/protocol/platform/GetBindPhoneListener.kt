package com.bytedance.bdp.appbase.service.protocol.platform

/**
 * The phone number bound to the user's account, decrypted, with the encrypted data and iv to hand
 * to the mini program; or no number bound; or a failure type (PlatformService.FAIL_TYPE_*).
 */
interface GetBindPhoneListener {
    fun onSuccess(phoneNumber: String, encryptedData: String?, dataIv: String?)

    fun onUnbindPhoneNumber()

    fun onFail(failType: Int)
}
