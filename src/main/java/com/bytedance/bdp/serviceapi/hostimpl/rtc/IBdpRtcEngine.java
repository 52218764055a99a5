package com.bytedance.bdp.serviceapi.hostimpl.rtc;

import android.view.TextureView;

import java.util.Map;

/**
 * Engine returned by BdpRtcService.createRtcEngine, which already takes an appId; joinRoom asks
 * for one again. The profile and playback-device ints and the params maps are passed through
 * untyped. This interface sets no range or keys for them, so callers must match whatever the
 * engine accepts.
 */
public interface IBdpRtcEngine {

    /**
     * 加入房间
     * @param appId 应用标识
     * @param roomId 房间ID
     * @param userId 用户ID
     * @param profile 参与方角色
     */
    void joinRoom(String appId, String roomId, String userId, int profile);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 销毁 SDK
     */
    void destroy();

    /**
     * 是否订阅所有流
     *
     * @param isAudio 是否音频
     * @param isVideo 是否视频
     */
    void enableAutoSubscribe(boolean isAudio, boolean isVideo);

    /**
     * 订阅流
     *
     * @param uid 用户ID
     * @param params 订阅的配置，扩展字段
     */
    void subscribeStream(String uid, Map<String, Object> params);

    /**
     * 是否使用前置摄像头
     * @param isFront 是否前置
     */
    void switchCamera(boolean isFront);

    /**
     * 设置音频输出位置
     * @param audioPlaybackDevice 音频输出模式
     */
    void setAudioPlaybackDevice(int audioPlaybackDevice);

    /**
     * 开启视频采集
     */
    void startVideoCapture();

    /**
     * 停止视频采集
     */
    void stopVideoCapture();

    /**
     * 开启音频采集
     */
    void startAudioCapture();

    /**
     * 停止音频采集
     */
    void stopAudioCapture();

    /**
     * 本地是否使用静音，true 静音, false 非静音
     *
     * @param isMute 是否静音
     */
    void muteLocalAudio(boolean isMute);

    /**
     * 远端流是否使用静音，true 静音, false 非静音
     *
     * @param isMute 是否静音
     */
    void muteAllRemoteAudio(boolean isMute);

    /**
     * 是否静音/解除静音指定远端用户的音频
     *
     * @param userId 指定用户 ID
     * @param isMute 是否静音
     */
    void muteRemoteAudio(String userId, boolean isMute);

    /**
     * 是否显示/隐藏本地视频
     *
     * @param isMute 是否显示隐藏
     */
    void muteLocalVideo(boolean isMute);

    /**
     * 停止/恢复接收所有远端视频流
     *
     * @param isMute 是否停止
     */
    void muteAllRemoteVideo(boolean isMute);

    /**
     * 是否显示/隐藏指定远端视频
     *
     * @param userId 指定用户 ID
     * @param isMute 是否显示隐藏
     */
    void muteRemoteVideo(String userId, boolean isMute);

    /**
     * 设置本地视频渲染到画布
     *
     * @param userId 用户 ID
     * @param view 设置本地渲染画布 View
     * @param params 渲染配置，扩展字段
     */
    void setLocalVideoCanvas(String userId, TextureView view, Map<String, Object> params);

    /**
     * 设置远端流渲染到画布
     *
     * @param userId 用户 ID
     * @param view 设置渲染画布 View
     * @param params 渲染配置，扩展字段
     */
    void setRemoteVideoCanvas(String userId, TextureView view, Map<String, Object> params);
}
