package com.bytedance.bdp.serviceapi.hostimpl.rtc;

import android.content.Context;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * RTC实时音视频能力
 */
public interface BdpRtcService extends IBdpService {
    /**
     * 创建RTC引擎
     *
     * @param context 上下文引用
     * @param appId   应用标识
     * @param handler 事件回调实例
     * @return RTC引擎实例
     */
    IBdpRtcEngine createRtcEngine(Context context, String appId, IBdpRtcEventHandler handler);

    /**
     * 为RTC添加事件监听
     *
     * @param handler 事件回调实例
     */
    void addRtcEventHandler(IBdpRtcEventHandler handler);

    /**
     * 为RTC移除事件监听
     *
     * @param handler 事件回调实例
     */
    void removeRtcEventHandler(IBdpRtcEventHandler handler);

    /**
     * 判断当前宿主是否支持RTC能力
     *
     * @return 是否支持
     */
    boolean isFeatureSupport();
}
