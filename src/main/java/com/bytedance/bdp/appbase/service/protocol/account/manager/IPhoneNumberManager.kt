/*
 * Declares how callers get phone-number data: a masked local number, a local verification token
 * with its source, or the bound number encrypted together with an iv. Each request answers through
 * a listener rather than a return value. Only the bound-number call takes a non-null extended
 * listener, which can also report a GetBindPhoneNumberFailType.
 */
package com.bytedance.bdp.appbase.service.protocol.account.manager

import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.account.constant.PhoneNumberConstant

interface IPhoneNumberManager {

    data class LocalPhoneNumber(
        val phoneMask: String,
        val code: Int
    )

    data class LocalPhoneNumberToken(
        val verifyToken: String,
        val from: String,
        val code: Int
    )

    data class EncryptedPhoneNumberInfo(
        val iv: String,
        val encryptedData: String
    )

    fun getLocalPhoneNumber(listener: SimpleDataFetchListener<LocalPhoneNumber>?)

    fun getBindPhoneNumber(
        listener: ExtendDataFetchListener<EncryptedPhoneNumberInfo, PhoneNumberConstant.GetBindPhoneNumberFailType>
    )

    fun getLocalPhoneNumberToken(listener: SimpleDataFetchListener<LocalPhoneNumberToken>?)
}
