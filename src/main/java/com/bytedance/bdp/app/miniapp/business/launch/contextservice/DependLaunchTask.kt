/*
 * A Runnable launch step, identified by a string tag and by the list of tags it depends on;
 * subclasses supply run(). Each task also carries an AtomicInteger counter and an optional
 * Condition that outside code can set. toString renders the tag, the dependencies, the counter and
 * whether a Condition is present on one line. The companion object holds the shared tag strings
 * that tasks use as their own names and as dependency names.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.Condition

public abstract class DependLaunchTask : Runnable {
  public val tag: String
  public val dependencies: List<String>
  /**
   * Starts at zero; being an AtomicInteger, it can be updated from several threads without extra
   * locking.
   */
  public val counter: AtomicInteger = AtomicInteger(0)

  /**
   * Null until assigned; toString reports sync as true only once a Condition has been set.
   */
  public var condition: Condition? = null

  public constructor(tag: String) {
    this.tag = tag
    this.dependencies = emptyList()
  }

  /**
   * Wraps the single dependency in a one-element read-only list.
   */
  public constructor(tag: String, dependency: String) {
    this.tag = tag
    this.dependencies = listOf(dependency)
  }

  /**
   * Keeps the caller's list reference rather than copying it, so later changes to a mutable list
   * show through here.
   */
  public constructor(tag: String, dependencies: List<String>) {
    this.tag = tag
    this.dependencies = dependencies
  }

  /**
   * For example, tag "a" with dependencies ["x","y"], counter 0 and no condition gives "tag: a,
   * depend: x, y, current: 0, sync: false". joinToString separates the dependencies with ", ".
   */
  override fun toString(): String {
    return "tag: " + tag + ", depend: " + this.dependencies.joinToString() + ", current: " +
    counter + ", sync: " + (condition != null)
  }

  /**
   * Tag names for tasks and their dependencies; JvmField makes each one a plain static field that
   * Java can read.
   */
  companion object {
    @kotlin.jvm.JvmField
    public val OFFLINE: String = "offline"

    @kotlin.jvm.JvmField
    public val BIND_VIEW: String = "bind_view"

    @kotlin.jvm.JvmField
    public val JS_CORE_READY: String = "js_core_ready"

    @kotlin.jvm.JvmField
    public val FIRST_SCREEN_PAINT: String = "first_screen_paint"

    @kotlin.jvm.JvmField
    public val META_EXPIRED: String = "meta_expired"

    @kotlin.jvm.JvmField
    public val POST_ERROR: String = "post_error"

    @kotlin.jvm.JvmField
    public val LOAD_JS_RUNTIME: String = "load_js_runtime"

    @kotlin.jvm.JvmField
    public val REQUEST_META_FAILED: String = "request_meta_failed"

    @kotlin.jvm.JvmField
    public val MISMATCH_HOST: String = "mismatch_host"

    @kotlin.jvm.JvmField
    public val DOM_READY: String = "dom_ready"

    @kotlin.jvm.JvmField
    public val HOT_RESTART_READY: String = "restart_ready"

    @kotlin.jvm.JvmField
    public val START_LAUNCH: String = "start_launch"

    @kotlin.jvm.JvmField
    public val RENDER_PROCESS_GONE: String = "render_process_gone"

    @kotlin.jvm.JvmField
    public val RENDER_VIEW_READY: String = "render_view_ready"

    @kotlin.jvm.JvmField
    public val REQUEST_META_SUCCESS: String = "request_meta_success"

    @kotlin.jvm.JvmField
    public val NO_PERMISSION: String = "no_permission"

    @kotlin.jvm.JvmField
    public val UPDATE_LAUNCH_CONFIG: String = "update_launch_config"

    @kotlin.jvm.JvmField
    public val SHOW_ENVIRONMENT_READY: String = "show_environment_ready"

    @kotlin.jvm.JvmField
    public val LOAD_SKELETON_SUCCESS: String = "load_skeleton_success"

    @kotlin.jvm.JvmField
    public val FIRST_CONTENTFUL_PAINT: String = "first_contentful_paint"

    @kotlin.jvm.JvmField
    public val FIRST_MEANINGFUL_PAINT: String = "first_meaningful_paint"

    @kotlin.jvm.JvmField
    public val SHOW_NOT_SUPPORT_VIEW: String = "show_not_support_view"

    @kotlin.jvm.JvmField
    public val PKG_INSTALL_SUCCESS: String = "pkg_install_success"

    @kotlin.jvm.JvmField
    public val PKG_DOWNLOAD_FAILED: String = "pkg_download_failed"

    @kotlin.jvm.JvmField
    public val PLUGIN_START_MAIN_APP_SERVICE: String = "plugin_start_main_app_service"

    @kotlin.jvm.JvmField
    public val PLUGIN_MAIN_APP_SERVICE_SUCCESS: String = "plugin_main_app_service_success"

    @kotlin.jvm.JvmField
    public val PLUGIN_MAIN_PKG_HEADER_SUCCESS: String = "plugin_main_pkg_header_success"

    @kotlin.jvm.JvmField
    public val ENVIRONMENT_READY: String = "environment_ready"

    @kotlin.jvm.JvmField
    public val TMA_VALIDATE_SCHEMA: String = "tma_validate_schema"
  }
}
