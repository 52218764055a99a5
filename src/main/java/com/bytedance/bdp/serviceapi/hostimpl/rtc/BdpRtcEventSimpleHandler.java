/*
 * Each callback of IBdpRtcEventHandler is overridden here with an empty body. A subclass overrides
 * only the events it needs, and the rest do nothing. An instance can go anywhere a handler is
 * accepted, such as createRtcEngine or addRtcEventHandler.
 */
package com.bytedance.bdp.serviceapi.hostimpl.rtc;

/**
 * 事件回调的默认构造类，不实现接口时可选继承此类实现选择性重写方法
 */
public class BdpRtcEventSimpleHandler implements IBdpRtcEventHandler {
    @Override
    public void onJoinRoomResult(String s, String s1, int i, int i1, int i2) {

    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onWarning(int i) {

    }

    @Override
    public void onUserJoin(String s, int i) {

    }

    @Override
    public void onUserLeave(String s, int i) {

    }

    @Override
    public void onUserMuteAudio(String s, boolean b) {

    }

    @Override
    public void onUserMuteVideo(String s, boolean b) {

    }

    @Override
    public void onStreamAdd(BdpRtcStreamInfo info) {

    }

    @Override
    public void onStreamRemove(BdpRtcStreamInfo info, int i) {

    }

    @Override
    public void onFirstRemoteVideoFrameRendered(BdpRtcStreamInfo info) {

    }

    @Override
    public void onFirstRemoteAudioFrame(BdpRtcStreamInfo info) {

    }

    @Override
    public void onLocalVideoSizeChanged(BdpRtcStreamInfo info) {

    }

    @Override
    public void onRemoteVideoSizeChanged(BdpRtcStreamInfo info) {

    }

    @Override
    public void onNetworkTypeChanged(int i) {

    }

    @Override
    public void onConnectionStatChanged(int i, int i1) {

    }
}
