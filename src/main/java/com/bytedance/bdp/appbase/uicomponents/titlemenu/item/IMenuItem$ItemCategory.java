/*
 * Declares an enum of menu item categories whose only constant is SHARE.
 */
package com.bytedance.bdp.appbase.uicomponents.titlemenu.item;

public enum IMenuItem$ItemCategory {
    SHARE
}
