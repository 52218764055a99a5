package com.tt.miniapphost.placeholder;

/**
 * 用于小程序多进程多启动模式的透明 activity 映射
 */
public class MiniAppChildProcessMultiInsTranslucentActivity3 extends PlaceholderTranslucentActivity {
    //just for placehold
}
