/*
 * Marker for classes, functions and constructors, kept in class files but not visible to runtime
 * reflection.
 */
package com.bytedance.sonic.base.annotation

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR
)
@Retention(AnnotationRetention.BINARY)
annotation class Reflected
