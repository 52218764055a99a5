package com.bytedance.unisus.unimodule;

// 用户扩展的用于注册 JS 接口和事件的 java 模块
public abstract class JSModule {

}
