/*
 * Requests speech recognition for a stored audio message and writes the recognized text and check
 * results back into that message. requestAndUpdateLocal validates the message, keeps it in reqMsg
 * and sends a request built from the first attachment's remote URL and vid, the message content
 * and ids, and the current user id. handleResponse copies the check code and check message into
 * the message ext and stores the text in the first attachment's ext under the key hasText looks
 * for. It then saves the message and reports the saved message or an error. A response that
 * arrives while reqMsg is null returns with no callback.
 */
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.ConversationObserverKey;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.AudioRecognitionRequestBody;
import com.bytedance.im.core.proto.AudioRecognitionRequestInfo;
import com.bytedance.im.core.proto.AudioRecognitionResponseBody;
import com.bytedance.im.core.proto.AudioRecognitionResponseInfo;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageType;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecognitionHandler extends IMBaseHandler<Message2> {
    private static final String TAG = "AudioRecognitionHandler";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Message from the last requestAndUpdateLocal call; handleResponse updates this instance.
     */
    private Message2 reqMsg = null;

    public AudioRecognitionHandler(ResultCallback2<Message2> callback) {
        super(IMCMD.AUDIO_RECOGNITION.getValue(), callback);
    }

    /**
     * Only the first attachment is used; a null message, a null list or an empty list gives null.
     */
    private Attachment getAttachment(Message2 message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 26977);
        if (proxy.isSupported) {
            return (Attachment) proxy.result;
        }

        if (message != null && message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            return message.getAttachments().get(0);
        }
        return null;
    }

    private boolean hasText(Message2 message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 26975);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Attachment attachment = getAttachment(message);
        if (attachment != null) {
            Map<String, String> map = attachment.getExt();
            if (map != null) {
                // Only the presence of the key counts, so a key mapped to an empty or null text
                // still counts as text.
                return map.containsKey("s:file_ext_key_audio_asr_text");
            }
        }
        return false;
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 26974);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // Success here only needs an audio_recognition_body; its audio info is checked in
        // handleResponse.
        return item != null
                && item.getResponse() != null
                && item.getResponse().body != null
                && item.getResponse().body.audio_recognition_body != null;
    }

    public void requestAndUpdateLocal(Message2 msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 26976).isSupported) {
            return;
        }
        if (msg == null) {
            IMLog.i(TAG, "requestAndUpdateLocal() message is null!");
            // A null message errors at once and leaves reqMsg unchanged.
            callbackError(RequestItem.buildError(-9999));
            return;
        }
        reqMsg = msg;
        IMLog.i(TAG, "requestAndUpdateLocal() msgId: " + reqMsg.getMsgId());
        // reqMsg is already set at this point. Only audio messages with a nonzero server id go on;
        // any other message errors without a request.
        if (reqMsg.getMsgType() != MessageType.MESSAGE_TYPE_AUDIO.getValue() || reqMsg.getMsgId() == 0) {
            callbackError(RequestItem.buildError(-9999));
            return;
        }
        // A cached recognition result is delivered at once, the request still refreshes it
        if (hasText(reqMsg)) {
            callbackResult(reqMsg);
        }
        Attachment attachment = getAttachment(reqMsg);
        String serverPlayUrl = attachment == null ? null : attachment.getRemoteUrl();
        List<String> playUrls = new ArrayList<>();
        // If cached text was delivered just above, a missing remote URL still delivers an error
        // afterwards, so the callback can get both.
        if (TextUtils.isEmpty(serverPlayUrl)) {
            IMLog.i(TAG, "requestAndUpdateLocal() remoteUrl: " + serverPlayUrl);
            callbackError(RequestItem.buildError(-9999));
            return;
        }
        playUrls.add(serverPlayUrl);
        AudioOption.Builder audioOptionBuilder = new AudioOption.Builder()
                .urls(playUrls)
                .vid(attachment.getVid());
        AudioOption audioOption = audioOptionBuilder.build();
        // conv_short_id and server_message_id tie the request to the stored message; uid comes
        // from IMClient's bridge.
        AudioRecognitionRequestInfo.Builder infoBuilder = new AudioRecognitionRequestInfo.Builder()
                .content(reqMsg.getContent())
                .uid(IMClient.inst().getBridge().getUid())
                .conv_short_id(reqMsg.getConversationShortId())
                .audio_option(audioOption)
                .server_message_id(reqMsg.getMsgId());
        AudioRecognitionRequestInfo audioRecognitionRequestInfo = infoBuilder.build();
        AudioRecognitionRequestBody.Builder builder = new AudioRecognitionRequestBody.Builder()
                .audio(audioRecognitionRequestInfo);
        AudioRecognitionRequestBody audioRecognitionRequestBody = builder.build();
        RequestBody requestBody = new RequestBody.Builder()
                .audio_recognition_body(audioRecognitionRequestBody)
                .build();
        sendRequest(requestBody);
    }

    @Override
    public void handleResponse(final RequestItem item, final Runnable doneCall) {
        if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 26973).isSupported) {
            return;
        }
        // A transport failure or a missing recognition body gives an error, and reqMsg is left
        // untouched.
        if (!item.isSuccess() || !isSuccess(item)) {
            IMLog.i(TAG, "handleResponse() error");
            callbackError(item);
            return;
        }
        final AudioRecognitionResponseBody audioRecognitionBody = item.getResponse().body.audio_recognition_body;
        final AudioRecognitionResponseInfo audioInfo = audioRecognitionBody.audio;
        if (audioInfo == null) {
            IMLog.i(TAG, "audio_list is null or empty");
            callbackError(item);
            return;
        }

        final Long checkCode = audioRecognitionBody.check_code;
        final String checkMsg = audioRecognitionBody.check_message;

        final String asrStr = audioInfo.audio_text;
        IMLog.i(TAG, "answer() serverId: " + audioInfo.server_message_id.longValue()
                + " asrStr: " + asrStr
                + " uid: " + audioInfo.uid.longValue());

        // Without a request message there is nothing to update, so the response is dropped with no
        // callback.
        if (reqMsg == null) {
            return;
        }
        if (checkCode != null) {
            // The check code is stored as a decimal string, for example 0L becomes "0".
            reqMsg.getExt().put("s:recognition_response_check_code", String.valueOf(checkCode));
        }

        if (checkMsg != null) {
            reqMsg.getExt().put("s:recognition_response_check_msg", checkMsg);
        }

        Attachment attachment = getAttachment(reqMsg);
        // A null text leaves the attachment untouched, but the check fields above are still saved
        // with the message.
        if (attachment != null && asrStr != null) {
            Map<String, String> ext = attachment.getExt();
            // When the attachment has no ext map, a new one is created and set back, so the text
            // is not lost.
            if (ext == null) {
                ext = new HashMap<>();
            }
            ext.put("s:file_ext_key_audio_asr_text", asrStr);
            attachment.setExt(ext);
        }
        // The save decides the outcome: success passes the saved message to callbackResult,
        // failure becomes error -3001.
        ConversationObserverKey.updateMessage(reqMsg, new ResultCallback2<Message2>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Message2 msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 26972).isSupported) {
                    return;
                }
                IMLog.i(TAG, "onSuccess() ");
                callbackResult(msg);
            }

            @Override
            public void onFailure(IMException error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 26971).isSupported) {
                    return;
                }
                IMLog.i(TAG, "onFailure() error: " + error);
                callbackError(RequestItem.buildError(-3001));
            }
        });
    }
}
