/*
 * Method annotation kept at runtime for reflection; an omitted tag becomes "default_tag", an
 * omitted mode ThreadMode.UI.
 */
package com.ss.android.messagebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD}) @Retention(RetentionPolicy.RUNTIME) public @interface Subscriber {
    String tag() default "default_tag";

    ThreadMode mode() default ThreadMode.UI;
}
