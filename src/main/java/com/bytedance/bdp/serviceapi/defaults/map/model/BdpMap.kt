package com.bytedance.bdp.serviceapi.defaults.map.model

/**
 * A map the host's map service creates (null when the host has none). Written minimally for
 * LocationService, which only checks that one can be created; the map parts add what they call.
 */
interface BdpMap
