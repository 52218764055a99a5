/*
 * Keeps outgoing messages with attachments in step with their uploads, so each stored message
 * reflects upload progress, final URLs and failure. sendMessage records the message by uuid and
 * stores it. Once storing succeeds, it starts the upload and appends the uuid to a pending queue.
 * Each upload callback looks the message up in the shared map, changes one attachment chosen by
 * the event's index, and saves the message. The finishing callbacks then call
 * flushPendingCompletions, which hands ready messages on strictly in queue order. Successful audio
 * uploads also wait for a reply on a Flutter message channel before they count as complete.
 */
package com.bytedance.ttim;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.ConversationMessageList;
import com.bytedance.im.core.c.IMAttachment;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.c.IMError;
import com.bytedance.im.core.client.a.IMResultCallback;
import com.bytedance.im.core.proto.MessageType;
import com.bytedance.im.sugar.a.UploadInfo;
import com.bytedance.im.sugar.a.AttachmentUploader;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Mirrors upload callbacks onto the attachments of messages sent through sendMessage and registers
 * itself with AttachmentUploader.inst() when constructed. Messages are looked up by uuid and are never removed from
 * messagesByUuid here.
 */
public class AttachmentUploadHandler implements com.bytedance.im.sugar.a.UploadListener {
  /**
   * Passed to each PatchProxy.proxy call in this class. When the returned result reports
   * isSupported, the method returns that result instead of running its own body.
   */
  public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;


  /**
   * Shared by sendMessage and all upload callbacks. A callback whose uuid is absent from this map
   * returns without doing anything.
   */
  private final Map<String, IMMessage> messagesByUuid = new HashMap<>();
  /**
   * Uuids are queued in the order their uploads were started. flushPendingCompletions stops at the
   * first message that is not ready, so later messages wait even if their uploads finished first.
   */
  private final List<String> pendingUuids = new ArrayList<>();
  /**
   * Ext key set to "true" on an audio attachment when the channel reply arrives, when sending on
   * the channel throws, or when the vid is empty. flushPendingCompletions requires it for messages
   * of type 10006.
   */
  private final String completeCqcKey = "completeCqc";

