/*
 * Keeps a JSON snapshot of the conversation list in a preference, reads it back, and limits how
 * often it is written. writeSnapshot either writes at once on the calling thread or, inside the
 * throttle window, posts message 1001 to a private handler thread whose handleMsg runs the
 * deferred write. lastWriteTime and isWriting are shared by callers and that thread, and
 * doRealWrite is synchronized. One instance is created lazily through double-checked locking.
 */
package com.bytedance.im.core.internal.utils;

import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.conversation.Conversation;
import com.bytedance.im.core.conversation.ConversationManager;
import com.bytedance.im.core.client.IMClient;

import java.util.Arrays;
import java.util.List;

public class SnapshotHelper implements WeakHandler.IHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int WHAT_NEXT = 1001;
    /**
     * Volatile so the unlocked first check in inst() never sees a half-built instance.
     */
    private static volatile SnapshotHelper sInstance;

    /**
     * Uptime in milliseconds when the last write began; it starts at 0, so the first request
     * writes immediately once uptime passes snapshotInterval.
     */
    private long lastWriteTime;
    private WeakHandler mHandler;

    /**
     * Volatile so writeSnapshot on other threads can drop requests while a write runs.
     */
    private volatile boolean isWriting = false;

    private SnapshotHelper() {
        // The thread must be started before its looper exists for the handler.
        HandlerThread handlerThread = new HandlerThread("IM-CORE-SNAPSHOT");
        handlerThread.start();
        mHandler = new WeakHandler(handlerThread.getLooper(), this);
    }

    public static SnapshotHelper inst() {
        // When the patch proxy reports support, its result replaces the method body; the other
        // PatchProxy calls here follow this pattern.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28077);
        if (proxy.isSupported) {
            return (SnapshotHelper) proxy.result;
        }
        if (sInstance == null) {
            synchronized (SnapshotHelper.class) {
                if (sInstance == null) {
                    sInstance = new SnapshotHelper();
                }
            }
        }
        return sInstance;
    }

    public List<Conversation> readSnapshot() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28078);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        String string = SPUtils.get().getSnapshot();
        try {
            // A missing or malformed snapshot makes Gson throw or return null, which Arrays.asList
            // rejects, so the result is null; otherwise the list is fixed-size.
            return Arrays.asList((Conversation[]) GsonUtil.GSON.fromJson(string, Conversation[].class));
        } catch (Exception unused) {
            return null;
        }
    }

    // Serializes at most snapshotConversationLimit conversations into the snapshot preference.
    private synchronized void doRealWrite() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28081).isSupported) {
            return;
        }
        isWriting = true;
        try {
            // Stamped before serializing, so the throttle window counts from when the write
            // starts.
            lastWriteTime = SystemClock.uptimeMillis();
            List<Conversation> conversations = ConversationManager.inst().getConversations();
            // With 250 conversations and a limit of 100, the first 100 are kept; the sublist is
            // copied to an array before serializing.
            List<Conversation> limited = conversations.size() > IMClient.inst().getOptions().snapshotConversationLimit
                    ? conversations.subList(0, IMClient.inst().getOptions().snapshotConversationLimit) : conversations;
            try {
                String json = GsonUtil.GSON.toJson(limited.toArray(new Conversation[0]));
                SPUtils.get().setSnapshot(json);
            } catch (Exception e) {
                isWriting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWriting = false;
        } finally {
            isWriting = false;
        }
    }

    public void writeSnapshot() {
        // Writes at most once per snapshotInterval; later requests are deferred to the handler thread.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28080).isSupported && !this.mHandler.hasMessages(1001) && !this.isWriting) {
            if (SystemClock.uptimeMillis() - this.lastWriteTime > IMClient.inst().getOptions().snapshotInterval) {
                doRealWrite();
            } else {
                // Example: interval 5000, last write at 10000, request at 12000, so the delay is
                // 3000 and the write runs at 15000.
                this.mHandler.sendEmptyMessageDelayed(1001, (this.lastWriteTime + IMClient.inst().getOptions().snapshotInterval) - SystemClock.uptimeMillis());
            }
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Only message 1001 triggers a write, and it runs on the snapshot thread.
        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28079).isSupported && message.what == 1001) {
            doRealWrite();
        }
    }
}
