package com.tt.miniapphost.placeholder;

/**
 * Numbered slot with no overrides; all behaviour comes from NonHostStackContainerActivity.
 */
public class MiniAppHostActivity1 extends NonHostStackContainerActivity {
    //just for placehold
}
