package com.talnemex.mvp

import androidx.annotation.CallSuper
import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskExecutor
import com.talnemex.mvp.tasks.coroutines.CoroutineTask
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

/**
 * Base implementation of presenter for [com.talnemex.mvp.MvpView].
 */
abstract class MvpPresenterBase<ViewContract : Any> : IMvpPresenter<ViewContract> {
    internal var viewInternal: ViewContract? = null

    internal var isViewRequired: Boolean = true

    /**
     * Conflated and seeded with false, so a new subscriber immediately gets the current attach
     * state.
     */
    protected val isViewAttachedChannel: BroadcastChannel<Boolean> = ConflatedBroadcastChannel<Boolean>().apply {
        offer(false)
    }

    private val taskExecutor = TaskExecutor()

    init {
        Log.d(this) { "created" }
    }

    // region MvpPresenter's implementation methods

    final override fun attach(target: ViewContract?) {
        // While active, attach is ignored. To switch views, detach first.
        if (isActiveInternal) return
        // A null target is ignored unless setViewRequired(false) was called.
        if (isViewRequired && target == null) return

        Log.d(this) { "attaching" }

        // Update state
        taskExecutor.state = TaskExecutor.State.VIEW_ATTACHED
        // Executor state, view and active flag are all set before onViewAttached, so subclasses
        // see a fully attached presenter.
        viewInternal = target
        isActiveInternal = true
        isViewAttachedChannel.offer(true)

        onViewAttached()
    }

    final override fun detach() {
        // Detaching an inactive presenter does nothing, so repeated calls are harmless.
        if (!isActiveInternal) return

        Log.d(this) { "detaching" }

        // Runs before the flag and view are cleared, so subclasses can still reach the view.
        onViewDetached()

        isViewAttachedChannel.offer(false)
        isActiveInternal = false
        viewInternal = null

        // Falls back to ALIVE rather than DESTROYED, so the presenter can be attached again.
        taskExecutor.state = TaskExecutor.State.ALIVE
    }

    @Suppress("UNCHECKED_CAST")
    final override fun castAndAttach(target: Any?) {
        // Generic erasure means a wrong type is not detected here, only where the view is used.
        attach(target as ViewContract?)
    }

    override fun destroy() {
        Log.d(this) { "destroying" }

        taskExecutor.state = TaskExecutor.State.DESTROYED

        onDestroyed()
    }

    private var isActiveInternal = false

    val isActive: Boolean
        get() = isActiveInternal

    fun runWhileViewAttached(task: Task) {
        taskExecutor.executeWhileViewAttached(task)
    }

    @JvmName("runTaskWhileViewAttached")
    fun Task.runWhileViewAttached() = runWhileViewAttached(this)

    fun runWhilePresenterAlive(task: Task) {
        taskExecutor.executeWhileAlive(task)
    }

    @JvmName("runTaskWhilePresenterAlive")
    fun Task.runWhilePresenterAlive() = runWhilePresenterAlive(this)

    /**
     * Executes given Kotlin coroutine during view attached state
     *
     * @param key - key to distinguish coroutines from each other
     * @param onConflict - defines what to do with current task of there are already running coroutine with the same key
     * @param block - Kotlin coroutine which, by default, is bound to view
     */
    protected fun runWhileViewAttached(
        key: Any = Any(),
        onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // The default key is a fresh Any(), so tasks never conflict unless the caller passes a
        // shared key.
        taskExecutor.executeWhileViewAttached(CoroutineTask(key, onConflict, block))
    }

    /**
     * Executes given Kotlin coroutine during presented is alive state
     *
     * @param key - key to distinguish coroutines from each other
     * @param onConflict - defines what to do with current task of there are already running coroutine with the same key
     * @param block - Kotlin coroutine which, by default, is bound to presenter life cycle
     */
    protected fun runWhilePresenterAlive(
        key: Any = Any(),
        onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Same keying rule as runWhileViewAttached: only an explicit shared key triggers
        // onConflict.
        taskExecutor.executeWhileAlive(CoroutineTask(key, onConflict, block))
    }

    protected fun cancelTask(key: Any) {
        taskExecutor.cancel(key)
    }

    // endregion

    // region View's attach/detach functions

    /**
     * The function is called whenever new view is attached to presenter.
     * It is called from [attach] after the view is stored in the presenter and [isActive] is true.
     *
     * The function is used by inherited presenters to initialize view state.
     */
    @CallSuper
    protected open fun onViewAttached() {
    }

    /**
     * The function is called whenever view is detached from presenter.
     * It is called from [detach] while the view is still set and [isActive] is still true.
     *
     * The function is used by inherited presenters to remove link to view from state.
     */
    @CallSuper
    protected open fun onViewDetached() {
    }

    // endregion

    /**
     * The function is called from [destroy] after the presenter tasks are moved to the destroyed state.
     */
    @CallSuper
    protected open fun onDestroyed() {
    }

}
