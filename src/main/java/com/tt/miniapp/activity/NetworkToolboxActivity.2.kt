package com.tt.miniapp.activity

//箭头状态为竖直
const val ARROW_VERTICAL: Float = 90.0f

//箭头状态为水平
const val ARROW_HORIZONTAL = 0.0f
