/*
 * Adapts an RTC engine to the BdpRtcService interface by creating one shared engine and fanning
 * each engine callback out to a list of registered IBdpRtcEventHandler listeners. The inner
 * engineEventHandler is handed to RTCEngine.create, so every engine event arrives there, is
 * converted from engine types (RTCStream, RemoteStreamKey, VideoFrameInfo, MuteState) into
 * BdpRtcStreamInfo objects, ints or booleans, and is then delivered to each handler in
 * registration order. Handlers may be registered through addRtcEventHandler or createRtcEngine and
 * removed with removeRtcEventHandler. Every method first asks PatchProxy whether a replacement
 * exists and runs its own body only when the answer is not supported.
 */
package com.bytedance.bdp.service.plug.rtc;

import android.content.Context;

import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcService;
import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcStreamInfo;
import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcStreamVideoInfo;
import com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine;
import com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEventHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.VideoStreamDescription;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the engine and the handler list as instance state, so each service instance owns its own
 * engine and listeners.
 */
public class RtcServiceImpl implements BdpRtcService {
    // Set by the hotfix framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Stays null until the first createRtcEngine call, then keeps that one wrapper for the life of
     * this service.
     */
    private IBdpRtcEngine engine;
    /**
     * A copy-on-write list lets callbacks iterate over a snapshot, so adding or removing handlers
     * while an event is being dispatched neither throws ConcurrentModificationException nor
     * changes the delivery already in progress.
     */
    private final List<IBdpRtcEventHandler> handlers = new CopyOnWriteArrayList<>();
    // Forwards engine callbacks to every registered handler.
    private final IRTCEngineEventHandler engineEventHandler = new IRTCEngineEventHandler() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onJoinRoomResult(String roomId, String uid, int error, int elapsed, int joinType) {
            // When PatchProxy reports isSupported the patched code has already handled the call
            // and this body is skipped; otherwise the event is forwarded unchanged.
            if (!PatchProxy.proxy(new Object[]{roomId, uid, new Integer(error), new Integer(elapsed), new Integer(joinType)}, this, quickRedirect, false, 18057).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    // Null entries are skipped here and in every other dispatch loop, because
                    // createRtcEngine can store a null handler.
                    if (handler != null) {
                        handler.onJoinRoomResult(roomId, uid, error, elapsed, joinType);
                    }
                }
            }
        }

        @Override
        public void onUserJoined(UserInfo userInfo, int elapsed) {
            if (!PatchProxy.proxy(new Object[]{userInfo, new Integer(elapsed)}, this, quickRedirect, false, 18058).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        // Only the uid is forwarded from UserInfo; the rest of the object is
                        // dropped.
                        handler.onUserJoin(userInfo.getUid(), elapsed);
                    }
                }
            }
        }

        @Override
        public void onError(int err) {
            if (!PatchProxy.proxy(new Object[]{new Integer(err)}, this, quickRedirect, false, 18059).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onError(err);
                    }
                }
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(RemoteStreamKey streamKey) {
            // A null stream key drops the event entirely, so no handler is told.
            if (!PatchProxy.proxy(new Object[]{streamKey}, this, quickRedirect, false, 18060).isSupported && streamKey != null) {
                // An audio frame event yields a stream marked audio-only, with an empty video list
                // and the screen flag left at the builder's default.
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setRoomId(streamKey.getRoomId()).setUid(streamKey.getUserId()).setHasVideo(false).setHasAudio(true).setVideoInfoList(Collections.emptyList()).build();
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onFirstRemoteAudioFrame(streamInfo);
                    }
                }
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            if (!PatchProxy.proxy(new Object[]{new Integer(state), new Integer(reason)}, this, quickRedirect, false, 18061).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onConnectionStatChanged(state, reason);
                    }
                }
            }
        }

        @Override
        public void onLocalVideoSizeChanged(StreamIndex streamIndex, VideoFrameInfo videoFrameInfo) {
            // A null frame info drops the event; a null streamIndex is still allowed and simply
            // makes the screen flag false.
            if (!PatchProxy.proxy(new Object[]{streamIndex, videoFrameInfo}, this, quickRedirect, false, 18062).isSupported && videoFrameInfo != null) {
                // The local stream info carries no room or uid, only the screen flag and a single
                // video entry built from the frame's width, height and rotation value.
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setScreen(streamIndex == StreamIndex.STREAM_INDEX_SCREEN).setVideoInfoList(Collections.singletonList(new BdpRtcStreamVideoInfo.Builder().setWidth(videoFrameInfo.getWidth()).setHeight(videoFrameInfo.getHeight()).setRotation(videoFrameInfo.rotation.value()).build())).build();
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onLocalVideoSizeChanged(streamInfo);
                    }
                }
            }
        }

        @Override
        public void onStreamRemove(RTCStream stream, StreamRemoveReason reason) {
            if (!PatchProxy.proxy(new Object[]{stream, reason}, this, quickRedirect, false, 18063).isSupported && stream != null) {
                // Starts empty so that a stream with a null or empty description list is reported
                // with an empty video list rather than null.
                List<BdpRtcStreamVideoInfo> videoInfoList = new ArrayList<>();
                if (stream.videoStreamDescriptions != null && !stream.videoStreamDescriptions.isEmpty()) {
                    for (VideoStreamDescription videoStreamDescription : stream.videoStreamDescriptions) {
                        // Each description becomes one entry, unboxing the width and height from
                        // videoSize; a stream with two descriptions, such as 640x360 and 1280x720,
                        // yields a two-item list in the same order.
                        videoInfoList.add(new BdpRtcStreamVideoInfo.Builder().setWidth(videoStreamDescription.videoSize.first.intValue()).setHeight(videoStreamDescription.videoSize.second.intValue()).setFrameRate(videoStreamDescription.frameRate).setMaxKbps(videoStreamDescription.maxKbps).build());
                    }
                }
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setUid(stream.userId).setHasVideo(stream.hasVideo).setHasAudio(stream.hasAudio).setScreen(stream.isScreen).setVideoInfoList(videoInfoList).build();
                // A null reason is reported as 0, which is also the ordinal of the first
                // StreamRemoveReason constant, so the two cannot be told apart; a reason that is
                // the third constant is sent as 2.
                int reasonInt = 0;
                if (reason != null) {
                    reasonInt = reason.ordinal();
                }
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onStreamRemove(streamInfo, reasonInt);
                    }
                }
            }
        }

        @Override
        public void onUserMuteVideo(String userId, MuteState muteState) {
            if (!PatchProxy.proxy(new Object[]{userId, muteState}, this, quickRedirect, false, 18056).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        // Only MUTE_STATE_ON maps to true; any other state, including null,
                        // reports the user as not muted.
                        handler.onUserMuteVideo(userId, muteState == MuteState.MUTE_STATE_ON);
                    }
                }
            }
        }

        @Override
        public void onStreamAdd(RTCStream stream) {
            // Builds the stream info exactly as onStreamRemove does, so the two events describe a
            // stream in the same shape.
            if (!PatchProxy.proxy(new Object[]{stream}, this, quickRedirect, false, 18065).isSupported && stream != null) {
                List<BdpRtcStreamVideoInfo> videoInfoList = new ArrayList<>();
                if (stream.videoStreamDescriptions != null && !stream.videoStreamDescriptions.isEmpty()) {
                    for (VideoStreamDescription videoStreamDescription : stream.videoStreamDescriptions) {
                        videoInfoList.add(new BdpRtcStreamVideoInfo.Builder().setWidth(videoStreamDescription.videoSize.first.intValue()).setHeight(videoStreamDescription.videoSize.second.intValue()).setFrameRate(videoStreamDescription.frameRate).setMaxKbps(videoStreamDescription.maxKbps).build());
                    }
                }
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setUid(stream.userId).setHasVideo(stream.hasVideo).setHasAudio(stream.hasAudio).setScreen(stream.isScreen).setVideoInfoList(videoInfoList).build();
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onStreamAdd(streamInfo);
                    }
                }
            }
        }

        @Override
        public void onUserLeave(String uid, int reason) {
            if (!PatchProxy.proxy(new Object[]{uid, new Integer(reason)}, this, quickRedirect, false, 18064).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onUserLeave(uid, reason);
                    }
                }
            }
        }

        @Override
        public void onFirstRemoteVideoFrameRendered(RemoteStreamKey streamKey, VideoFrameInfo videoFrameInfo) {
            // Both the key and the frame info must be non-null, otherwise nothing is dispatched.
            if (!PatchProxy.proxy(new Object[]{streamKey, videoFrameInfo}, this, quickRedirect, false, 18054).isSupported && streamKey != null && videoFrameInfo != null) {
                BdpRtcStreamVideoInfo videoInfo = new BdpRtcStreamVideoInfo.Builder().setWidth(videoFrameInfo.getWidth()).setHeight(videoFrameInfo.getHeight()).setRotation(videoFrameInfo.rotation.value()).build();
                // Audio and video are both reported present regardless of the actual stream, and
                // the screen flag comes from the key's stream index.
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setRoomId(streamKey.getRoomId()).setUid(streamKey.getUserId()).setHasVideo(true).setHasAudio(true).setScreen(streamKey.getStreamIndex() == StreamIndex.STREAM_INDEX_SCREEN).setVideoInfoList(Collections.singletonList(videoInfo)).build();
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onFirstRemoteVideoFrameRendered(streamInfo);
                    }
                }
            }
        }

        @Override
        public void onWarning(int warn) {
            if (!PatchProxy.proxy(new Object[]{new Integer(warn)}, this, quickRedirect, false, 18055).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onWarning(warn);
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoSizeChanged(RemoteStreamKey streamKey, VideoFrameInfo videoFrameInfo) {
            if (!PatchProxy.proxy(new Object[]{streamKey, videoFrameInfo}, this, quickRedirect, false, 18067).isSupported && streamKey != null && videoFrameInfo != null) {
                BdpRtcStreamVideoInfo videoInfo = new BdpRtcStreamVideoInfo.Builder().setWidth(videoFrameInfo.getWidth()).setHeight(videoFrameInfo.getHeight()).setRotation(videoFrameInfo.rotation.value()).build();
                // Shares the construction used for the first rendered remote frame, so size-change
                // events carry the same room, uid and flags.
                BdpRtcStreamInfo streamInfo = new BdpRtcStreamInfo.Builder().setRoomId(streamKey.getRoomId()).setUid(streamKey.getUserId()).setHasVideo(true).setHasAudio(true).setScreen(streamKey.getStreamIndex() == StreamIndex.STREAM_INDEX_SCREEN).setVideoInfoList(Collections.singletonList(videoInfo)).build();
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onRemoteVideoSizeChanged(streamInfo);
                    }
                }
            }
        }

        @Override
        public void onUserMuteAudio(String uid, MuteState state) {
            if (!PatchProxy.proxy(new Object[]{uid, state}, this, quickRedirect, false, 18066).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        // Mirrors onUserMuteVideo: true only for MUTE_STATE_ON.
                        handler.onUserMuteAudio(uid, state == MuteState.MUTE_STATE_ON);
                    }
                }
            }
        }

        @Override
        public void onLeaveRoom(RTCRoomStats stats) {
            if (!PatchProxy.proxy(new Object[]{stats}, this, quickRedirect, false, 18053).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        // The room statistics are not passed on; handlers only learn that the room
                        // was left.
                        handler.onLeaveRoom();
                    }
                }
            }
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            if (!PatchProxy.proxy(new Object[]{new Integer(type)}, this, quickRedirect, false, 18068).isSupported) {
                for (IBdpRtcEventHandler handler : RtcServiceImpl.this.handlers) {
                    if (handler != null) {
                        handler.onNetworkTypeChanged(type);
                    }
                }
            }
        }
    };

    @Override
    public void removeRtcEventHandler(IBdpRtcEventHandler bdpRtcEventHandler) {
        if (!PatchProxy.proxy(new Object[]{bdpRtcEventHandler}, this, quickRedirect, false, 18071).isSupported) {
            // Removes the first element equal to the argument; an unknown or null handler leaves
            // the list unchanged.
            this.handlers.remove(bdpRtcEventHandler);
        }
    }

    @Override
    public void addRtcEventHandler(IBdpRtcEventHandler bdpRtcEventHandler) {
        // Null handlers and handlers already present by equals are ignored, so each handler
        // receives every event at most once.
        if (!PatchProxy.proxy(new Object[]{bdpRtcEventHandler}, this, quickRedirect, false, 18069).isSupported && bdpRtcEventHandler != null && !this.handlers.contains(bdpRtcEventHandler)) {
            this.handlers.add(bdpRtcEventHandler);
        }
    }

    @Override
    public IBdpRtcEngine createRtcEngine(Context context, String appId, IBdpRtcEventHandler eventHandler) {
        // Unlike the void methods, the patched path must supply the engine, which is returned from
        // proxy.result below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, appId, eventHandler}, this, quickRedirect, false, 18070);
        if (!proxy.isSupported) {
            // The engine is created once and shared by all callers.
            if (this.engine == null) {
                // The engine is created with engineEventHandler rather than the caller's handler,
                // which is how every callback reaches all registered handlers; context and appId
                // from later calls are ignored once the engine exists.
                this.engine = new BdpRtcEngineImpl(RTCEngine.create(context, appId, this.engineEventHandler));
            }
            // The caller's handler is registered without the null check that addRtcEventHandler
            // performs, but a duplicate is still skipped.
            if (!this.handlers.contains(eventHandler)) {
                this.handlers.add(eventHandler);
            }
            return this.engine;
        }
        return (IBdpRtcEngine) proxy.result;
    }

    @Override
    public boolean isFeatureSupport() {
        // Always reports the feature as available, without checking the engine or the context.
        return true;
    }
}
