/*
 * Field annotation listing NetApiInfo entries for one service; SOURCE retention keeps it out of
 * bytecode.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class CreateNetApiService(

    val apis: Array<NetApiInfo>,

    /***
     * 是否在构建service类时增加上下文属性
     */
    val enableContext: Boolean = true

)
