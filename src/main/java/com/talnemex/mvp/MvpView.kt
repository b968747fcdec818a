package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper

/**
 * Base implementation of View for use with Presenter.
 * Holds reference to Presenter and provides handler for callbacks
 */
abstract class MvpView<PresenterContract : Any> : IMvpView<PresenterContract> {
    protected val handler = Handler(Looper.getMainLooper())
    @get:JvmName("presenterOrNull")
    protected var presenter: PresenterContract? = null
        private set
    private val applyToPresenterWhenReady = mutableListOf<PresenterContract.() -> Unit>()

    /**
     * Returns presenter if current view is attached to presenter.
     * Otherwise null is returned.
     */
    fun getPresenter() = presenter
    protected val isAttached: Boolean
        get() = presenter != null

    final override fun attach(target: PresenterContract) {
        // Replacing a presenter reports detachment of the old one before the new one is stored.
        if (presenter != null) {
            onPresenterDetached()
        }
        presenter = target
        // Posted to the main looper, so it runs later even when attach is called on the main
        // thread. It reads the presenter at that time.
        handler.post {
            onPresenterAttached()
        }
    }

    final override fun detach() {
        if (presenter != null) {
            // Cleared before the callback, so isAttached is already false inside
            // onPresenterDetached.
            presenter = null
            onPresenterDetached()
        }
    }

    final override fun castAndAttach(target: Any) {
        attach(target as PresenterContract)
    }

    /**
     * If a presenter is attached, [task] is executed immediately. Otherwise the [task] is saved and
     * executed later - on calling of the method [onPresenterAttached].
     *
     * @param task The task that should be executed when presenter will be ready. The this is bound
     * to current presenter.
     */
    fun doWhenPresenterReady(task: PresenterContract.() -> Unit) {
        // Between attach and the posted onPresenterAttached, the presenter is already set. Tasks
        // added in that window run immediately, ahead of the queued ones.
        presenter?.task() ?: applyToPresenterWhenReady.add(task)
    }

    // region Lifecycle methods

    /**
     * The function is called on the main thread after view is attached to new presenter.
     * View should initialize itself in this function.
     * Tasks saved by [doWhenPresenterReady] are executed here if a presenter is set.
     */
    @CallSuper
    protected open fun onPresenterAttached() {
        presenter?.let { presenter ->
            applyToPresenterWhenReady.forEach { it.invoke(presenter) }
            // Cleared so each queued task runs once. If detached before this runs, the queue is
            // kept for the next attach.
            applyToPresenterWhenReady.clear()
        }
    }

    /**
     * The function is called when view is unbounded from current presenter.
     * View should unsubscribe from this presenter and set change its state to default
     */
    @CallSuper
    protected open fun onPresenterDetached() {
    }

    // endregion

    protected val applicationContext: Context by lazy(mvpViewApplicationContext)

    val resources: Resources by lazy { applicationContext.resources }
}
