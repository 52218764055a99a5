/*
 * Two states, opened and closed, for a scroll-down layout.
 */
package com.ss.android.common.view;

public enum ScrollDownLayout$Status {

    OPENED,
    CLOSED
}
