package com.tt.miniapphost.placeholder;

/**
 * 透明样式置于 host Stack 中
 */
public class MiniAppTransInHostStackActivity4 extends PlaceholderTranslucentInHostStackActivity{
    //just for placehold
}
