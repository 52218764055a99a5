package com.bytedance.im.core.client;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the IM client. The Flutter side sends them as JSON (parsed with Gson, so the keys
 * are these field names); defaultOptions() is used when it sends none.
 */
public class IMOptions {
    /** Address the client posts its requests to, e.g. https://host/v1/message/. */
    public String httpUrl = "";
    /** Address attachments are uploaded to (a PUT of the file under its MD5). */
    public String uploadUrl = "";
    /** Websocket path of the requests when they go over the long link. */
    public String wsPath = "/v1/message/";
    public String channel = "";
    public int versionCode;
    /** AuthType value of the token the client sends. */
    public int authType = 1;
    public boolean enableExpectedUid;
    /** The inbox types the client pulls; CommonUtil.getInboxCount() is their number. */
    public int[] inboxes = {0};
    public boolean autoMergeAttachment;
    public boolean fetchConversationWhenAddedToGroup;
    public boolean autoDeleteConversationWhenRemoved;
    public boolean sendMsgUseParallelQueue;
    public boolean pullRecentAndCmdParallel;
    public int pullConversationMode;
    public boolean optOfflineMsgPullCost;
    public boolean isInitEndBlocked;
    public long snapshotInterval = 24 * 60 * 60 * 1000L;
    public int snapshotConversationLimit = 100;
    public RequestManagerThreadConfig requestManagerThreadConfig = new RequestManagerThreadConfig();

    public boolean isInitEndBlocked() {
        return isInitEndBlocked;
    }

    public static IMOptions defaultOptions() {
        return new IMOptions();
    }

    /**
     * Which request queues the client runs: commands in coreCmds get a queue of their own.
     */
    public static class RequestManagerThreadConfig {
        public boolean skipUnusedSerialQueue;
        public boolean delayInstCoreCmd;
        public boolean useDefaultWhenCoreCmdNotReady;
        public Set<Integer> coreCmds = new HashSet<>();

        @NonNull
        @Override
        public String toString() {
            return "{skipUnusedSerialQueue=" + skipUnusedSerialQueue + ", delayInstCoreCmd=" + delayInstCoreCmd
                    + ", useDefaultWhenCoreCmdNotReady=" + useDefaultWhenCoreCmdNotReady + ", coreCmds=" + coreCmds + "}";
        }
    }
}
