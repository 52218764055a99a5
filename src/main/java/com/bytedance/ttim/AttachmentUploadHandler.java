package com.bytedance.ttim;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.im.core.c.at;
import com.bytedance.im.core.c.au;
import com.bytedance.im.core.c.c_2;
import com.bytedance.im.core.c.i_2;
import com.bytedance.im.core.c.z;
import com.bytedance.im.core.client.a.b_2;
import com.bytedance.im.core.proto.MessageType;
import com.bytedance.im.sugar.a.k_2;
import com.bytedance.im.sugar.a.l_2;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Mirrors upload callbacks onto the attachments of messages sent through sendMessage and registers
 * itself with l_2.a() when constructed. Messages are looked up by uuid and are never removed from
 * messagesByUuid here.
 */
public class AttachmentUploadHandler implements com.bytedance.im.sugar.a.f_2 {
  public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;


  private final Map<String, at> messagesByUuid = new HashMap<>();
  /**
   * Holds uuids in the order their sends succeeded. flushPendingCompletions walks this list front
   * to back and stops at the first message that is not ready, so later messages wait behind
   * earlier ones.
   */
  private final List<String> pendingUuids = new ArrayList<>();
  private final String completeCqcKey = "completeCqc";

  /**
   * Falls back to true when there is no context, when the settings object is null, or when reading
   * it throws.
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
   * Passes each ready message at the head of the queue to au.d and dequeues it. An entry with no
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
      at msgToFlush = messagesByUuid.get(uuid);
      if (msgToFlush == null || msgToFlush.getAttachments() == null || msgToFlush.getAttachments().isEmpty()) {
        iter.remove();
        continue;
      }
      if (msgToFlush.getMsgStatus() == 3) {
        iter.remove();
        continue;
      }
      // Only the first attachment decides readiness.
      c_2 a = msgToFlush.getAttachments().get(0);
      String remoteUrl = a.getRemoteUrl();
      String encryptUrl = a.getEncryptUrl();
      boolean uploaded = !TextUtils.isEmpty(remoteUrl) || !TextUtils.isEmpty(encryptUrl);
      String value = a.getExt().get(completeCqcKey);
      // Stops when the first attachment has neither a remote nor an encrypted URL. For type 10006
      // it also stops until its ext holds completeCqc = "true".
      if (!uploaded || msgToFlush.getMsgType() == 10006
          && !(msgToFlush.getMsgType() == 10006
          && "true".equals(value))) break;
      au.d(msgToFlush);
      iter.remove();
    }
  }

  private void addPendingUuid(at m) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{m}, this, redirectTarget, false, 39528);
    if (proxy.isSupported) {
      return;
    }
    pendingUuids.add(m.getUuid());
  }

  public AttachmentUploadHandler() {
    l_2.a().a(this);
  }

  @Override
  public void a(k_2 uploadInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39536);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    at imMsg = messagesByUuid.get(uploadInfo.h());
    if (imMsg == null) {
      return;
    }

    c_2 attachment = imMsg.getAttachments().get(uploadInfo.i());
    attachment.setUploadProgress(100);
    attachment.setStatus(1);
    attachment.setUri(uploadInfo.d());
    attachment.setVid(uploadInfo.e());
    attachment.setCoverUri(uploadInfo.f());
    if (isSuccess) {
      if (isImageSendOptEnabled()) {
        au.c(imMsg, null);
      } else {
        au.f(imMsg);
      }

    }
  }

  @Override
  public void a(k_2 uploadInfo) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo}, this, redirectTarget, false, 39529);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    at imMsg = messagesByUuid.get(uploadInfo.h());
    if (imMsg == null) {
      return;
    }

    c_2 attachment = imMsg.getAttachments().get(uploadInfo.i());
    attachment.setUploadProgress(uploadInfo.g());
    attachment.setStatus(0);
    if (isImageSendOptEnabled()) {
      au.c(imMsg, null);
    } else {
      au.f(imMsg);
    }
  }

  @Override
  public void a(com.bytedance.im.sugar.a.c_2 uploadFailInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadFailInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39533);
    if (proxy.isSupported) {
      return;
    }
    if (uploadFailInfo == null) {
      return;
    }

    at imMsg = messagesByUuid.get(uploadFailInfo.a());
    if (imMsg == null) {
      return;
    }

    c_2 attachment = imMsg.getAttachments().get(uploadFailInfo.b());
    attachment.setUploadProgress(0);
    attachment.setStatus(2);
    imMsg.setMsgStatus(3);
    if (isSuccess) {
      if (isImageSendOptEnabled()) {
        au.c(imMsg, null);
      } else {
        au.f(imMsg);
      }

      flushPendingCompletions();

    }
  }

  @Override
  public void b(com.bytedance.im.sugar.a.c_2 cancelInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cancelInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39531);
    if (proxy.isSupported) {
      return;
    }
    if (cancelInfo == null) {
      return;
    }

    at imMsg = messagesByUuid.get(cancelInfo.a());
    if (imMsg == null) {
      return;
    }

    c_2 attachment = imMsg.getAttachments().get(cancelInfo.b());
    attachment.setUploadProgress(0);
    attachment.setStatus(4);
    imMsg.setMsgStatus(3);
    if (isSuccess) {
      au.f(imMsg);
      flushPendingCompletions();
    }
  }

  public void sendMessage(at imMsg, final b_2<at> callback) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imMsg, callback}, this, redirectTarget, false, 39537);
    if (proxy.isSupported) {
      return;
    }
    at message = imMsg;
    // Registered before au.b so that upload callbacks can already find the message by uuid.
    messagesByUuid.put(message.getUuid(), message);

    final i_2 conversation = com.bytedance.im.core.c.k_2.a().a(message.getConversationId());

    au.b(message, new b_2<at>() {
      public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;

      @Override
      public void onSuccess(at result) {
        onMessageSent(result);
      }

      @Override
      public void onFailure(z e) {
        com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, redirectTarget, false, 39525);
        if (proxy.isSupported) {
          return;
        }
        // Handle failure
        if (callback != null) {
          callback.onFailure(e);
        }
      }

      public void onMessageSent(at result) {
        com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, redirectTarget, false, 39526);
        if (proxy.isSupported) {
          return;
        }
        // The caller is notified before the message is reset to status 0 and queued for flushing.
        if (callback != null) {
          callback.onSuccess(result);
        }
        message.setMsgStatus(0);
        l_2.a().a(conversation.getInboxType(), message);
        addPendingUuid(message);
      }
    });
  }

  @Override
  public void b(k_2 uploadInfo, boolean isSuccess) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadInfo, new Byte((byte) (isSuccess ? 1 : 0))}, this, redirectTarget, false, 39527);
    if (proxy.isSupported) {
      return;
    }
    if (uploadInfo == null) {
      return;
    }

    at imMsg = messagesByUuid.get(uploadInfo.h());
    if (imMsg == null) {
      return;
    }

    imMsg.setMsgStatus(1);

    c_2 attachment = imMsg.getAttachments().get(uploadInfo.i());
    attachment.setStatus(3);
    attachment.setRemoteUrl(uploadInfo.k());
    attachment.setEncryptUrl(uploadInfo.a());
    attachment.setSecretKey(uploadInfo.b());
    attachment.setAlgorithm(uploadInfo.c());
    attachment.updateExt(uploadInfo.l());

    if (imMsg.getMsgType() == MessageType.MESSAGE_TYPE_IMAGE.getValue()) {
      List<c_2> attachments = imMsg.getAttachments();
      boolean allCompleted = true;
      for (int i = 0; i < attachments.size(); i++) {
        c_2 a = attachments.get(i);
        String remoteUrl = a.getRemoteUrl();
        String encryptUrl = a.getEncryptUrl();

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
      String vid = imMsg.getAttachments().get(uploadInfo.i()).getVid();

      try{
        // An empty vid needs no round trip, so the attachment is marked complete right away.
        if("".equals(vid)) {
          imMsg.getAttachments().get(uploadInfo.i()).getExt().put(completeCqcKey, "true");
          flushPendingCompletions();
        } else {
          // For uuid "u1" and vid "v9" this sends {"uuid": "u1", "vid": "v9"}.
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
              // The reply's content is not inspected; any reply marks the attachment complete.
              imMsg.getAttachments().get(uploadInfo.i()).getExt().put(completeCqcKey, "true");
              flushPendingCompletions();
            }
          });
        }
      } catch (Exception e) {
        // If sending throws, the attachment is still marked complete so the queue does not stay
        // blocked.
        imMsg.getAttachments().get(uploadInfo.i()).getExt().put(completeCqcKey, "true");
        flushPendingCompletions();
      }

    }
  }

}
