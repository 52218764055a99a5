package com.tt.miniapphost.placeholder;

/**
 * Numbered slot with no overrides; all behaviour comes from HostStackContainerActivity.
 */
public class MiniAppHostFloatStyleActivity0 extends HostStackContainerActivity {
    //just for placehold
}
