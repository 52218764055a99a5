/*
 * Connects a Flutter front end to a native instant-messaging SDK. Public handlers take a
 * MethodCall, look up or create a cached per-conversation message list, act on the messages held
 * there, and answer through MethodChannel.Result, often from an SDK callback. The notify methods
 * go the other way: they serialize message lists to JSON and push {"action","value"} strings to
 * Flutter over a static BasicMessageChannel on the main handler. Builder methods turn JSON content
 * into text, image, audio or status messages, and the private sendMessage picks the upload route
 * or the direct send. Most methods, and most anonymous callbacks, first offer the call to
 * PatchProxy.proxy and return its result when it reports isSupported.
 */
package com.bytedance.ttim.messages;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.ConversationMessageList;
import com.bytedance.im.core.c.IMAttachment;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.c.ConversationListModel;
import com.bytedance.im.core.c.IMError;
import com.bytedance.im.core.client.a.IMResultCallback;
import com.bytedance.im.core.client.AbstractIMClient;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.proto.MessageStatus;
import com.bytedance.im.core.proto.MessageType;
import com.bytedance.im.core.proto.ReferenceInfo;
import com.bytedance.im.sugar.a.FileMd5Utils;
import com.bytedance.ttim.AttachmentUploadHandler;
import com.bytedance.ttim.FlutterResultHelper;
import com.bytedance.ttim.ImPlugin;
import com.bytedance.ttim.ImageUtils;
import com.ss.android.common.b.a_2;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePlugin {
    /**
     * Passed to every PatchProxy.proxy call in this class. When that call reports isSupported, the
     * method returns the proxied result (or just returns) and none of its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by register. The notify methods post Runnables that call channel.send, so register
     * must have run before any of those Runnables executes. Each payload is a String of the form
     * {"action": name, "value": json}.
     */
    public static BasicMessageChannel<String> channel;

    /**
     * Upload path used by sendMessage for image and audio messages whose first attachment has no
     * vid yet.
     */
    private final AttachmentUploadHandler sender = new AttachmentUploadHandler();
    /**
     * Cache of message lists keyed by conversation id, shared by every handler. It is built with
     * the default LinkedHashMap constructor, so it keeps insertion order, not access order: the
     * first-created list is evicted, not the least used. Example: putting the 301st distinct id
     * makes size() 301 inside removeEldestEntry, so the first id ever inserted is unregistered and
     * dropped, leaving 300.
     */
    private final LinkedHashMap<String, ConversationMessageList> conversations =
            new LinkedHashMap<String, ConversationMessageList>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Keeps at most 300 conversations, releasing the evicted one
                @Override
                public boolean removeEldestEntry(Map.Entry<String, ConversationMessageList> eldest) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false, 39678);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                    // size() already counts the entry just put, so the check runs at 301, not 300.
                    // A null value is skipped, but its entry is still removed.
                    if (size() > 300) {
                        if (eldest.getValue() != null) {
                            eldest.getValue().unregister();
                        }
                        return true;
                    }
                    return false;
                }
            };

    /**
     * Every payload on this channel is a plain String because of StringCodec.INSTANCE. Calling
     * register again replaces the static channel for all later pushes.
     */
    public void register(PluginRegistry.Registrar registrar) {
        if (PatchProxy.proxy(new Object[]{registrar}, this, changeQuickRedirect, false, 39739).isSupported) return;
        MessagePlugin.channel = new BasicMessageChannel<>(registrar.messenger(),
                "plugins.flutter.bytedance/tt_im_message", StringCodec.INSTANCE);
    }

    /**
     * On a missing conversation id this method sends the bad-arguments reply itself and returns
     * null. Callers must then return without replying again. Otherwise it returns the cached list,
     * creating it on first use.
     */
    public ConversationMessageList getConversation(MethodCall call, MethodChannel.Result result){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39722);
        if (proxyResult.isSupported) {
            return (ConversationMessageList) proxyResult.result;
        }
        String conversationId = FlutterResultHelper.getConversationId(call);
        if (conversationId == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return null;
        }

        // The get after put returns the new list even when the put evicts: the eldest entry is
        // always an older one, never the entry just added.
        if (!conversations.containsKey(conversationId)) {
            ConversationMessageList conversationKey = new ConversationMessageList(conversationId);
            conversations.put(conversationId, conversationKey);
        }
        return conversations.get(conversationId);
    }

    /**
     * Image and audio messages whose first attachment has no vid go through the upload handler.
     * All other messages go straight to ConversationMessageList.sendMessage.
     */
    private void sendMessage(IMMessage message, IMResultCallback<IMMessage> callback) {
        // A null message fails at once through callback.onFailure(null), and nothing happens when
        // the callback is null too. For image or audio, a null or empty attachment list counts the
        // same as a missing vid. Example: an audio message whose first attachment has vid "" goes
        // to the upload handler, and one with vid "v1" is sent directly.
        if (PatchProxy.proxy(new Object[]{message, callback}, this, changeQuickRedirect, false, 39745).isSupported) return;
        if (message == null) {
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        if (message.getMsgType() == MessageType.MESSAGE_TYPE_IMAGE.getValue()
                || message.getMsgType() == MessageType.MESSAGE_TYPE_AUDIO.getValue()) {
            List<IMAttachment> attachments = message.getAttachments();
            if (attachments == null || attachments.isEmpty() || attachments.get(0).getVid() == null || attachments.get(0).getVid().isEmpty()) {
                sender.sendMessage(message, callback);
                return;
            } else {
                ConversationMessageList.sendMessage(message, callback);
                return;
            }
        }
        ConversationMessageList.sendMessage(message, callback);
    }

    /**
     * imageInfo must be a JSON object with a "files" array. Each element becomes one attachment,
     * and elements that yield null are left out. The result is null when conversation or imageInfo
     * is empty, when no attachment survives, or when the JSON cannot be parsed. The map is applied
     * with setExt only when it is non-empty.
     */
    public IMMessage buildImageMessage(IMConversation conversation, String imageInfo, Map<String, String> localExt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversation, imageInfo, localExt}, this, changeQuickRedirect, false, 39747);
        if (proxyResult.isSupported) {
            return (IMMessage) proxyResult.result;
        }
        if (conversation == null ||
                TextUtils.isEmpty(imageInfo)) {
            return null;
        }
        try {
            IMMessage msg = new IMMessage.Builder()
                    .conversation(conversation)
                    .msgType(MessageType.MESSAGE_TYPE_IMAGE.getValue())
                    .build();

            if (localExt != null && !localExt.isEmpty()) {
                msg.setExt(localExt);
            }

            List<IMAttachment> attachmentList = new ArrayList<>();
            JSONObject info = new JSONObject(imageInfo);
            JSONArray files = info.optJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // Example: indexes 0, 1 and 2 give the display types "media", "media_1" and
                // "media_2".
                String displayType = "media" + (i == 0 ? "" : "_" + i);
                // The uuid is read from the message that was just built, so every attachment
                // points back to this message.
                IMAttachment attachment = buildImageAttachment(file, msg.getUuid(), displayType, i);
                if (attachment != null) {
                    attachmentList.add(attachment);
                }
            }
            // Example: when every local_path names a missing file, each attachment is null and the
            // whole message is null.
            if (attachmentList.isEmpty()) {
                return null;
            }
            msg.setAttachments(attachmentList);
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the local file is missing. Otherwise ImageUtils.isReduceImageReadTimeOn()
     * chooses one of two paths. The first trusts the sizes supplied by the caller and hashes the
     * file with FileMd5Utils. The second reads the whole file, decodes only its bounds, applies
     * EXIF rotation and hashes the bytes in memory. Both paths set type "jpg", default the mime
     * type to "image/jpeg", and write the same ext keys.
     */
    public IMAttachment buildImageAttachment(JSONObject file, String uuid, String displayType, int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, uuid, displayType, new Integer(index)}, this, changeQuickRedirect, false, 39712);
        if (proxyResult.isSupported) {
            return (IMAttachment) proxyResult.result;
        }
        String path = file.optString("local_path");
        File localPath = new File((path));
        // A null return here is dropped by buildImageMessage, not treated as an error.
        if (!localPath.exists()) {
            return null;
        }

        // Sizes are taken from the caller instead of decoding the file
        boolean useImageXUrl = ImageUtils.isReduceImageReadTimeOn();
        if (useImageXUrl) {
            // In this branch an absent size is read as "" by optString, and the ext map below
            // stores it as "0".
            String thumbWidth = file.optString("thumb_width");
            String thumbHeight = file.optString("thumb_height");
            String previewWidth = file.optString("preview_width");
            String previewHeight = file.optString("preview_height");
            String mimeType = file.optString("mime_type");
            String needEncrypt = file.optString("need_encrypt");
            String imageSuffix = file.optString("image_suffix");
            // Encryption is flagged only for the exact string "1". A value such as "true", or no
            // value at all, gives "0".
            boolean encrypt = "1".equals(needEncrypt);
            IMAttachment attachment = new IMAttachment();
            attachment.setIndex(index);
            attachment.setType("jpg");
            attachment.setLength(localPath.length());
            attachment.setLocalPath(path);
            // getFileUri returns null when FileProvider cannot map the file, and the attachment
            // then carries a null upload uri.
            attachment.setUploadUri(getFileUri(localPath));
            attachment.setMsgUuid(uuid);
            attachment.setMimeType(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
            // The hash comes from the path here. The decode branch hashes the bytes it already
            // holds instead.
            String md5 = FileMd5Utils.md5(path);
            attachment.setHash(md5);
            attachment.setDisplayType(displayType);

            Map<String, String> fileExt = new HashMap<>();
            fileExt.put("s:file_ext_key_need_encrypt", encrypt ? "1" : "0");
            fileExt.put("s:file_ext_key_type", "file_ext_value_type_image");
            fileExt.put("s:file_ext_key_thumb_width", TextUtils.isEmpty(thumbWidth) ? "0" : thumbWidth);
            fileExt.put("s:file_ext_key_thumb_height", TextUtils.isEmpty(thumbHeight) ? "0" : thumbHeight);
            fileExt.put("s:file_ext_key_preview_width", TextUtils.isEmpty(previewWidth) ? "0" : previewWidth);
            fileExt.put("s:file_ext_key_preview_height", TextUtils.isEmpty(previewHeight) ? "0" : previewHeight);
            fileExt.put("s:file_ext_key_use_imagex", "1");
            // optString gives "" when image_suffix is absent, and that empty string is stored
            // as-is, with no "0" default.
            fileExt.put("s:file_ext_key_img_suffix", imageSuffix);
            attachment.setExt(fileExt);
            return attachment;
        }

        InputStream localPathIn = null;
        byte[] imageData;
        try {
            // The file is read into memory once. The same bytes then feed the bounds decode, the
            // EXIF read and the md5, so the file is not read again.
            localPathIn = new FileInputStream(path);
            imageData = ImageUtils.readStreamBytes(localPathIn);

            BitmapFactory.Options bOpts = new BitmapFactory.Options();
            // 只解析图片边沿，获取宽高
            bOpts.inJustDecodeBounds = true;
            // inScaled false and inSampleSize 1 keep outWidth and outHeight at the raw pixel size,
            // with no density scaling or subsampling.
            bOpts.inScaled = false;
            bOpts.inSampleSize = 1;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bOpts);
            // 获取 exif 旋转角度
            int exifRotation = 0;
            // The EXIF rotation is read only on API 24 and above. Older devices keep rotation 0
            // and report the stored, unrotated size.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                exifRotation = ImageUtils.getExifRotation(new ByteArrayInputStream(imageData));
            }
            int originWidth;
            int originHeight;
            // Example: a 4000x3000 image stored with rotation 90 gives originWidth 3000 and
            // originHeight 4000, the size as displayed.
            if (exifRotation == 90 || exifRotation == 270) {
                originWidth = bOpts.outHeight;
                originHeight = bOpts.outWidth;
            } else {
                originWidth = bOpts.outWidth;
                originHeight = bOpts.outHeight;
            }
            // The thumb size is derived from the rotated dimensions, and the preview fields below
            // keep the full rotated size.
            Pair<Integer, Integer> scaledSize = ImageUtils.getImageSize(originWidth, originHeight);

            // 实例化Attachment
            String previewWidth = String.valueOf(originWidth);
            String previewHeight = String.valueOf(originHeight);
            String thumbWidth = String.valueOf(scaledSize.first);
            String thumbHeight = String.valueOf(scaledSize.second);
            String mimeType = file.optString("mime_type");
            String needEncrypt = file.optString("need_encrypt");
            String imageSuffix = file.optString("image_suffix");
            boolean encrypt = "1".equals(needEncrypt);
            IMAttachment attachment = new IMAttachment();
            attachment.setIndex(index);
            attachment.setType("jpg");
            attachment.setLength(localPath.length());
            attachment.setLocalPath(path);
            attachment.setUploadUri(getFileUri(localPath));
            attachment.setMsgUuid(uuid);
            attachment.setMimeType(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
            // Hashes the bytes already in memory, so the digest matches exactly what was decoded.
            String md5 = ImageUtils.md5Hex(imageData);
            attachment.setHash(md5);
            attachment.setDisplayType(displayType);

            Map<String, String> fileExt = new HashMap<>();
            fileExt.put("s:file_ext_key_need_encrypt", encrypt ? "1" : "0");
            fileExt.put("s:file_ext_key_type", "file_ext_value_type_image");
            fileExt.put("s:file_ext_key_thumb_width", TextUtils.isEmpty(thumbWidth) ? "0" : thumbWidth);
            fileExt.put("s:file_ext_key_thumb_height", TextUtils.isEmpty(thumbHeight) ? "0" : thumbHeight);
            fileExt.put("s:file_ext_key_preview_width", TextUtils.isEmpty(previewWidth) ? "0" : previewWidth);
            fileExt.put("s:file_ext_key_preview_height", TextUtils.isEmpty(previewHeight) ? "0" : previewHeight);
            fileExt.put("s:file_ext_key_use_imagex", "1");
            fileExt.put("s:file_ext_key_img_suffix", imageSuffix);
            attachment.setExt(fileExt);
            return attachment;
        } catch (Throwable ignore) {
            return null;
        } finally {
            // Runs on every exit, including the return in the try block, so the input stream is
            // closed. A failure to close is ignored.
            if (localPathIn != null) {
                try {
                    localPathIn.close();
                } catch (IOException ignore) {

                }
            }
        }
    }

    /**
     * Returns without pushing when the list is null or empty. Otherwise it runs an attachment pass
     * on a copy of the list, sorts the copy, builds the JSON on the calling thread, and posts an
     * "onUpdate" push to the main handler.
     */
    public void notifyMessagesUpdated(final String conversationId, final List<IMMessage> msgs) {
        if (PatchProxy.proxy(new Object[]{conversationId, msgs}, this, changeQuickRedirect, false, 39743).isSupported) return;
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        // Only the list is copied: the sort below leaves the caller's order alone, but the
        // attachment setters still act on the caller's message objects.
        List<IMMessage> filteredMsgs = new ArrayList<>(msgs);
        for (IMMessage msg : filteredMsgs) {
            if (msg.getAttachments() != null && !msg.getAttachments().isEmpty()) {
                try {
                    for (IMAttachment a : msg.getAttachments()) {
                        // Each value is read and written back through its own setter. A Throwable
                        // stops the pass for the rest of this message's attachments only. It is
                        // reported to a_2.a with scene "onMessagesUpdate", the message text and
                        // the error, and the loop goes on with the next message.
                        a.setSecretKey(a.getSecretKey());
                        a.setAlgorithm(a.getAlgorithm());
                        a.setEncryptUrl(a.getEncryptUrl());
                    }
                } catch (Throwable e) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("scene", "onMessagesUpdate");
                        jsonObject.putOpt("msg", msg.toString());
                        jsonObject.putOpt("error_stack", e.toString());
                        a_2.a("xh_im_sdk_exception", jsonObject);
                    } catch (JSONException ignore) {
                        // Do nothing...
                    }
                }
            }
        }
        // Relies on IMMessage's natural ordering. A list whose elements are not mutually
        // comparable would throw here, before any push.
        Collections.sort(filteredMsgs);
        // The JSON is fixed before posting, so the Runnable sends this snapshot even if the
        // messages change before it runs.
        final String json = toMessagesJson(conversationId, filteredMsgs);
        FlutterResultHelper.mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39693).isSupported) return;
                // The value is spliced in as raw JSON. Example: {"action": "onUpdate",
                // "value":{"conversation_id":"c1","msg_list":"[...]"}}. Because toMessagesJson
                // puts msg_list in as a String, the list arrives as a quoted string that Flutter
                // has to decode a second time.
                MessagePlugin.channel.send(
                        "{\"action\": \"onUpdate\", \"value\":" + json + "}");
            }
        });


    }

    /**
     * Unlike the other notify methods, this one has no empty check and no conversation id.
     * msg_list holds the string from FlutterResultHelper.gson.toJson, and if put throws, the stack
     * trace is printed and the Runnable sends the object without that key.
     */
    public void notifyGlobalMessageGet(List<IMMessage> msgs) {
        if (PatchProxy.proxy(new Object[]{msgs}, this, changeQuickRedirect, false, 39746).isSupported) return;
        JSONObject globalMsgListJson = new JSONObject();
        try {
            globalMsgListJson.put("msg_list", FlutterResultHelper.gson.toJson(msgs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FlutterResultHelper.mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39697).isSupported) return;
                MessagePlugin.channel.send(
                        "{\"action\": \"onGlobalMessageGet\", \"value\":" + globalMsgListJson.toString() + "}");
            }
        });
    }

    /**
     * Private, so getInstance is the only way to create one, and all handlers share one
     * conversations map and one upload handler.
     */
    private MessagePlugin() {

    }

    public static MessagePlugin getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39716);
        if (proxyResult.isSupported) {
            return (MessagePlugin) proxyResult.result;
        }
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (MessagePlugin.instance == null) {
            synchronized (MessagePlugin.class) {
                if (MessagePlugin.instance == null) {
                    MessagePlugin.instance = new MessagePlugin();
                }
            }
        }
        return MessagePlugin.instance;
    }

    /**
     * volatile makes a thread that reads a non-null instance also see a fully constructed object.
     */
    private static volatile MessagePlugin instance;

    /**
     * The authority is the app's package name plus ".imClient.fileprovider", with ImPlugin.context
     * as the context. Any exception from FileProvider becomes a null Uri, for example the
     * IllegalArgumentException it throws for a file outside its configured paths.
     */
    private Uri getFileUri(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 39731);
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        try {
            return FileProvider.getUriForFile(ImPlugin.context,
                    ImPlugin.context.getPackageName() + ".imClient.fileprovider", file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lazy create-and-cache as getConversation, but it takes a raw id and sends no reply on
     * bad input. editMessage uses it because its id sits inside the "message" map, not in the call
     * arguments.
     */
    private ConversationMessageList getConversationById(String conversationId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 39724);
        if (proxyResult.isSupported) {
            return (ConversationMessageList) proxyResult.result;
        }
        if (!conversations.containsKey(conversationId)) {
            ConversationMessageList conversationKey = new ConversationMessageList(conversationId);
            conversations.put(conversationId, conversationKey);
        }
        return conversations.get(conversationId);
    }

    /**
     * Builds {"conversation_id": id, "msg_list": <string from FlutterResultHelper.gson.toJson>}.
     * If a put throws, the trace is printed and the object built so far is still returned, so the
     * push still goes out.
     */
    private String toMessagesJson(final String conversationId, final List<IMMessage> msgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, msgs}, this, changeQuickRedirect, false, 39740);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        JSONObject msgListJson = new JSONObject();
        try {
            msgListJson.put("conversation_id", conversationId);
            msgListJson.put("msg_list", FlutterResultHelper.gson.toJson(msgs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgListJson.toString();
    }

    /**
     * Both paths reply true to the Flutter call after passing the list to
     * ExpiredUrlRefresher.
     */
    public void fetchMessages(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39727).isSupported) return;
        // A null here means getConversation has already replied with bad arguments.
        final ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        // A new callback is registered on every call, and each override first calls the
        // MessageListCallback super method with the same arguments.
        key.register(new MessageListCallback(key) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(List<IMMessage> list, boolean hasMore) {
                if (PatchProxy.proxy(new Object[]{list, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39699).isSupported) return;
                super.onSuccess(list, hasMore);
                // The failure path replies true as well, so this reply only signals that loading
                // finished, not that it succeeded.
                ExpiredUrlRefresher.refreshMessages(list);
                FlutterResultHelper.replySuccess(result, true);
            }

            @Override
            public void onFailure(List<IMMessage> list, int err, String msg) {
                if (PatchProxy.proxy(new Object[]{list, new Integer(err), msg}, this, changeQuickRedirect, false, 39700).isSupported) return;
                super.onFailure(list, err, msg);
                ExpiredUrlRefresher.refreshMessages(list);
                FlutterResultHelper.replySuccess(result, true);
            }
        });
        // The callback is registered before key.loadFirstPage() is called, so the results reach it.
        key.loadFirstPage();
    }

    /**
     * Only onSuccess is overridden. Its reply to Flutter is the hasMore flag, not the messages.
     */
    public void loadNewerMessages(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39730).isSupported) return;
        final ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        key.register(new MessageListCallback(key) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(List<IMMessage> list, boolean hasMore) {
                if (PatchProxy.proxy(new Object[]{list, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39701).isSupported) return;
                super.onSuccess(list, hasMore);
                FlutterResultHelper.replySuccess(result, hasMore);
            }
        });
        key.loadNewer();
    }

    public void loadOlderMessages(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39721).isSupported) return;
        final ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        // Overrides onOlderSuccess, not onSuccess, because loadOlder reports through that hook.
        // The reply is again hasMore.
        key.register(new MessageListCallback(key) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOlderSuccess(List<IMMessage> list, boolean hasMore) {
                if (PatchProxy.proxy(new Object[]{list, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39703).isSupported) return;
                super.onOlderSuccess(list, hasMore);
                FlutterResultHelper.replySuccess(result, hasMore);
            }
        });
        key.loadOlder();
    }

    /**
     * Replies true right after the call to AbstractIMClient.a().a(4) returns, without waiting for
     * any later outcome.
     */
    public void resetClient(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39741).isSupported) return;
        AbstractIMClient.a().a(4);
        FlutterResultHelper.replySuccess(result, true);
    }

    /**
     * Unlike the update and reset pushes, this one neither sorts the list nor re-sets attachment
     * fields. The messages are serialized in the order given and sent as "onDelete".
     */
    public void notifyMessagesDeleted(final String conversationId, final List<IMMessage> msgs) {
        if (PatchProxy.proxy(new Object[]{conversationId, msgs}, this, changeQuickRedirect, false, 39714).isSupported) return;
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        final String json = toMessagesJson(conversationId, msgs);
        FlutterResultHelper.mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39695).isSupported) return;
                MessagePlugin.channel.send(
                        "{\"action\": \"onDelete\", \"value\":" + json + "}");
            }
        });
    }

    /**
     * Sets the status of one cached message and saves it with ConversationMessageList.saveMessage. Replies "1" on success, and
     * "0" when the conversation or message is missing or the save fails.
     */
    public void updateMessageStatus(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39709).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }

        // A conversation list that has no IMConversation yet gets "0", not an error reply.
        IMConversation conversation = key.getConversation();
        if (conversation == null) {
            FlutterResultHelper.replySuccess(result, "0");
            return;
        }

        String uuid = FlutterResultHelper.getUuid(call);
        IMMessage targetMsg = null;
        // Only messages currently held in key.getMessages() can be matched. The first uuid match wins.
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                targetMsg = msg;
                break;
            }
        }
        if (targetMsg != null) {
            // The new status is set on the cached object before the save, so the cache already
            // shows it even if the save then fails.
            targetMsg.setMsgStatus(FlutterResultHelper.getStatus(call));
            ConversationMessageList.saveMessage(targetMsg, new IMResultCallback<IMMessage>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(IMMessage message2) {
                    if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39705).isSupported) return;
                    FlutterResultHelper.replySuccess(result, "1");
                }

                @Override
                public void onFailure(IMError e) {
                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39704).isSupported) return;
                    FlutterResultHelper.replySuccess(result, "0");
                }
            });
        } else {
            FlutterResultHelper.replySuccess(result, "0");
        }
    }


    /**
     * Builds a message from the call's type, content, ext and localExt, then hands it to ConversationMessageList.storeMessage.
     * Replies "1" or "0" as strings, not booleans.
     */
    public void insertMessage(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39720).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }

        IMConversation conversation = key.getConversation();
        if (conversation == null) {
            FlutterResultHelper.replySuccess(result, "0");
            return;
        }

        // The message type is unboxed and the content is sent through toString(), so the call must
        // supply both.
        Integer msgType = FlutterResultHelper.getMessageType(call);
        Map<String, String> ext = FlutterResultHelper.getExt(call);
        Map<String, String> localExt = FlutterResultHelper.getLocalExt(call);
        String content = FlutterResultHelper.getContent(call).toString();
        IMMessage targetMsg = new IMMessage.Builder()
                .conversation(conversation)
                .content(content)
                .msgType(msgType.intValue())
                .localExt(localExt)
                .build();
        // ext is merged with putExt after build, while localExt goes through the builder.
        targetMsg.putExt(ext);
        ConversationMessageList.storeMessage(targetMsg, new IMResultCallback<IMMessage>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(IMMessage message2) {
                if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39680).isSupported) return;
                FlutterResultHelper.replySuccess(result, "1");
            }

            @Override
            public void onFailure(IMError e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39679).isSupported) return;
                FlutterResultHelper.replySuccess(result, "0");
            }
        });
    }

    /**
     * Reads type, ext, sendMode and newReturnValue on the calling thread. Task.execute then runs
     * onRun to build the message and hands it to onCallback. A null message gets an error reply.
     * Otherwise the send is posted to the main handler. newReturnValue sets the reply shape: false
     * gives a plain boolean, true gives a map with sendStatus.
     */
    public void sendMessageAsync(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39748).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }

        IMConversation conversation = key.getConversation();
        if (conversation == null) {
            // With no IMConversation there is nothing to build a message for, so the call fails
            // with an error message, not a "0" reply.
            FlutterResultHelper.replyErrorMessage(result, "无会话");
            return;
        }
        final Integer messageType =  FlutterResultHelper.getMessageType(call);
        final Map ext = FlutterResultHelper.getExt(call);
        final String sendMode = (String)call.argument("sendMode");
        final boolean booleanValue = (Boolean)call.argument("newReturnValue");

        Task.execute(new ITaskRunnable<IMMessage>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public IMMessage onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39681);
                if (proxyResult.isSupported) {
                    return (IMMessage) proxyResult.result;
                }
                IMMessage result = null;
                String content = FlutterResultHelper.getContent(call).toString();
                // Dispatch on type. Text goes to createTextMessage, image to buildImageMessage,
                // audio to one of two builders, and the VoIP status command to
                // createVoipStatusMessage. Any other type leaves the result null, which turns into
                // the "message == null" error.
                if (messageType == MessageType.MESSAGE_TYPE_TEXT.getValue()) {
                    String refContent = FlutterResultHelper.getRefContent(call);
                    ArrayList<String> mentionedUsers = FlutterResultHelper.getMentionedUsers(call);
                    result = createTextMessage(conversation, content, ext, refContent, mentionedUsers);
                } else if (messageType == MessageType.MESSAGE_TYPE_IMAGE.getValue()) {
                    // buildImageMessage names this parameter localExt, but it is given ext, and it
                    // applies that map with setExt.
                    result = buildImageMessage(key.getConversation(), content, ext);
                } else if (messageType == MessageType.MESSAGE_TYPE_AUDIO.getValue()) {
                    // Example: an audio call with no sendMode builds from the local file, which
                    // has no vid, so sendMessage uploads it. A call with any sendMode uses
                    // createAudioMessage, which copies vid and remote_url from the JSON.
                    if (TextUtils.isEmpty(sendMode)) {
                        result = createAudioMessageFromFile(key.getConversation(), content, ext);
                    } else {
                        result = createAudioMessage(key.getConversation(), content, ext);
                    }
                } else if (messageType == MessageType.MESSAGE_TYPE_VOIP_SINGLE_CHAT_STATUS_COMMAND.getValue()) {
                    result = createVoipStatusMessage(conversation, content, ext);
                }
                return result;
            }

        }, new ITaskCallback<IMMessage>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(final IMMessage message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 39685).isSupported) return;
                if(message == null){
                    FlutterResultHelper.replyErrorMessage(result,"message == null");
                    return;
                }
                FlutterResultHelper.mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39684).isSupported) return;
                        // The send is posted to the main handler, not run on the thread that
                        // delivered onCallback.
                        sendMessage(message, new IMResultCallback<IMMessage>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(IMMessage message) {
                                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 39683).isSupported) return;
                                // Without newReturnValue the reply is just true. With it, the
                                // reply is a map, so Flutter can read the same shape on success
                                // and on failure.
                                if(!booleanValue){
                                    FlutterResultHelper.replySuccess(result, true);
                                    return;
                                }
                                Map<String, Object> data = new HashMap<>();
                                data.put("sendStatus", true);
                                FlutterResultHelper.replySuccess(result, data);
                            }

                            @Override
                            public void onFailure(IMError e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39682).isSupported) return;
                                if (!booleanValue) {
                                    FlutterResultHelper.replySuccess(result, false);
                                    return;
                                }
                                // On failure the message is found again by uuid among the cached
                                // messages, and its localExt is merged in after sendStatus.
                                // Example: localExt {"k":"v"} gives {"sendStatus":false,"k":"v"}.
                                // A localExt key named "sendStatus" would replace the flag,
                                // because putAll runs second.
                                String uuid = message.getUuid();
                                for (IMMessage msg : key.getMessages()) {
                                    if (!uuid.equals(msg.getUuid())) {
                                        continue;
                                    }
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("sendStatus", false);
                                    data.putAll(msg.getLocalExt());
                                    FlutterResultHelper.replySuccess(result, data);
                                    return;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void deleteMessage(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39725).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        // Only the first message with this uuid is deleted. The reply is true whether or not any
        // message matched.
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                ConversationMessageList.deleteMessage(msg);
                break;
            }
        }
        FlutterResultHelper.replySuccess(result, true);
    }

    /**
     * The first cached message matching the uuid is passed to ExpiredUrlRefresher, and that
     * refresher replies through result.
     */
    public void queryMessage(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39735).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        IMConversation conversation = key.getConversation();
        if (conversation == null) {
            FlutterResultHelper.replyErrorMessage(result, "无会话");
            return;
        }
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                ExpiredUrlRefresher.refreshMessage(conversation.getInboxType(), msg, result);
                return;
            }
        }
        // Reached only when no cached message has this uuid. The error text includes the uuid.
        FlutterResultHelper.replyError(result, IMError.errorBuilder().errorMsg("Message uuid: " + uuid + " not found").build());
    }

    /**
     * Unlike getConversation, this never creates a list. An id that was never cached, or was
     * evicted, gets an empty list, as does a list whose getMessages() is null. The uuids come out
     * in the order getMessages() returns.
     */
    public void getMessageUuids(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39733).isSupported) return;
        String conversationId = FlutterResultHelper.getConversationId(call);
        if (conversationId == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        List<String> l = new ArrayList<>();
        if (conversations.containsKey(conversationId)) {
            List<IMMessage> msgs = conversations.get(conversationId).getMessages();
            if (msgs != null) {
                for (IMMessage msg : msgs) {
                    l.add(msg.getUuid());
                }
            }
        }
        FlutterResultHelper.replySuccess(result, l);
    }



    /**
     * Same flow as loadNewerMessages: key.loadNewer() is called and the reply is hasMore.
     */
    public void loadLatestMessages(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39744).isSupported) return;
        final ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        key.register(new MessageListCallback(key) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(List<IMMessage> list, boolean hasMore) {
                if (PatchProxy.proxy(new Object[]{list, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39702).isSupported) return;
                super.onSuccess(list, hasMore);
                FlutterResultHelper.replySuccess(result, hasMore);
            }
        });
        key.loadNewer();
    }

    /**
     * The "message" argument is a map holding conversationId, uuid, localExt and attachments.
     * setLocalExt replaces the whole local ext, unlike the merge done by updateLocalExt. The
     * attachments are rebuilt from scratch, and the message is sent with
     * ConversationMessageList.sendMessage directly, bypassing the vid-based routing in the private
     * sendMessage. The reply is "1" or "0", given through result.success.
     */
    public void editMessage(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39718).isSupported) return;
        Map<String, Object> messageMap = (Map<String, Object>) call.argument("message");
        ConversationMessageList key = getConversationById((String) messageMap.get("conversationId"));
        if (key == null) {
            FlutterResultHelper.replySuccess(result, "0");
            return;
        }
        // A list with no IMConversation yet gets "0", matching updateMessageStatus.
        if (key.getConversation() == null) {
            FlutterResultHelper.replySuccess(result, "0");
            return;
        }

        String uuid = (String) messageMap.get("uuid");
        IMMessage targetMsg = null;
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                targetMsg = msg;
                break;
            }
        }

        if (targetMsg == null) {
            // An unknown uuid gets an error reply, not "0", so Flutter can tell it apart from a
            // failed send.
            FlutterResultHelper.replyErrorMessage(result, "invalid msg");
            return;
        }

        targetMsg.setLocalExt((Map<String, String>) messageMap.get("localExt"));

        List<Map<String, Object>> attachments = (List<Map<String, Object>>) messageMap.get("attachments");
        List<IMAttachment> attachmentList = new ArrayList<>();
        if (attachments != null) {
            for (int i=0; i<attachments.size(); ++i) {
                Map<String, Object> file = attachments.get(i);
                IMAttachment attachment = new IMAttachment();
                String fileType = (String)file.get("fileType");
                String filePath = (String)file.get("localPath");
                String mimeType = (String)file.get("mimeType");
                String displayType = (String)file.get("displayType");
                attachment.setType(fileType);
                attachment.setLocalPath(filePath);
                attachment.setMsgUuid(uuid);
                attachment.setMimeType(TextUtils.isEmpty(mimeType) ? "audio/*" : mimeType);
                // The hash is computed from the given localPath, so that file has to be readable
                // at this point.
                String md5 = FileMd5Utils.md5(filePath);
                attachment.setHash(md5);
                attachment.setDisplayType(displayType);
                attachment.setExt((Map<String, String>) file.get("ext"));
                attachmentList.add(attachment);
            }
        }
        targetMsg.setAttachments(attachmentList);
        ConversationMessageList.sendMessage(targetMsg, new IMResultCallback<IMMessage>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(IMMessage message2) {
                if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39707).isSupported) return;
                result.success("1");
            }

            @Override
            public void onFailure(IMError e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39706).isSupported) return;
                result.success("0");
            }
        });
    }

    /**
     * Finds the first cached message with this uuid and resends it. The callback replies true or
     * false, and a uuid with no match replies false.
     */
    public void resendMessage(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39711).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                IMResultCallback<IMMessage> callback = new IMResultCallback<IMMessage>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(IMMessage message2) {
                        if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39687).isSupported) return;
                        FlutterResultHelper.replySuccess(result, true);
                    }

                    @Override
                    public void onFailure(IMError e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39686).isSupported) return;
                        FlutterResultHelper.replySuccess(result, false);
                    }
                };
                // Example: an image whose first attachment has an empty remote URL goes through
                // the private sendMessage, which then routes on the vid. An image that already has
                // a remote URL is resent directly, like a text message.
                if (msg.getMsgType() == MessageType.MESSAGE_TYPE_IMAGE.getValue()
                        || msg.getMsgType() == MessageType.MESSAGE_TYPE_AUDIO.getValue()) {
                    List<IMAttachment> attachments = msg.getAttachments();
                    if (attachments == null || attachments.isEmpty() || attachments.get(0).getRemoteUrl() == null || attachments.get(0).getRemoteUrl().isEmpty()) {
                        sendMessage(msg, callback);
                        return;
                    }
                }
                ConversationMessageList.sendMessage(msg, callback);
                return;
            }
        }
        FlutterResultHelper.replySuccess(result, false);
    }

    /**
     * Merges the given map into the message's local ext and saves it with ConversationMessageList.saveMessage. A uuid not in the
     * cache gets an error reply.
     */
    public void updateLocalExt(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39728).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        // The map is read before the checks, and putLocalExt merges it into the message's existing
        // local ext.
        Map<String, String> map = (Map<String, String>) call.argument("localExt");
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        boolean hasUpdate = false;
        // Only the first matching message is changed and saved. The save callback gives the reply,
        // true or the IMError.
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                hasUpdate = true;
                msg.putLocalExt(map);

                ConversationMessageList.saveMessage(msg, new IMResultCallback<IMMessage>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(IMMessage message2) {
                        if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39689).isSupported) return;
                        FlutterResultHelper.replySuccess(result, true);
                    }

                    @Override
                    public void onFailure(IMError e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39688).isSupported) return;
                        FlutterResultHelper.replyError(result, e);
                    }
                });
                break;
            }
        }
        // hasUpdate is set only inside the match branch, so a uuid not in the cache falls through
        // to this error reply.
        if (!hasUpdate) {
            FlutterResultHelper.replyError(result, IMError.errorBuilder().errorMsg("Message uuid: " + uuid + " not found").build());
        }
    }

    /**
     * Same flow as updateLocalExt, but the map under "ext" is merged into the message's ext with
     * putExt before the save. The reply is true on a successful save, the IMError on failure, and
     * a not-found error when the uuid is not cached.
     */
    public void updateExt(MethodCall call, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39713).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        Map<String, String> map = (Map<String, String>) call.argument("ext");
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        boolean hasUpdate = false;
        boolean useModifyMethod = "1".equals(call.argument("useModify"));
        for (IMMessage msg : key.getMessages()) {
            if (uuid.equals(msg.getUuid())) {
                hasUpdate = true;
                // putExt merges into the message's existing ext and does not replace it.
                msg.putExt(map);

                ConversationMessageList.saveMessage(msg, new IMResultCallback<IMMessage>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(IMMessage message2) {
                        if (PatchProxy.proxy(new Object[]{message2}, this, changeQuickRedirect, false, 39691).isSupported) return;
                        FlutterResultHelper.replySuccess(result, true);
                    }

                    @Override
                    public void onFailure(IMError e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39690).isSupported) return;
                        FlutterResultHelper.replyError(result, e);
                    }
                });
                break;
            }
        }
        if (!hasUpdate) {
            FlutterResultHelper.replyError(result, IMError.errorBuilder().errorMsg("Message uuid: " + uuid + " not found").build());
        }
    }

    /**
     * Looks at the first cached message with this uuid. Status 0 or 1 replies true, and any other
     * status replies the error message "error". Example: status 3 gives the error. A uuid not in
     * the cache gets the not-found error instead.
     */
    public void checkMessageStatus(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 39715).isSupported) return;
        ConversationMessageList key = getConversation(call, result);
        if (key == null) {
            return;
        }
        String uuid = FlutterResultHelper.getUuid(call);
        if (key == null || uuid == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }

        boolean hasUpdate = false;
        for (IMMessage msg : key.getMessages()) {
            if (!uuid.equals(msg.getUuid())) {
                continue;
            }
            hasUpdate = true;
            if (msg.getMsgStatus() == 0 ||
                    msg.getMsgStatus() == 1) {
                FlutterResultHelper.replySuccess(result, true);
            } else {
                FlutterResultHelper.replyErrorMessage(result, "error");
            }
            break;
        }
        if (!hasUpdate) {
            FlutterResultHelper.replyError(result, IMError.errorBuilder().errorMsg("Message uuid: " + uuid + " not found").build());
        }

    }

    /**
     * Same steps as notifyMessagesUpdated, with scene "onMessagesReset" and action "onReset". It
     * also asks ConversationListModel to fetch conversation info when the conversation is unknown
     * or has no last message.
     */
    public void notifyMessagesReset(final String conversationId, List<IMMessage> msgs) {
        if (PatchProxy.proxy(new Object[]{conversationId, msgs}, this, changeQuickRedirect, false, 39719).isSupported) return;
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        // This lookup and the ConversationListModel call run before the push is built.
        IMConversation c = ConversationListModel.inst().getConversation(conversationId);
        if (c == null || c.getLastMessage() == null) {
            ConversationListModel.inst().fetchConversationInfo(conversationId);
        }

        // Same attachment pass as notifyMessagesUpdated. A Throwable is reported under scene
        // "onMessagesReset", and the loop moves on to the next message.
        for (IMMessage msg : msgs) {
            if (msg.getAttachments() != null && !msg.getAttachments().isEmpty()) {
                try {
                    for (IMAttachment a : msg.getAttachments()) {
                        a.setSecretKey(a.getSecretKey());
                        a.setAlgorithm(a.getAlgorithm());
                        a.setEncryptUrl(a.getEncryptUrl());
                    }
                } catch (Throwable e) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("scene", "onMessagesReset");
                        jsonObject.putOpt("msg", msg.toString());
                        jsonObject.putOpt("error_stack", e.toString());
                        a_2.a("xh_im_sdk_exception", jsonObject);
                    } catch (JSONException ignore) {
                        // Do nothing...
                    }
                }
            }
        }
        // Sorts the caller's list in place, because this method works on no copy.
        Collections.sort(msgs);
        final String json = toMessagesJson(conversationId, msgs);
        FlutterResultHelper.mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39694).isSupported) return;
                MessagePlugin.channel.send(
                        "{\"action\": \"onReset\", \"value\":" + json + "}");
            }
        });
    }

    /**
     * extras becomes the message content unchanged. The result is null when conversation or extras
     * is empty. ext is applied with setExt without a check, so an empty or null map is passed
     * through too.
     */
    private IMMessage createVoipStatusMessage(IMConversation conversation, String extras, Map<String, String> ext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversation, extras, ext}, this, changeQuickRedirect, false, 39738);
        if (proxyResult.isSupported) {
            return (IMMessage) proxyResult.result;
        }
        if (conversation == null ||
                TextUtils.isEmpty(extras)) {
            return null;
        }
        IMMessage msg = new IMMessage.Builder()
                .conversation(conversation)
                .msgType(MessageType.MESSAGE_TYPE_VOIP_SINGLE_CHAT_STATUS_COMMAND.getValue())
                .content(extras)
                .build();
        msg.setExt(ext);
        return msg;
    }

    /**
     * Builds an audio message from JSON for audio whose vid and remote_url are already in the
     * JSON. There is no file-existence check and no length is set. Upload progress is set to 100.
     * If vid is absent, optString gives "", and sendMessage then sends the message through the
     * upload handler anyway.
     */
    public IMMessage createAudioMessage(IMConversation conversation, String audioJson, Map<String, String> ext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversation, audioJson, ext}, this, changeQuickRedirect, false, 39742);
        if (proxyResult.isSupported) {
            return (IMMessage) proxyResult.result;
        }
        if (conversation == null ||
                TextUtils.isEmpty(audioJson)) {
            return null;
        }

        try {
            JSONObject audio = new JSONObject(audioJson);
            String path = audio.optString("local_path");
            String vid = audio.optString("vid");
            String remote_url = audio.optString("remote_url");

            IMMessage msg = new IMMessage.Builder()
                    .conversation(conversation)
                    .msgType(MessageType.MESSAGE_TYPE_AUDIO.getValue())
                    .build();

            if (ext != null && !ext.isEmpty()) {
                msg.setExt(ext);
            }

            String duration =  audio.optString("duration");
            String mimeType = audio.optString("mime_type");
            String needEncrypt = audio.optString("need_encrypt");
            boolean encrypt = "1".equals(needEncrypt);

            IMAttachment attachment = new IMAttachment();
            attachment.setType("mp4");
            attachment.setLocalPath(path);
            attachment.setMsgUuid(msg.getUuid());
            attachment.setMimeType(TextUtils.isEmpty(mimeType) ? "audio/*" : mimeType);
            String md5 = FileMd5Utils.md5(path);
            attachment.setHash(md5);
            attachment.setDisplayType("media");
            attachment.setUploadProgress(100);
            // setStatus is called twice. The second call, 3, is the value the attachment keeps.
            attachment.setStatus(1);
            attachment.setVid(vid);
            attachment.setStatus(3);
            attachment.setRemoteUrl(remote_url);

            Map<String, String> fileExt = new HashMap<>();
            fileExt.put("s:file_ext_key_need_encrypt", encrypt ? "1" : "0");
            fileExt.put("s:file_ext_key_type", "file_ext_value_type_audio");
            // optString already returns "" for an absent duration, so String.valueOf passes it
            // through and the ext stores "".
            fileExt.put("s:file_ext_key_audio_duration", String.valueOf(duration));
            attachment.setExt(fileExt);

            msg.setAttachments(Collections.singletonList(attachment));
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs local_path to name an existing file and returns null otherwise. Unlike
     * createAudioMessage, it sets the file length and sets no vid, upload progress or remote URL,
     * so sendMessage sends the message through the upload handler.
     */
    public IMMessage createAudioMessageFromFile(IMConversation conversation, String audioJson, Map<String, String> ext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversation, audioJson, ext}, this, changeQuickRedirect, false, 39717);
        if (proxyResult.isSupported) {
            return (IMMessage) proxyResult.result;
        }
        if (conversation == null ||
                TextUtils.isEmpty(audioJson)) {
            return null;
        }

        try {
            JSONObject audio = new JSONObject(audioJson);
            String path = audio.optString("local_path");

            File localPath = new File(path);
            if (!localPath.exists()) {
                return null;
            }

            IMMessage msg = new IMMessage.Builder()
                    .conversation(conversation)
                    .msgType(MessageType.MESSAGE_TYPE_AUDIO.getValue())
                    .build();

            if (ext != null && !ext.isEmpty()) {
                msg.setExt(ext);
            }

            String duration =  audio.optString("duration");
            String mimeType = audio.optString("mime_type");
            String needEncrypt = audio.optString("need_encrypt");
            boolean encrypt = "1".equals(needEncrypt);

            IMAttachment attachment = new IMAttachment();
            attachment.setType("mp4");
            attachment.setLength(localPath.length());
            attachment.setLocalPath(path);
            attachment.setMsgUuid(msg.getUuid());
            attachment.setMimeType(TextUtils.isEmpty(mimeType) ? "audio/*" : mimeType);
            String md5 = FileMd5Utils.md5(path);
            attachment.setHash(md5);
            attachment.setDisplayType("media");

            Map<String, String> fileExt = new HashMap<>();
            fileExt.put("s:file_ext_key_need_encrypt", encrypt ? "1" : "0");
            fileExt.put("s:file_ext_key_type", "file_ext_value_type_audio");
            fileExt.put("s:file_ext_key_audio_duration", String.valueOf(duration));
            attachment.setExt(fileExt);

            msg.setAttachments(Collections.singletonList(attachment));
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * extras must be a JSON object whose "text" is non-empty, and the whole extras string, not
     * just the text, becomes the content. ext must be non-null, because new HashMap<>(ext) cannot
     * copy a null map. Invalid JSON in extras or refContent makes the whole result null.
     */
    private IMMessage createTextMessage(IMConversation conversation, String extras, Map<String, String> ext, String refContent, ArrayList<String> mentionedUsers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversation, extras, ext, refContent, mentionedUsers}, this, changeQuickRedirect, false, 39737);
        if (proxyResult.isSupported) {
            return (IMMessage) proxyResult.result;
        }
        if (conversation == null ||
                TextUtils.isEmpty(extras)) {
            return null;
        }

        try {
            JSONObject text = new JSONObject(extras);
            String cotent = text.optString("text");
            if (TextUtils.isEmpty(cotent)) {
                return null;
            }

            IMMessage msg = new IMMessage.Builder()
                    .conversation(conversation)
                    .msgType(MessageType.MESSAGE_TYPE_TEXT.getValue())
                    .content(extras)
                    .build();
            // Example: ["u1","u2"] becomes "u1,u2". A comma goes after every name except the last,
            // and an empty or null list adds no mentioned-users key.
            StringBuilder mentionedUsersStr = new StringBuilder("");
            if (mentionedUsers != null) {
                for (int i = 0; i < mentionedUsers.size(); i++) {
                    mentionedUsersStr.append(mentionedUsers.get(i));
                    if (i != mentionedUsers.size() - 1) {
                        mentionedUsersStr.append(",");
                    }
                }
            }

            Map<String, String> fileExt = new HashMap<>(ext);
            if (mentionedUsersStr.length() > 0) {
                fileExt.put("s:mentioned_users", mentionedUsersStr.toString());
            }
            msg.setExt(fileExt);

            // The reference fields come from hint, ref_msg_id, ref_msg_type and ref_msg_status. An
            // absent number is read as 0 by optLong and optInt before MessageStatus.fromValue maps
            // the status.
            if (!TextUtils.isEmpty(refContent)) {
                JSONObject refObject = new JSONObject(refContent);
                ReferenceInfo info = new ReferenceInfo.Builder()
                        .hint(refObject.optString("hint"))
                        .referenced_message_id(refObject.optLong("ref_msg_id"))
                        .ref_message_type(refObject.optLong("ref_msg_type"))
                        .referenced_message_status(MessageStatus.fromValue(refObject.optInt("ref_msg_status")))
                        .build();
                msg.setRefMsg(info);
            }

            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
