/*
 * JSON body settings: the media type defaults to application/json and the body is required by
 * default, with an optional struct and extra common parameters.
 */
package com.bytedance.bdp.appbase.netapi.annotation

import com.bytedance.bdp.appbase.netapi.annotation.json.Obj

@Retention(AnnotationRetention.SOURCE)
annotation class ReqJson(
    val mediaType: String = "application/json",
    val desc: String = "",
    val struct: Obj = Obj(),
    val addComParamsFun: Array<ComParam> = [],
    val local: Boolean = false,
    val required: Boolean = true,
)
