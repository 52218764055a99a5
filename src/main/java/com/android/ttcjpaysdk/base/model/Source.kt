package com.android.ttcjpaysdk.base.model

/**
 * Where a face check was started from (1000, 1001, 1003, 1004 in FaceCheckParams).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class Source
