package com.tt.miniapphost.placeholder;

/**
 * 用于小程序多进程多启动模式的映射 activity
 */
public class MiniAppChildProcessMultiInsInHostStackActivity1 extends PlaceholderInHostStackActivity{
    //just for placehold
}
