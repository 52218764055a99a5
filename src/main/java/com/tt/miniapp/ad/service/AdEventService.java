package com.tt.miniapp.ad.service;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Ad event reporting of the host.
 */
public interface AdEventService extends IBdpService {
}
