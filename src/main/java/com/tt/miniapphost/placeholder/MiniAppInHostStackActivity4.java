package com.tt.miniapphost.placeholder;

/**
 * 用于添加到 host task 中
 */
public class MiniAppInHostStackActivity4 extends PlaceholderContainerInHostStackActivity{
    //just for placehold
}
