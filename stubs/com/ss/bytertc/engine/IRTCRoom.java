// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a room the engine made: joins, leaves and messages answer through the room's handler; no media flows.
package com.ss.bytertc.engine;

import android.os.Handler;
import android.os.Looper;
import com.ss.bytertc.engine.data.MediaStreamType;
import com.ss.bytertc.engine.data.PauseResumeControlMediaType;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import java.util.concurrent.atomic.AtomicLong;

public class IRTCRoom {
    private final RTCEngine engine;
    private final String roomId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong messageIds = new AtomicLong();
    private IRTCRoomEventHandler handler;
    private boolean joined;
    private boolean destroyed;

    IRTCRoom(RTCEngine engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
    }

    private void post(Runnable callback) {
        if (!destroyed && handler != null) {
            mainHandler.post(callback);
        }
    }

    public void setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The token is ignored and the join succeeds at once, whereas the SDK checks the token with
     * its server and can report a failed join.
     */
    public int joinRoom(String token, final UserInfo userInfo, MultiRoomConfig config) {
        if (joined) {
            return -2;
        }
        joined = true;
        post(() -> handler.onJoinRoomResult(roomId, userInfo.getUid(), 0, 0, 0));
        return 0;
    }

    public int leaveRoom() {
        if (!joined) {
            return -1;
        }
        joined = false;
        post(() -> handler.onLeaveRoom(new IRTCEngineEventHandler.RTCRoomStats()));
        return 0;
    }

    public void destroy() {
        destroyed = true;
        joined = false;
    }

    public long sendRoomMessage(String message) {
        final long id = messageIds.incrementAndGet();
        final boolean inRoom = joined;
        post(() -> handler.onRoomMessageSendResult(id, inRoom ? 200 : -1));
        return id;
    }

    /**
     * The bytes are dropped and no peer receives anything; only the send result is reported.
     */
    public long sendRoomBinaryMessage(byte[] message) {
        return sendRoomMessage(null);
    }

    public long sendUserMessage(String uid, String message) {
        final long id = messageIds.incrementAndGet();
        final boolean inRoom = joined;
        post(() -> handler.onUserMessageSendResult(id, inRoom ? 200 : -1));
        return id;
    }

    public long sendUserBinaryMessage(String uid, byte[] message) {
        return sendUserMessage(uid, null);
    }

    /**
     * These return 0 and do nothing, whereas the SDK publishes, subscribes and renders media.
     */
    public int publish() { return 0; }
    public int unpublish() { return 0; }
    public int updateToken(String token) { return 0; }
    public int setUserVisibility(Boolean visible) { return 0; }
    public int subscribeUserStream(String uid, StreamIndex index, MediaStreamType type, SubscribeVideoConfig config) { return 0; }
    public int setRemoteVideoCanvas(String uid, StreamIndex index, VideoCanvas canvas) { return 0; }
    public int pauseAllSubscribedStream(PauseResumeControlMediaType type) { return 0; }
    public int resumeAllSubscribedStream(PauseResumeControlMediaType type) { return 0; }
    public int stopLiveTranscoding() { return 0; }
}
