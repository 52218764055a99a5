package com.tt.miniapp.ad.service;

/**
 * Ad event reporting: no ads are served here, so there is nothing to report.
 */
public class AdEventServiceImpl implements AdEventService {
}
