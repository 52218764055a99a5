/*
 * Decides whether asynchronous tasks may run by turning the host's Jetpack Lifecycle state into
 * bit-coded events and classing the current event as Start, Pause or Destroy. Callers pick which
 * event bits mean start, pause or destroy through the chainable add, clear and set methods. They
 * then bind a LifecycleRegistry with with or withCtx and call startObserver. After that, each
 * owner change flows through setLifecycleEvent, updateEventCode and updateState, which fire
 * eventChanged and stateChanged only while observing. Reaching Destroy while observing releases
 * the binding, so observing again needs a new bind first.
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.lang.ref.WeakReference

/**
 * 异步任务生命周期, 用于启动或终止异步任务
 */
class TaskLifecycle {

  companion object {
    /**
     * 宿主生命周期事件所占的低位掩码
     */
    private const val LIFECYCLE_OWNER_MASK = 31

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is found, or returns null when
     * the chain ends on a plain Context.
     */
    private fun findActivity(context: Context): Activity? {
      return if (context is Activity) {
        context
      } else if (context is ContextWrapper) {
        findActivity(context.baseContext)
      } else {
        null
      }
    }
  }

  /**
   * 生命周期事件根基
   * @param code 状态码
   */
  open class Event(val code: Int) {
    /**
     * @return 与 [other] 进行合并后的新事务
     */
    infix fun or(other: Event) = Event(code or other.code)

    /**
     * 空事件
     */
    object None : Event(0)
  }

  /**
   * 生命周期事件
   */
  abstract class LifecycleEvent private constructor(code: Int, val name: String) : Event(code) {
    /**
     * The five codes are single distinct bits that sum to 31, so LIFECYCLE_OWNER_MASK and
     * getAllMask cover exactly these events.
     */
    object Initialized : LifecycleEvent(1 shl 0, "Initialized")

    object Created : LifecycleEvent(1 shl 1, "Created")

    object Started : LifecycleEvent(1 shl 2, "Started")

    object Resumed : LifecycleEvent(1 shl 3, "Resumed")

    object Destroyed : LifecycleEvent(1 shl 4, "Destroyed")

  }

  /**
   * 生命周期状态
   */
  abstract class State private constructor(val code: Int, val name: String) {
    object Start : State(1 shl 0, "Start")

    object Pause : State(1 shl 1, "Pause")

    object Destroy : State(1 shl 2, "Destroy")
  }

  /**
   * 生命周期管理器开始监听时调用, 用于监听初始化后生命周期变化
   */
  @JvmField
  var stateChanged: ((LifecycleEvent, State, State) -> Unit)? = null

  /**
   * 生命周期管理器开始监听时调用, 用于监听初始化后事件（状态码）变化
   */
  @JvmField
  var eventChanged: ((LifecycleEvent) -> Unit)? = null

  /**
   * 所有响应的生命周期事件,
   * 此事件与实际[LifecycleOwner]关联，收到的参数为最新事件
   */
  private var curEventCode = LifecycleEvent.Resumed.code

  /**
   * 用户设置的生命周期开始事件
   */
  private var userStartFlag = 0

  /**
   * 用户设置的生命周期暂停事件
   */
  private var userPauseFlag = 0

  /**
   * 用户设置的生命周期终止事件
   */
  private var userDestroyFlag = 0

  /**
   * 弱使用LifecycleOwner下层LifecycleRegistry
   * 默认无生命周期约束，响应全生命周期
   */
  private var weakOwner: WeakReference<LifecycleRegistry>? = null

  /**
   * Kept so that release can remove the same observer instance that startObserver added.
   */
  private var ownerLifecycleObserver: ILifecycleObserver? = null

  /**
   * 目前的生命周期状态
   */
  var curState: State = State.Start
    private set

  /**
   * Gates both callbacks and the automatic release on Destroy; it is set by startObserver and
   * cleared by release.
   */
  var observerStarted = false
    private set

  /**
   * 强制刷新状态
   */
  fun refreshState() {
    refreshState(false)
  }

  /**
   * 检查当前生命周期
   */
  private fun checkCurState(): State {
    // 确定生命周期
    val newState: State = when {
      // Destroy is checked before Pause and Start, although the setters keep each bit in at most
      // one flag. A bit in none of the flags keeps curState unchanged. For example, with the owner
      // STARTED (code 4), destroy 16 gives 0 and pause 7 gives 4, so the result is Pause.
      isDestroy() -> State.Destroy
      isPause() -> State.Pause
      isStart() -> State.Start
      else -> curState
    }
    return newState
  }

