package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * Translucent container of the :miniapp3 process; behaves exactly as MiniAppTranslucentActivity.
 */
public class MiniAppTranslucentActivity3 extends MiniAppTranslucentActivity {
}
