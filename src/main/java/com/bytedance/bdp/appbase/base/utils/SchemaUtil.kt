/*
 * Looks up an spu_id string on a SchemaInfo, returning null when the schema is null or no source
 * has it.
 */
package com.bytedance.bdp.appbase.base.utils

import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.json.JSONException

object SchemaUtil {

    private const val SPU_ID = "spu_id"

    @JvmStatic
    fun getSpuId(schemaInfo: SchemaInfo?): String? {
        var spuId: String? = null
        // Sources are tried in order: custom field, then the bdpLog JSON, where a JSONException
        // counts as absent, then the start page query.
        spuId = schemaInfo?.getCustomField(SPU_ID)
        if (spuId == null) {
            spuId = try {
                schemaInfo?.bdpLog?.getString(SPU_ID)
            } catch (e: JSONException) {
                null
            }
            if (spuId == null) {
                spuId = schemaInfo?.startPageQuery?.get(SPU_ID)
            }
        }
        return spuId
    }
}
