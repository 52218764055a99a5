/*
 * Holds only a name and has no locking behaviour of its own.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

class PkgLock(@JvmField val name: String)
