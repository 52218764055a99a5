package com.tt.miniapphost.placeholder;

/**
 * 用于小程序多进程多启动模式的映射 activity
 */
public class MiniAppChildProcessMultiInsTransInHostStackActivity1 extends PlaceholderTransInHostStackActivity {
    //just for placehold
}
