@file:JvmName("ShowSchemaActivityKt")

package com.tt.miniapp.activity

//表示Value是JsonObject
const val TYPE_JSON_OBJ = 1

//表示Value是普通KV对
const val TYPE_KV_PAIR = 2
