/*
 * Converts one location result into a map of strings and lists for the Flutter side. Every scalar
 * becomes its toString text, and missing text fields become empty strings. The point and area
 * entity lists each become a list of maps with the same eight string keys. A null location gives
 * an empty map rather than a map of empty values, so a caller can tell "no location" from "empty
 * fields" by whether the keys are present.
 */
package com.bytedance.flutterlocation

import com.bytedance.bdlocation.BDLocation

object LocationMapper {
    /**
     * 将定位信息转换为 Flutter 传递所需的 Map 结构
     */
    fun toMap(location: BDLocation?): Map<String, Any> {
        location ?: return mapOf()

        val poiList = mutableListOf<Map<String, String>>()
        // A null entity list leaves poiList empty instead of omitting the key. Confidence and
        // Distance are sent as their toString text, while null text fields become "".
        location.poiEntities?.forEach { entity ->
            poiList.add(mapOf(
                "LocationID" to (entity.LocationID ?: ""),
                "AwemeID" to (entity.AwemeID ?: ""),
                "AmapID" to (entity.AmapID ?: ""),
                "Name" to (entity.Name ?: ""),
                "Typecode" to (entity.Typecode ?: ""),
                "Confidence" to entity.Confidence.toString(),
                "Distance" to entity.Distance.toString(),
                "Source" to (entity.Source ?: "")
            ))
        }

        // Uses the same eight keys as poiList, so both lists have one shape.
        val aoiList = mutableListOf<Map<String, String>>()
        location.aoiEntities?.forEach { entity ->
            aoiList.add(mapOf(
                "LocationID" to (entity.LocationID ?: ""),
                "AwemeID" to (entity.AwemeID ?: ""),
                "AmapID" to (entity.AmapID ?: ""),
                "Name" to (entity.Name ?: ""),
                "Typecode" to (entity.Typecode ?: ""),
                "Confidence" to entity.Confidence.toString(),
                "Distance" to entity.Distance.toString(),
                "Source" to (entity.Source ?: "")
            ))
        }

        // cityCode is filled from localID. Both poiList and aoiList are always present, possibly
        // empty.
        return mapOf(
            "latitude" to location.latitude.toString(),
            "longitude" to location.longitude.toString(),
            "horizontalAccuracy" to location.accuracy.toString(),
            "altitude" to location.altitude.toString(),
            "speed" to location.speed.toString(),
            "time" to location.time.toString(),

            "country" to (location.country ?: ""),
            "administrativeArea" to (location.administrativeArea ?: ""),
            "subAdministrativeArea" to (location.subAdministrativeArea ?: ""),
            "city" to (location.city ?: ""), //城市名称
            "cityCode" to  (location.localID ?: ""),

            "district" to (location.district ?: ""),
            "street" to (location.street ?: ""),
            "floor" to (location.floor ?: ""),

            "poiList" to poiList,
            "aoiList" to aoiList
        )
    }
}
