/*
 * Member-less annotation kept only in source, absent from compiled classes.
 */
package com.ss.android.common.ui.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SwipeBackLayout$DragEdge {
}
