package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * Translucent container of the :miniapp4 process; behaves exactly as MiniAppTranslucentActivity.
 */
public class MiniAppTranslucentActivity4 extends MiniAppTranslucentActivity {
}
