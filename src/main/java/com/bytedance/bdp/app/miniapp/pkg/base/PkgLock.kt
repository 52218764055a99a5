package com.bytedance.bdp.app.miniapp.pkg.base

internal class PkgLock(@JvmField val name: String)
