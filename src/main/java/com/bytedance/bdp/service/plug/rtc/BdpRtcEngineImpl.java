/*
 * Wraps an RTCEngine behind the IBdpRtcEngine interface, turning plain booleans, ints and strings
 * into the engine's enums and config objects. The constructor stores the engine and at once
 * registers three video encoder stream descriptions. Each interface method first lets PatchProxy
 * hand the call to a hotfix patch, and then acts only while the engine field is non-null. destroy
 * tears the engine down and clears the field, so any later call on this object does nothing.
 * destroy is the one interface method that issues several engine calls in a fixed order; every
 * other interface method maps to a single engine call.
 */
package com.bytedance.bdp.service.plug.rtc;

import android.view.TextureView;

import com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.VideoCanvas;
import com.ss.bytertc.engine.VideoStreamDescription;
import com.ss.bytertc.engine.data.AudioPlaybackDevice;
import com.ss.bytertc.engine.data.CameraId;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.StreamIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BdpRtcEngineImpl implements IBdpRtcEngine {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The only state this class keeps. The constructor sets it and destroy clears it; the null
     * check in each method makes calls after destroy, or on a wrapper built with null, into
     * no-ops.
     */
    private RTCEngine engine;

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void leaveRoom() {
        // Patch check first: if a hotfix patch reports isSupported, it has handled the call and
        // the engine is not touched.
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18047).isSupported) {
            if (this.engine != null) {
                this.engine.leaveRoom();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void startAudioCapture() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18040).isSupported) {
            if (this.engine != null) {
                this.engine.startAudioCapture();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void startVideoCapture() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18034).isSupported) {
            if (this.engine != null) {
                this.engine.startVideoCapture();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void stopAudioCapture() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18049).isSupported) {
            if (this.engine != null) {
                this.engine.stopAudioCapture();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void stopVideoCapture() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18046).isSupported) {
            if (this.engine != null) {
                this.engine.stopVideoCapture();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void destroy() {
        // Teardown order: stop video and audio capture, set both local mute states, leave the
        // room, and only then release the engine through the static RTCEngine.destroyEngine.
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18048).isSupported) {
            if (this.engine != null) {
                this.engine.stopVideoCapture();
                this.engine.stopAudioCapture();
                this.engine.muteLocalVideo(MuteState.MUTE_STATE_OFF);
                this.engine.muteLocalAudio(MuteState.MUTE_STATE_OFF);
                this.engine.leaveRoom();
                RTCEngine.destroyEngine(this.engine);
                // Clearing the field after destroyEngine keeps later calls, including a second
                // destroy, away from the released engine.
                this.engine = null;
            }
        }
    }

    /**
     * Not patch-checked. A null engine2 is accepted, and configureVideoEncoder then skips its
     * work.
     */
    public BdpRtcEngineImpl(RTCEngine engine2) {
        this.engine = engine2;
        configureVideoEncoder();
    }

    // Registers three encoder stream descriptions, highest resolution first.
    private void configureVideoEncoder() {
        // Skipped when a patch handles the call or when there is no engine to configure.
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18043).isSupported && this.engine != null) {
            // All three descriptions share 15 fps and the same trailing 0 argument. Width, height
            // and max bitrate shrink for each one: 720x1080 at 2400, then 640x960 at 1600, then
            // 360x640 at 800.
            int width = 720;
            int height = 1080;
            int fps = 15;
            int maxBitrate = 2400;
            VideoStreamDescription hvd2160 = new VideoStreamDescription(width, height, fps, maxBitrate, 0);
            int width2 = 640;
            int height2 = 960;
            int maxBitrate2 = 1600;
            VideoStreamDescription hvd1440 = new VideoStreamDescription(width2, height2, fps, maxBitrate2, 0);
            // The first two sizes share a 2:3 ratio (720/1080 = 640/960), while this one is 9:16
            // (360/640).
            int width3 = 360;
            int height3 = 640;
            int maxBitrate3 = 800;
            VideoStreamDescription hvd1080 = new VideoStreamDescription(width3, height3, fps, maxBitrate3, 0);
            // The list is handed to setVideoEncoderConfig in the order the adds run, so reordering
            // the adds changes which description comes first.
            List<VideoStreamDescription> videoEncoderConfigs = new ArrayList<>();
            videoEncoderConfigs.add(hvd2160);
            videoEncoderConfigs.add(hvd1440);
            videoEncoderConfigs.add(hvd1080);
            this.engine.setVideoEncoderConfig(videoEncoderConfigs);
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteAllRemoteAudio(boolean mute) {
        // The boolean is packed as a Byte, 1 for true and 0 for false, because the patch check
        // takes an Object[]. Each boolean-taking method below packs its flags the same way.
        if (!PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18036).isSupported) {
            if (this.engine != null) {
                // Starts at MUTE_STATE_OFF and switches to MUTE_STATE_ON only when mute is true;
                // for example, muteAllRemoteAudio(false) sends MUTE_STATE_OFF.
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                this.engine.muteAllRemoteAudio(mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteAllRemoteVideo(boolean mute) {
        if (!PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18033).isSupported) {
            if (this.engine != null) {
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                // Same boolean-to-MuteState mapping as for audio, applied to all remote video.
                this.engine.muteAllRemoteVideo(mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteLocalAudio(boolean mute) {
        if (!PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18052).isSupported) {
            if (this.engine != null) {
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                // Affects only the local audio stream; destroy also calls this engine method
                // directly, with MUTE_STATE_OFF.
                this.engine.muteLocalAudio(mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteLocalVideo(boolean mute) {
        if (!PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18041).isSupported) {
            if (this.engine != null) {
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                this.engine.muteLocalVideo(mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void setAudioPlaybackDevice(int audioDevice) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(audioDevice)}, this, quickRedirect, false, 18038).isSupported) {
            if (this.engine != null) {
                // The int is converted with AudioPlaybackDevice.fromId, so callers must pass the
                // engine's own device id values.
                this.engine.setAudioPlaybackDevice(AudioPlaybackDevice.fromId(audioDevice));
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void switchCamera(boolean useBack) {
        if (!PatchProxy.proxy(new Object[]{new Byte(useBack ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18050).isSupported) {
            if (this.engine != null) {
                // The front camera is used unless useBack is true.
                CameraId cameraId = CameraId.CAMERA_ID_FRONT;
                if (useBack) {
                    cameraId = CameraId.CAMERA_ID_BACK;
                }
                this.engine.switchCamera(cameraId);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void enableAutoSubscribe(boolean audio, boolean video) {
        if (!PatchProxy.proxy(new Object[]{new Byte(audio ? (byte) 1 : (byte) 0), new Byte(video ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18042).isSupported) {
            if (this.engine != null) {
                // Audio and video are decided separately: true keeps AUTO_SUBSCRIBE_MODE and false
                // switches to MANUAL_SUBSCRIBE_MODE. For example, (true, false) auto-subscribes
                // audio and leaves video manual.
                RTCEngine.SubscribeMode audioMode = RTCEngine.SubscribeMode.AUTO_SUBSCRIBE_MODE;
                RTCEngine.SubscribeMode videoMode = RTCEngine.SubscribeMode.AUTO_SUBSCRIBE_MODE;
                if (!audio) {
                    audioMode = RTCEngine.SubscribeMode.MANUAL_SUBSCRIBE_MODE;
                }
                if (!video) {
                    videoMode = RTCEngine.SubscribeMode.MANUAL_SUBSCRIBE_MODE;
                }
                this.engine.enableAutoSubscribe(audioMode, videoMode);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteRemoteAudio(String uid, boolean mute) {
        if (!PatchProxy.proxy(new Object[]{uid, new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18051).isSupported) {
            if (this.engine != null) {
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                // uid picks the remote user whose audio is muted or unmuted; the boolean maps to
                // MuteState as in the all-remote variants.
                this.engine.muteRemoteAudio(uid, mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void muteRemoteVideo(String uid, boolean mute) {
        if (!PatchProxy.proxy(new Object[]{uid, new Byte(mute ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18044).isSupported) {
            if (this.engine != null) {
                MuteState mutestate = MuteState.MUTE_STATE_OFF;
                if (mute) {
                    mutestate = MuteState.MUTE_STATE_ON;
                }
                // Same per-user mapping as muteRemoteAudio, applied to that user's video.
                this.engine.muteRemoteVideo(uid, mutestate);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void subscribeStream(String uid, Map<String, Object> config) {
        if (!PatchProxy.proxy(new Object[]{uid, config}, this, quickRedirect, false, 18045).isSupported) {
            if (this.engine != null) {
                // The subscription settings are fixed here: both video and audio on, not a screen
                // stream, and the main stream index passed as its int value.
                SubscribeConfig conf = new SubscribeConfig();
                conf.isScreen = false;
                conf.subVideo = true;
                conf.subAudio = true;
                conf.videoIndex = StreamIndex.STREAM_INDEX_MAIN.value();
                this.engine.subscribeStream(uid, conf);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void setLocalVideoCanvas(String uid, TextureView renderView, Map<String, Object> config) {
        if (!PatchProxy.proxy(new Object[]{uid, renderView, config}, this, quickRedirect, false, 18037).isSupported) {
            if (this.engine != null) {
                // Binds the given uid to renderView with render mode 1 and marks the stream as
                // non-screen. setRemoteVideoCanvas builds the same canvas.
                VideoCanvas videoCanvas = new VideoCanvas();
                videoCanvas.uid = uid;
                videoCanvas.renderView = renderView;
                videoCanvas.renderMode = 1;
                videoCanvas.isScreen = false;
                // Local rendering always targets the main stream index.
                this.engine.setLocalVideoCanvas(StreamIndex.STREAM_INDEX_MAIN, videoCanvas);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void setRemoteVideoCanvas(String uid, TextureView renderView, Map<String, Object> config) {
        if (!PatchProxy.proxy(new Object[]{uid, renderView, config}, this, quickRedirect, false, 18035).isSupported) {
            if (this.engine != null) {
                VideoCanvas videoCanvas = new VideoCanvas();
                videoCanvas.uid = uid;
                videoCanvas.renderView = renderView;
                videoCanvas.renderMode = 1;
                videoCanvas.isScreen = false;
                // The remote call also takes uid, so the engine knows whose main stream to draw on
                // this canvas.
                this.engine.setRemoteVideoCanvas(uid, StreamIndex.STREAM_INDEX_MAIN, videoCanvas);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
    public void joinRoom(String token, String roomId, String uid, int channelProfile) {
        if (!PatchProxy.proxy(new Object[]{token, roomId, uid, Integer.valueOf(channelProfile)}, this, quickRedirect, false, 18039).isSupported) {
            if (this.engine != null) {
                // The uid is wrapped in a UserInfo with an empty string as its second argument,
                // and the room is always joined with CHANNEL_PROFILE_COMMUNICATION.
                this.engine.joinRoom(token, roomId, new UserInfo(uid, ""), RTCEngine.ChannelProfile.CHANNEL_PROFILE_COMMUNICATION);
            }
        }
    }
}
