/*
 * Work flows from uploadAttachments on the caller's thread to upload on the single im-upload
 * thread, so uploads run one at a time in the order they were queued, and results go back to
 * listeners through posts to the main looper. upload names the file by the attachment's hash when
 * it has one and by a computed MD5 otherwise, announces the URI before the PUT, and ends with
 * onUploaded or with fail.
 */
package com.bytedance.im.sugar.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMAttachment;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.IMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads the attachments of messages: each file not uploaded yet is PUT to the upload address of
 * the options (uploadUrl + its MD5), whose JSON answer names its URL ("url"). Listeners hear each
 * step on the main thread.
 */
public final class AttachmentUploader {
    private static final AttachmentUploader INSTANCE = new AttachmentUploader();
    /**
     * Copy-on-write, so a listener added during a main-thread dispatch neither breaks the loop nor
     * hears that dispatch.
     */
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "im-upload"));
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static AttachmentUploader inst() {
        return INSTANCE;
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void uploadAttachments(int inboxType, final IMMessage message) {
        List<IMAttachment> attachments = message.getAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            final IMAttachment attachment = attachments.get(i);
            // Attachments that already carry a non-empty remote URL are skipped; an empty string
            // counts as not uploaded.
            if (attachment.getRemoteUrl() != null && !attachment.getRemoteUrl().isEmpty()) {
                continue;
            }
            // index is the attachment's position in the message's list, copied into a final local
            // for the lambda.
            final int index = i;
            executor.execute(() -> upload(message.getUuid(), index, attachment));
        }
    }

    private void upload(String uuid, int index, IMAttachment attachment) {
        String base = IMClient.inst().getOptions().uploadUrl;
        File file = attachment.getLocalPath() == null ? null : new File(attachment.getLocalPath());
        // A missing upload base, or a file that does not exist, ends here with fail before any
        // listener hears onUriReady.
        if (base == null || base.isEmpty() || file == null || !file.exists()) {
            fail(uuid, index, "nothing to upload to, or no file");
            return;
        }
        final UploadInfo info = new UploadInfo();
        info.uuid = uuid;
        info.index = index;
        String name;
        try {
            name = attachment.getHash() != null ? attachment.getHash() : md5(file);
        } catch (Exception e) {
            fail(uuid, index, String.valueOf(e));
            return;
        }
        // The name is appended with no separator, so the base must end with one: a base ending in
        // /up/ with the name abc gives /up/abc.
        info.uri = Uri.parse(base + name);
        main.post(() -> {
            for (UploadListener l : listeners) {
                l.onUriReady(info, true);
            }
        });
        // MediaType.parse gives null for a malformed type, and the body then goes without a
        // content type.
        String mime = attachment.getMimeType() == null ? "application/octet-stream" : attachment.getMimeType();
        Request request = new Request.Builder().url(base + name).put(RequestBody.create(file, MediaType.parse(mime))).build();
        // The call runs synchronously on the upload thread, and try-with-resources closes the
        // response on every path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(uuid, index, "http " + response.code());
                return;
            }
            // optString gives an empty string when the answer has no url key, and that empty value
            // still reaches onUploaded; a body that is not JSON throws and goes to fail.
            info.remoteUrl = new JSONObject(response.body().string()).optString("url");
            info.progress = 100;
            main.post(() -> {
                for (UploadListener l : listeners) {
                    l.onUploaded(info, true);
                }
            });
        } catch (Exception e) {
            fail(uuid, index, String.valueOf(e));
        }
    }

    /**
     * Reads the file in 8 KB blocks until read returns -1, then prints the 16-byte digest as 32
     * lowercase hex digits, two per byte, so the byte -1 prints as ff.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void fail(String uuid, int index, String why) {
        IMLog.e("AttachmentUploader", "upload of " + uuid + "#" + index + " failed: " + why);
        final UploadFailInfo failInfo = new UploadFailInfo(uuid, index);
        main.post(() -> {
            for (UploadListener l : listeners) {
                l.onFailure(failInfo, true);
            }
        });
    }
}
