package com.bytedance.bdp.bdpbase.annotation.doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents what a method does.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MethodDoc {
    String desc() default "";
}
