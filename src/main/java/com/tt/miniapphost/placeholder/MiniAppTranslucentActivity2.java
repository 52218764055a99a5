package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * Translucent container of the :miniapp2 process; behaves exactly as MiniAppTranslucentActivity.
 */
public class MiniAppTranslucentActivity2 extends MiniAppTranslucentActivity {
}
