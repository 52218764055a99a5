package com.bytedance.bdp.bdpbase.annotation.doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents an exception a method throws.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExceptionDoc {
    String[] desc() default {};
}
