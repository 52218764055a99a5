package com.bytedance.bdp.bdpbase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents a service interface: its category, purpose, owner and title.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BdpService {
    String category() default "";

    String desc() default "";

    String owner() default "";

    String title() default "";

    String since() default "";
}
