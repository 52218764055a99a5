/*
 * Finds messages whose attachment URLs carry an expiry time in their query string that has already
 * passed, and asks the IM client to refresh them. refreshMessages checks each message through
 * hasExpiredAttachment. That method tests each attachment's encrypted URL (only when the
 * attachment is encrypted) and its remote URL with isUrlExpired. Each message that matches is
 * passed to refreshMessage with no Flutter result.
 */
package com.bytedance.ttim.messages

import android.net.Uri
import com.bytedance.im.core.model.ConversationManager
import com.bytedance.im.core.model.IMException
import com.bytedance.im.core.model.Message2
import com.bytedance.im.core.client.callback.ResultCallback2
import com.bytedance.im.core.internal.utils.ObserverUtils
import com.bytedance.im.sugar.client.SendResult
import com.bytedance.im.sugar.client.SugarClient
import com.bytedance.ttim.FlutterResultHelper
import com.bytedance.ttim.ImageUtils
import com.ss.android.common.event.EventReporter
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

object ExpiredUrlRefresher {

    /**
     * URL 中记录过期时间（秒）的查询参数名
     * */
    private val expiresKeys = ImageUtils.getImageExpireHeaders()

    @JvmStatic
    fun refreshMessages(messages: List<Message2>) {
        // Each expired message gets its own refresh call, so a batch with N stale messages sends N
        // requests; the inbox type comes from the message's conversation.
        messages.forEach {
            if (hasExpiredAttachment(it)) {
                val inboxType = ConversationManager.getInstance().getConversation(it.conversationId).inboxType
                refreshMessage(inboxType, it, null)
            }
        }
    }

    private fun hasExpiredAttachment(message: Message2): Boolean {
        message.attachments.forEach {
            val expired = (it.isEncrypt && isUrlExpired(it.encryptUrl)) || isUrlExpired(it.remoteUrl)
            if (expired) return true
        }
        return false
    }

    private fun isUrlExpired(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        expiresKeys.forEach { keyName ->
            val expiredTime = getQueryParameter2(url, keyName)
            // The first header name with a value decides; a missing or empty value, including a
            // parse failure, moves on to the next name.
            if (expiredTime.isNullOrBlank()) return@forEach
            // The value is in seconds and the check is strict: a value of 100 read when the clock
            // is at 200 seconds counts as expired, and equal values do not.
            return expiredTime.toInt() < (System.currentTimeMillis() / 1000)
        }
        return false
    }

    private fun getQueryParameter2(url: String, key: String): String? {
        return try {
            Uri.parse(url).getQueryParameter(key)
        } catch (e: Exception) {
            // The failure is reported with the exception message parsed as JSON, or an empty
            // object if that parse fails; the empty string returned makes isUrlExpired skip this
            // name.
            EventReporter.report("tech_refresh_parse_exception", runCatching { JSONObject(e.localizedMessage ?: "") }.getOrElse { JSONObject() })
            ""
        }
    }

    @JvmStatic
    fun refreshMessage(conversationInboxType: Int, message: Message2, result: MethodChannel.Result?) {
        SugarClient.getInstance().refreshMessage(conversationInboxType, message, object : ResultCallback2<SendResult> {
            override fun onSuccess(sendResult: SendResult) {
                notifySuccess(sendResult)
            }

            override fun onFailure(e: IMException) {
                FlutterResultHelper.replyError(result, e)
            }

            // The caller is answered with true first, then observers are told the message changed.
            fun notifySuccess(sendResult: SendResult) {
                FlutterResultHelper.replySuccess(result, true)
                // 通知更新这条消息
                ObserverUtils.inst().onUpdateMessage(message)
            }
        })
    }

}
