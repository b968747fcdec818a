/*
 * Ties a presenter's attach and detach calls to an Android LifecycleOwner and to the view and
 * hidden state the owner reports. The observer registered at construction turns resume, pause and
 * stop into a recheck of whether the view should be bound, while the owner must call
 * onViewCreated, onViewDestroyed and onHiddenChanged to supply the view and visibility. The
 * presenter is obtained lazily, the first time a view gets bound, and tasks queued through
 * doWhenPresenterReady run on it then. The observer removes itself on destroy.
 */
package com.talnemex.mvp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.talnemex.mvp.persistence.PresentersPersistence

/**
 * The factories and deprecated constructors differ only in the presenter supplier they pass and in
 * waitForResume, which only withActivityLifecycle lets callers set to false.
 */
class MvpLifecycle<Presenter : IMvpPresenter<*>, View> private constructor(
    private val lifecycleOwner: LifecycleOwner,
    private val findPersistentPresenterOrCreate: () -> Presenter,
    private val waitForResume: Boolean
) {
    @Deprecated("Use MvpLifecycle.withActivityLifecycle")
    constructor(activity: FragmentActivity, key: String = DEFAULT_KEY, createPresenter: () -> Presenter)
            : this(activity, { PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter) }, true)

    @Deprecated("Use MvpLifecycle.withFragmentLifecycle")
    constructor(fragment: Fragment, key: String = DEFAULT_KEY, createPresenter: () -> Presenter)
            : this(fragment, { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) }, true)

    @Deprecated("Use MvpLifecycle.withActivityLifecycle or MvpLifecycle.withFragmentLifecycle")
    constructor(activity: FragmentActivity, createdPresenter: Presenter)
            : this(activity, { createdPresenter }, true)

    companion object {
        /**
         * Creates MvpLifecycle for Activity.
         * @param activity Activity
         * @param key Presenter persistence key. If several presenters are created in one class - separate them with different keys
         */
        fun <Presenter : IMvpPresenter<*>, View> withActivityLifecycle(
            activity: FragmentActivity,
            key: String = DEFAULT_KEY,
            waitForResume: Boolean = true,
            createPresenter: () -> Presenter
        ): MvpLifecycle<Presenter, View> {
            return MvpLifecycle(
                activity,
                { PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter) },
                waitForResume
            )
        }

        /**
         * Creates MvpLifecycle for Fragment.
         * @param fragment Fragment
         * @param key Presenter persistence key. If several presenters are created in one class - separate them with different keys
         */
        fun <Presenter : IMvpPresenter<*>, View> withFragmentLifecycle(
            fragment: Fragment,
            key: String = DEFAULT_KEY,
            createPresenter: () -> Presenter
        ): MvpLifecycle<Presenter, View> {
            return MvpLifecycle(
                fragment,
                { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) },
                true
            )
        }

        private val DEFAULT_KEY = "default_presenter"
    }

    private var mvpPresenter: Presenter? = null

    val presenter: Presenter? get() = mvpPresenter

    private var mvpView: View? = null

    val view: View? get() = mvpView

    private var viewBound = false

    /**
     * Null for owners that are not a CustomMvpLifecycleOwner; then pause never forces the
     * presenter to stay bound.
     */
    private val customOwner = lifecycleOwner as? CustomMvpLifecycleOwner
    private var resumed = false
    private var forceKeepMvpBound = false
    private var hidden = false
    private val applyToPresenterWhenReady = mutableListOf<(Presenter) -> Unit>()

    /**
     * Create and start are ignored, so binding first happens on resume, or in onViewCreated when
     * waitForResume is false.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun onViewCreated(view: View) {
        // Detaching first means a replaced view never stays attached; the new view is attached
        // only if the current state allows it.
        unbindView()
        mvpView = view
        updateViewBindingIfNeeded()
    }

    fun onViewDestroyed() {
        unbindView()
        mvpView = null
    }

    fun onHiddenChanged(hidden: Boolean) {
        // Repeated calls with the same value do nothing.
        if (this.hidden != hidden) {
            this.hidden = hidden
            updateViewBindingIfNeeded()
        }
    }

    fun doWhenPresenterReady(task: (Presenter) -> Unit) {
        // let returns the task's non-null Unit, so the elvis branch queues the task only when no
        // presenter exists yet.
        presenter?.let(task) ?: applyToPresenterWhenReady.add(task)
    }

    private fun onResume() {
        resumed = true
        // Cleared before the recheck so a keep-bound flag left by onPause cannot block rebinding
        // on resume.
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
        forceKeepMvpBound = false
    }

    private fun onPause() {
        resumed = false
        // When set, the following update is skipped and the presenter stays attached until onStop
        // or onResume clears the flag.
        forceKeepMvpBound = customOwner?.needKeepMvpActiveOnPause() == true
        updateViewBindingIfNeeded()
    }

    private fun onStop() {
        // Ends any pause-time keep-alive so the recheck can detach when the binding conditions no
        // longer hold.
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
    }

    private fun onDestroy() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    private fun updateViewBindingIfNeeded() {
        // While forced, neither bind nor unbind happens, so the current binding is frozen.
        if (!forceKeepMvpBound) {
            if (isReadyToBindView()) {
                bindView()
            } else {
                unbindView()
            }
        }
    }

    private fun bindView() {
        if (!viewBound) {
            val view = mvpView
            // Without a view nothing is bound and viewBound stays false, so a later update can try
            // again.
            if (view != null) {
                viewBound = true
                getOrCreatePresenter().castAndAttach(view)
            }
        }
    }

    private fun unbindView() {
        if (viewBound) {
            viewBound = false
            // The presenter is detached but kept, so a later bindView reattaches the same
            // instance.
            presenter?.detach()
        }
    }

    private fun getOrCreatePresenter(): Presenter {
        // The supplier runs only while mvpPresenter is null; once it is set, the same presenter is
        // returned.
        return presenter ?: findPersistentPresenterOrCreate().also {
            mvpPresenter = it
            // Tasks run in the order they were queued, after mvpPresenter is set, so a task
            // calling doWhenPresenterReady runs at once instead of being queued again.
            applyToPresenterWhenReady.forEach { task -> task(it) }
            applyToPresenterWhenReady.clear()
        }
    }

    /**
     * With waitForResume false a visible view binds before ON_RESUME; with true it waits for
     * resume; a hidden owner or null view never binds.
     */
    private fun isReadyToBindView() = (resumed || !waitForResume) && !hidden && view != null
}
