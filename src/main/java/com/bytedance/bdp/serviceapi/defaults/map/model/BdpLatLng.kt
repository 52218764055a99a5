package com.bytedance.bdp.serviceapi.defaults.map.model

/** A point on the map. Written minimally for the engine's location parts; the map parts use it too. */
class BdpLatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : java.io.Serializable
