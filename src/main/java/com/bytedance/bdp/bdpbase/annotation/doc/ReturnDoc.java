/*
 * Kept only in source; class files carry none of it, so reflection never sees it.
 */
package com.bytedance.bdp.bdpbase.annotation.doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents a return value.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ReturnDoc {
    String desc() default "";
}
