/*
 * Service the host app implements to provide live-stream playback to the SDK: a player instance
 * and a DNS optimizer, each built from a Context, plus a flag for native player support.
 */
package com.bytedance.bdp.serviceapi.hostimpl.liveplayer;

import android.content.Context;

import com.bytedance.bdp.bdpbase.annotation.BdpService;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * 直播组件相关服务
 */
@BdpService(category = "直播", desc = "直播相关服务，包括dns优选、直播组件实例、是否支持native直播播放器", owner = "dev.01", title = "直播播放器相关服务")
public interface BdpLivePlayerService extends IBdpService{


    @ReturnDoc(desc = "直播组件实例")
    @MethodDoc(desc = "为SDK提供直播组件的实例")
    ITTLivePlayer createLivePlayer(@ParamDoc(desc = "上下文Context") Context context);

    @ReturnDoc(desc = "Dns优先器")
    @MethodDoc(desc = "为直播组件设置Dns优选")
    ILivePlayerDns getLivePlayerDnsOptimizer(@ParamDoc(desc = "上下文Context") Context context);

    /**
     * Unlike the two factory methods, this takes no Context, so it can be called without one.
     */
    @ReturnDoc(desc = "是否支持")
    @MethodDoc(desc = "是否支持native直播播放器")
    boolean isSupportNativeLivePlayer();
}
