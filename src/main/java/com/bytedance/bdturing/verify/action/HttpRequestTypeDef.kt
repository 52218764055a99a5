package com.bytedance.bdturing.verify.action

/**
 * Marks an Int as a verification request type (the queries use 2 to 6).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class HttpRequestTypeDef
