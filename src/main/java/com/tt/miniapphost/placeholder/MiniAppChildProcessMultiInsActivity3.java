package com.tt.miniapphost.placeholder;

/**
 * 用于小程序多进程多启动模式的映射 activity
 */
public class MiniAppChildProcessMultiInsActivity3 extends PlaceholderContainerActivity {
    //just for placehold
}
