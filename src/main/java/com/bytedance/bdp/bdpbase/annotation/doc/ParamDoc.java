/*
 * Has source retention only: the compiler drops it, so nothing reads it at runtime.
 */
package com.bytedance.bdp.bdpbase.annotation.doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents a parameter.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ParamDoc {
    String desc() default "";
}