  /**
   * 是否结束
   */
  private fun isDestroy(): Boolean {
    // Without a bound owner a task can never be paused or destroyed by events.
    return weakOwner != null && checkDestroyFlag(LIFECYCLE_OWNER_MASK)
  }

  /**
   * 是否暂停
   */
  private fun isPause(): Boolean {
    return weakOwner != null && checkPauseFlag(LIFECYCLE_OWNER_MASK)
  }

  /**
   * 是否开始
   */
  private fun isStart(): Boolean {
    // With no owner bound the task always counts as started, which matches the default of
    // responding to the whole lifecycle.
    return weakOwner == null || checkStartFlag(LIFECYCLE_OWNER_MASK)
  }

  /**
   * 释放宿主生命周期绑定并停止监听状态变化
   */
  fun release() {
    // 在主线程移除宿主上的生命周期观察者
    weakOwner?.get()?.also { lifecycle ->
      ownerLifecycleObserver?.apply {
        // Removal is handed to BdpPool.runOnMain while the local fields are cleared right away, so
        // a later startObserver does not depend on when removal actually runs.
        BdpPool.runOnMain {
          lifecycle.removeObserver(this)
        }
      }
    }
    weakOwner = null
    ownerLifecycleObserver = null
    observerStarted = false
  }

  /**
   * 开始监听生命周期
   */
  fun startObserver() {
    // Set before registering and refreshing so that the forced refresh below already delivers the
    // initial callbacks.
    observerStarted = true
    weakOwner?.get()?.also { lifecycle ->
      ownerLifecycleObserver = object : ILifecycleObserver() {
        // Reads the owner's current state rather than the received event, so every notification
        // maps to one of the five LifecycleEvent codes.
        override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          setLifecycleEvent(
              stateToEvent(source.lifecycle.currentState),
              false
          )
        }
      }.apply {
        BdpPool.runOnMain {
          lifecycle.addObserver(this)
        }
      }
    }
    // Forces eventChanged and stateChanged to report the current state at once, even if it has not
    // changed.
    refreshState(true)
  }

  /**
   * 复制此实例作为新生命周期使用
   * @return 新生命周期
   */
  fun copy(): TaskLifecycle {
    // The copy shares the event code, the three flags and the bound registry, if that registry is
    // still alive. It gets no callbacks and has observerStarted false, so its refreshState fires
    // nothing until its own startObserver.
    return TaskLifecycle().apply newLifecycle@{
      this.curEventCode = this@TaskLifecycle.curEventCode
      this.userStartFlag = this@TaskLifecycle.userStartFlag
      this.userPauseFlag = this@TaskLifecycle.userPauseFlag
      this.userDestroyFlag = this@TaskLifecycle.userDestroyFlag
      this@TaskLifecycle.weakOwner?.get()?.apply {
        this@newLifecycle.with(this)
      }
      // 修复新的生命周期状态
      this.refreshState()
    }
  }

  private fun checkDestroyFlag(flag: Int): Boolean {
    // Infix and binds tighter than !=, so this tests whether any masked bit is set in both the
    // current event and the destroy flag.
    return flag and curEventCode and userDestroyFlag != 0
  }

  private fun checkPauseFlag(flag: Int): Boolean {
    return flag and curEventCode and userPauseFlag != 0
  }

  private fun checkStartFlag(flag: Int): Boolean {
    return flag and curEventCode and userStartFlag != 0
  }

  private fun setDestroy(flag: Int) {
    // Bits outside the five event bits are dropped. The new destroy bits are removed from the
    // start and pause flags, so the most recent setter owns each bit.
    val destroyFlag = flag and getAllMask()
    userDestroyFlag = destroyFlag
    // 结束默认包含开始, 清除开始标记
    userStartFlag = userStartFlag and destroyFlag.inv()
    // 结束默认包含暂停, 清除暂停标记
    userPauseFlag = userPauseFlag and destroyFlag.inv()
  }

  private fun setPause(flag: Int) {
    val pauseFlag = flag and getAllMask()
    // 设置暂停
    userPauseFlag = pauseFlag
    // 暂停默认包含开始, 清除开始标记
    userStartFlag = userStartFlag and pauseFlag.inv()
    // 暂停默认不包含结束, 清除结束标记
    userDestroyFlag = userDestroyFlag and pauseFlag.inv()
  }

  private fun setStart(flag: Int) {
    val startFlag = flag and getAllMask()
    // 设置开始
    userStartFlag = startFlag
    // 开始默认不包括暂停, 清除暂停标记
    userPauseFlag = userPauseFlag and startFlag.inv()
    // 开始默认不包含结束, 清除结束标记
    userDestroyFlag = userDestroyFlag and startFlag.inv()
  }

  /**
   * 添加结束事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun addDestroy(event: Event): TaskLifecycle {
    // Example: addDestroy(Started) gives setDestroy(16 or 4 = 20). That removes bit 4 from pause
    // (7 becomes 3), and Started now counts as Destroy.
    setDestroy(userDestroyFlag or event.code)
    return this
  }

  /**
   * 添加暂停事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun addPause(event: Event): TaskLifecycle {
    setPause(userPauseFlag or event.code)
    return this
  }

  /**
   * 添加开始事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun addStart(event: Event): TaskLifecycle {
    setStart(userStartFlag or event.code)
    return this
  }

  /**
   * 清除结束事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun clearDestroy(event: Event): TaskLifecycle {
    // Clearing only removes bits from this flag; the bits then belong to no flag, so they leave
    // curState as it was.
    setDestroy(userDestroyFlag and event.code.inv())
    return this
  }

  /**
   * 清除暂停事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun clearPause(event: Event): TaskLifecycle {
    setPause(userPauseFlag and event.code.inv())
    return this
  }

  /**
   * 清除开始事件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun clearStart(event: Event): TaskLifecycle {
    setStart(userStartFlag and event.code.inv())
    return this
  }

  /**
   * 设置结束事件
   * 若需要监听广泛事件, 可用 [LifecycleEvent] 或 [Event.None]
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun destroy(event: Event): TaskLifecycle {
    // Replaces the whole destroy set, unlike addDestroy. Event.None (code 0) leaves no destroy
    // bits.
    setDestroy(event.code)
    return this
  }

  /**
   * 设置暂停事件
   * 若需要监听广泛事件, 可用 [LifecycleEvent] 或 [Event.None]
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun pause(event: Event): TaskLifecycle {
    setPause(event.code)
    return this
  }

  /**
   * 设置开始事件
   * 若需要监听广泛事件, 可用 [LifecycleEvent] 或 [Event.None]
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun start(event: Event): TaskLifecycle {
    setStart(event.code)
    return this
  }

  /**
   * 添加任务需要遵守的生命周期限制
   * @param owner 观察件所属组件
   * @return 当前生命周期管理器, 可继续链式调用
   */
  fun with(owner: LifecycleOwner): TaskLifecycle {
    (owner.lifecycle as? LifecycleRegistry)?.let {
      // A lifecycle that is not a LifecycleRegistry is ignored and leaves the current binding
      // unchanged.
      return with(it)
    }
    return this
  }

  /**
   * 由上下文寻找实际Activity, 得到最底层Activity
   * 将Activity的Lifecycle绑定到当前生命周期管理器
   * 请注意：这会替换之前绑定的生命周期，但不会移除之前的观察者。
   * @return 当前生命周期管理器
   */
  fun withCtx(context: Context): TaskLifecycle {
    // Only an Activity that is also a LifecycleOwner is bound; otherwise the manager is returned
    // unchanged.
    findActivity(context)?.let {
      if (it is LifecycleOwner) {
        return with(it)
      }
    }
    return this
  }

  /**
   * 重新校验状态，在校验过程中可以确保不触发不必要的事件
   * @param forceUpdate 强制触发生命周期状态变化回调
   */
  private fun refreshState(forceUpdate: Boolean) {
    var checkLifecycleEvent: LifecycleEvent =
      LifecycleEvent.Initialized
    val checkState = State.Start
    // Without a live owner, the report uses Initialized and only the current flags decide the
    // state.
    weakOwner?.get()?.let { owner ->
      val ownerEvent = stateToEvent(owner.currentState)
      // 将宿主当前状态合并到事件码
      setLifecycleEvent(ownerEvent, forceUpdate)
      // 状态不低于开始时使用宿主事件
      checkCurState().takeIf { it.code >= checkState.code }?.let {
        checkLifecycleEvent = ownerEvent
      }
    }
    updateState(checkLifecycleEvent, forceUpdate)
  }

  /**
   * 将原生生命周期与观察者关联
   * 注意，这里会替换之前绑定的生命周期，但不会移除之前添加的观察者
   * @param lifecycle LifecycleOwner 实现
   * @return 当前管理器, 用于链式使用
   */
  fun with(lifecycle: LifecycleRegistry): TaskLifecycle {
    weakOwner = WeakReference(lifecycle)
    return this
  }

  /**
   * 将原生生命周期状态转换为此处的事件
   */
  internal fun stateToEvent(state: Lifecycle.State): LifecycleEvent {
    return when (state) {
      Lifecycle.State.INITIALIZED -> LifecycleEvent.Initialized
      Lifecycle.State.CREATED -> LifecycleEvent.Created
      Lifecycle.State.STARTED -> LifecycleEvent.Started
      Lifecycle.State.RESUMED -> LifecycleEvent.Resumed
      Lifecycle.State.DESTROYED -> LifecycleEvent.Destroyed
    }
  }

  /**
   * 改变当前 [curEventCode] 的值，仅替换低位的事件位，事件的高位事件位将被忽略
   * 此方法仅用于收到生命周期时更新状态所用
   * @param event 生命周期事件
   */
  internal fun setLifecycleEvent(event: LifecycleEvent, forceUpdate: Boolean = false) {
    // Keeps any bits above the mask and swaps only the low five. For example, curEventCode 8
    // (Resumed) plus Created (2) gives 2.
    val checkEvent = (curEventCode and LIFECYCLE_OWNER_MASK.inv()) or (event.code and LIFECYCLE_OWNER_MASK)
    updateEventCode(checkEvent, event, forceUpdate)
  }

  /**
   * 根事件更改，需要重新校验状态
   */
  private fun updateState(event: LifecycleEvent, forceUpdate: Boolean = false) {
    val newCurState = checkCurState()
    val oldState = curState
    // When forced, stateChanged fires even if the state stays the same, which gives startObserver
    // its initial report.
    if (newCurState == oldState && forceUpdate.not()) {
      return
    }
    curState = newCurState
    if (observerStarted) {
      stateChanged?.invoke(event, oldState, newCurState)
      // Destroy ends observation: the host observer is removed and later owner changes no longer
      // arrive.
      if (newCurState == State.Destroy) {
        // 释放默认生命周期监听者
        release()
      }
    }
  }

  /**
   * 根事件更改，需要重新校验状态
   */
  private fun updateEventCode(newEventCode: Int, event: LifecycleEvent, forceUpdate: Boolean = false) {
    // An unchanged code stops here, so repeated owner notifications in the same state fire nothing
    // unless forced.
    if (newEventCode == curEventCode && forceUpdate.not()) {
      return
    }
    curEventCode = newEventCode
    if (observerStarted) {
      eventChanged?.invoke(event)
    }
    // Called without forceUpdate, so a state callback fires here only when the class really
    // changes.
    updateState(event)
  }

  private fun getAllMask(): Int {
    // Equals 31, the same bits as LIFECYCLE_OWNER_MASK.
    return LifecycleEvent.Initialized.code or
        LifecycleEvent.Created.code or
        LifecycleEvent.Started.code or
        LifecycleEvent.Resumed.code or
        LifecycleEvent.Destroyed.code
  }

  init {
    // Defaults: only Resumed starts, Initialized, Created and Started pause, and Destroyed
    // destroys. Each setter also strips its bits from the other two flags.
    start(LifecycleEvent.Resumed) // 仅在 Resumed 时开始
        // 默认不能在初始化、创建、启动时响应, 避免无效任务执行
        .pause(LifecycleEvent.Initialized or // 初始化页面未创建, 不接受事件
                LifecycleEvent.Created or // 创建时页面未显示, 不接受事件
                LifecycleEvent.Started
        )
        .destroy(LifecycleEvent.Destroyed) // 销毁时页面不接受任何事件

    // Starting from Resumed and Start means a manager with no bound owner runs tasks at once.
    curEventCode = LifecycleEvent.Resumed.code
    curState = State.Start
  }
}
