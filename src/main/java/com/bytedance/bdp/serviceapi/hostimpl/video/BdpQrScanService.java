package com.bytedance.bdp.serviceapi.hostimpl.video;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpPicScanner;

/**
 * Scans codes in camera frames through the host.
 */
public interface BdpQrScanService extends IBdpService {
    BdpPicScanner getPicScanner();
}