  /**
   * Returns the isSwitchOpen flag of the is_image_send_opt_open settings entry. It returns true
   * when there is no context, no settings object, an entry that is not a JSON object, or an error
   * while reading. It returns false when the entry is an object without isSwitchOpen. Callers use
   * it to pick which saveMessage overload to call.
   */
  private boolean isImageSendOptEnabled() {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirectTarget, false, 39530);
    if (proxy.isSupported) {
      return (Boolean) proxy.result;
    }
    boolean isOn = true;
    try {
      if (ImPlugin.context != null) {
        JSONObject tcc = com.bytedance.news.common.settings.e_2.a(ImPlugin.context).a();
        if (tcc == null) {
          return true;
        }
        Object value = tcc.opt("is_image_send_opt_open");
        if (value instanceof JSONObject) {
          isOn = ((JSONObject) value).optBoolean("isSwitchOpen");
        }
      }
    } catch (Throwable e) {
    }
    return isOn;
  }

  /**
   * Passes each ready message at the head of the queue to ConversationMessageList.sendStoredMessage and dequeues it. An entry with no
   * message or no attachments is dropped. So is an entry whose message has status 3, which the
   * failure and cancel handlers set, so it cannot block the queue.
   */
  private void flushPendingCompletions() {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirectTarget, false, 39535);
    if (proxy.isSupported) {
      return;
    }
    for (Iterator<String> iter = pendingUuids.iterator(); iter.hasNext(); ) {
      String uuid = iter.next();
      IMMessage msgToFlush = messagesByUuid.get(uuid);
      if (msgToFlush == null || msgToFlush.getAttachments() == null || msgToFlush.getAttachments().isEmpty()) {
        iter.remove();
        continue;
      }
      if (msgToFlush.getMsgStatus() == 3) {
        iter.remove();
        continue;
      }
      // Only the first attachment decides readiness. It counts as uploaded once it has either a
      // remote or an encrypted URL.
      IMAttachment a = msgToFlush.getAttachments().get(0);
      String remoteUrl = a.getRemoteUrl();
      String encryptUrl = a.getEncryptUrl();
      boolean uploaded = !TextUtils.isEmpty(remoteUrl) || !TextUtils.isEmpty(encryptUrl);
      String value = a.getExt().get(completeCqcKey);
      // Stops the whole walk if the message is not uploaded, or if it is of type 10006 without
      // completeCqc set to "true". Example: with queue [A, B], A still uploading and B finished,
      // both stay queued until A completes.
      if (!uploaded || msgToFlush.getMsgType() == 10006
          && !(msgToFlush.getMsgType() == 10006
          && "true".equals(value))) break;
      ConversationMessageList.sendStoredMessage(msgToFlush);
      iter.remove();
    }
  }

  private void addPendingUuid(IMMessage m) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{m}, this, redirectTarget, false, 39528);
    if (proxy.isSupported) {
      return;
    }
    // Called from the store-success callback, so queue order follows the order in which stores
    // finished.
    pendingUuids.add(m.getUuid());
  }

  /**
   * Each new instance adds itself as an upload listener.
   */
  public AttachmentUploadHandler() {
    AttachmentUploader.inst().addListener(this);
  }

  /**
   * Sets the attachment at the event's index to status 1 and progress 100, and copies uri, vid and
   * cover uri from the event. These changes stay on the in-memory message, but they are saved only
   * when isSuccess is true.
   */
  @Override
  public void onUriReady(UploadInfo uploadInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39536);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    IMMessage imMsg = messagesByUuid.get(uploadInfo.getUuid());
    if (imMsg == null) {
      return;
    }

    IMAttachment attachment = imMsg.getAttachments().get(uploadInfo.getIndex());
    attachment.setUploadProgress(100);
    attachment.setStatus(1);
    attachment.setUri(uploadInfo.getUri());
    attachment.setVid(uploadInfo.getVid());
    attachment.setCoverUri(uploadInfo.getCoverUri());
    if (isSuccess) {
      if (isImageSendOptEnabled()) {
        ConversationMessageList.saveMessage(imMsg, null);
      } else {
        ConversationMessageList.saveMessage(imMsg);
      }

    }
  }

  /**
   * Copies the reported progress and sets status 0, then saves on every call, with no isSuccess
   * check. It does not touch the pending queue.
   */
  @Override
  public void onProgress(UploadInfo uploadInfo) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo}, this, redirectTarget, false, 39529);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    IMMessage imMsg = messagesByUuid.get(uploadInfo.getUuid());
    if (imMsg == null) {
      return;
    }

    IMAttachment attachment = imMsg.getAttachments().get(uploadInfo.getIndex());
    attachment.setUploadProgress(uploadInfo.getProgress());
    attachment.setStatus(0);
    if (isImageSendOptEnabled()) {
      ConversationMessageList.saveMessage(imMsg, null);
    } else {
      ConversationMessageList.saveMessage(imMsg);
    }
  }

  /**
   * Sets progress to 0, the attachment to status 2 and the message to status 3. Status 3 lets
   * flushPendingCompletions drop this message, so when isSuccess is true the flush that follows
   * the save can release messages queued behind it.
   */
  @Override
  public void onFailure(com.bytedance.im.sugar.a.UploadFailInfo uploadFailInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadFailInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39533);
    if (proxy.isSupported) {
      return;
    }
    if (uploadFailInfo == null) {
      return;
    }

    IMMessage imMsg = messagesByUuid.get(uploadFailInfo.getUuid());
    if (imMsg == null) {
      return;
    }

    IMAttachment attachment = imMsg.getAttachments().get(uploadFailInfo.getIndex());
    attachment.setUploadProgress(0);
    attachment.setStatus(2);
    imMsg.setMsgStatus(3);
    if (isSuccess) {
      if (isImageSendOptEnabled()) {
        ConversationMessageList.saveMessage(imMsg, null);
      } else {
        ConversationMessageList.saveMessage(imMsg);
      }

      flushPendingCompletions();

    }
  }

  /**
   * Works like onFailure except that the attachment gets status 4. The save always uses the
   * single-argument saveMessage, whatever the settings switch says.
   */
  @Override
  public void onCancel(com.bytedance.im.sugar.a.UploadFailInfo cancelInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cancelInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39531);
    if (proxy.isSupported) {
      return;
    }
    if (cancelInfo == null) {
      return;
    }

    IMMessage imMsg = messagesByUuid.get(cancelInfo.getUuid());
    if (imMsg == null) {
      return;
    }

    IMAttachment attachment = imMsg.getAttachments().get(cancelInfo.getIndex());
    attachment.setUploadProgress(0);
    attachment.setStatus(4);
    imMsg.setMsgStatus(3);
    if (isSuccess) {
      ConversationMessageList.saveMessage(imMsg);
      flushPendingCompletions();
    }
  }

  /**
   * The upload starts only after the store succeeds. A failed store reaches the caller's
   * onFailure, and its uuid never enters the pending queue.
   */
  public void sendMessage(IMMessage imMsg, final IMResultCallback<IMMessage> callback) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imMsg, callback}, this, redirectTarget, false, 39537);
    if (proxy.isSupported) {
      return;
    }
    // Registered before ConversationMessageList.storeMessage so that upload callbacks can already find the message by uuid.
    messagesByUuid.put(imMsg.getUuid(), imMsg);

    // Looked up before storing and captured by the callback, which passes its inbox type to the
    // upload.
    final IMConversation conversation = com.bytedance.im.core.c.ConversationListModel.inst().getConversation(imMsg.getConversationId());

    ConversationMessageList.storeMessage(imMsg, new IMResultCallback<IMMessage>() {
      public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;

      @Override
      public void onSuccess(IMMessage result) {
        onMessageSent(result);
      }

      @Override
      public void onFailure(IMError e) {
        com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, redirectTarget, false, 39525);
        if (proxy.isSupported) {
          return;
        }
        // Handle failure
        if (callback != null) {
          callback.onFailure(e);
        }
      }

      public void onMessageSent(IMMessage result) {
        com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, redirectTarget, false, 39526);
        if (proxy.isSupported) {
          return;
        }
        // The caller is told of success as soon as the store finishes, before any upload has
        // begun.
        if (callback != null) {
          callback.onSuccess(result);
        }
        // Reset to 0 before uploading. onUploaded later sets 1, and failure or cancel sets 3.
        imMsg.setMsgStatus(0);
        AttachmentUploader.inst().uploadAttachments(conversation.getInboxType(), imMsg);
        // Queued after uploadAttachments is called. If an upload event fires before this line, its
        // flush finds no entry for this message.
        addPendingUuid(imMsg);
      }
    });
  }

  /**
   * Sets the message to status 1 whether or not isSuccess is true. It marks the attachment status
   * 3 and copies the URLs, secret key, algorithm and ext from the event. Image messages flush only
   * when every attachment has a URL. Successful audio uploads go through the channel first.
   */
  @Override
  public void onUploaded(UploadInfo uploadInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39527);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    IMMessage imMsg = messagesByUuid.get(uploadInfo.getUuid());
    if (imMsg == null) {
      return;
    }

    imMsg.setMsgStatus(1);

    IMAttachment attachment = imMsg.getAttachments().get(uploadInfo.getIndex());
    attachment.setStatus(3);
    attachment.setRemoteUrl(uploadInfo.getRemoteUrl());
    attachment.setEncryptUrl(uploadInfo.getEncryptUrl());
    attachment.setSecretKey(uploadInfo.getSecretKey());
    attachment.setAlgorithm(uploadInfo.getAlgorithm());
    attachment.updateExt(uploadInfo.getExt());

    if (imMsg.getMsgType() == MessageType.MESSAGE_TYPE_IMAGE.getValue()) {
      List<IMAttachment> attachments = imMsg.getAttachments();
      boolean allCompleted = true;
      for (int i = 0; i < attachments.size(); i++) {
        IMAttachment a = attachments.get(i);
        String remoteUrl = a.getRemoteUrl();
        String encryptUrl = a.getEncryptUrl();

        // Example: with three images where only the first two have a remote or encrypted URL,
        // allCompleted is false and nothing is flushed until the third one reports.
        if ((remoteUrl == null || remoteUrl.isEmpty()) && (encryptUrl == null || encryptUrl.isEmpty())) {
          allCompleted = false;
          break;
        }
      }
      if (allCompleted) {
        flushPendingCompletions();
      }
    }
    if (isSuccess && imMsg.getMsgType() == MessageType.MESSAGE_TYPE_AUDIO.getValue()) {
      String uuid = imMsg.getUuid();
      // The vid is read from the attachment, where onUriReady copied it from its event.
      String vid = imMsg.getAttachments().get(uploadInfo.getIndex()).getVid();

      try{
        // A vid equal to the empty string skips the channel and marks the attachment complete at
        // once. A null vid still goes through the channel.
        if("".equals(vid)) {
          imMsg.getAttachments().get(uploadInfo.getIndex()).getExt().put(completeCqcKey, "true");
          flushPendingCompletions();
        } else {
          // Example: uuid u1 and vid v1 produce the payload {"uuid": "u1", "vid": "v1"}.
          ImPlugin.cqcChannel.send("{\"uuid\": \"" + uuid + "\", \"vid\": \"" + vid + "\"}", new BasicMessageChannel.Reply<String>() {
            public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;

            @Override
            public void reply(String reply) {
              onReply(reply);
            }

            public void onReply(String reply) {
              com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reply}, this, redirectTarget, false, 39524);
              if (proxy.isSupported) {
                return;
              }
              // The reply's content is ignored, so any reply marks the attachment complete.
              imMsg.getAttachments().get(uploadInfo.getIndex()).getExt().put(completeCqcKey, "true");
              flushPendingCompletions();
            }
          });
        }
      } catch (Exception e) {
        // If sending on the channel throws, the attachment is still marked complete so that this
        // message does not hold up the queue.
        imMsg.getAttachments().get(uploadInfo.getIndex()).getExt().put(completeCqcKey, "true");
        flushPendingCompletions();
      }

    }
  }

}
