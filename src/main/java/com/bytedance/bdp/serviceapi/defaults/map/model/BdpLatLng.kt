package com.bytedance.bdp.serviceapi.defaults.map.model

/** A point on the map. Written minimally for the engine's location parts; the map parts use it too. */
class BdpLatLng @JvmOverloads constructor(@JvmField var latitude: Double = 0.0, @JvmField var longitude: Double = 0.0) : java.io.Serializable
