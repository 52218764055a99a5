package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * Translucent container of the :miniapp0 process; behaves exactly as MiniAppTranslucentActivity.
 */
public class MiniAppTranslucentActivity0 extends MiniAppTranslucentActivity {
}
