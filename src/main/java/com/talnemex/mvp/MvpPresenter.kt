package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources
import com.talnemex.libcommonutils.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base implementation of presenter for [MvpView].
 * It implements functionality for binding nested Presenter's.
 */
abstract class MvpPresenter<ViewContract : Any> : MvpPresenterBase<ViewContract>() {
    // region Nested presenters methods

    /**
     * It should be called on nested presenter in property initialization.
     * *Note*: It would be gracefully attached/detached together with its parent.
     *
     *     private var presenter = ChildPresenter().bindChildTo {
     *         viewArea
     *     }
     *
     * @receiver new presenter, which should be attached/detached together with this Presenter
     * @param findView function that should return view of appropriate type for the receiver presenter.
     * It is used to find view for the receiver presenter when current presenter is attached to view.
     * Null value means that there is no view for the receiver presenter available.
     */
    @Deprecated("Don't use nested presenters")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> Presenter.bindChildTo(
        findView: ViewContract.() -> ChildViewContract?
    ): Presenter {
        // This only registers the child. It is attached on the parent's next onViewAttached, not
        // immediately.
        this@MvpPresenter.children.add(Child(this, findView))
        return this
    }

    /**
     * Two-argument form of [bindChildTo]: `bindChildTo(ChildPresenter()) { viewArea }`.
     */
    @Deprecated("Don't use nested presenters")
    @JvmName("bindChildPresenterTo")
    @Suppress("DEPRECATION")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> bindChildTo(
        childPresenter: Presenter,
        findView: ViewContract.() -> ChildViewContract?
    ): Presenter = childPresenter.bindChildTo(findView)

    /**
     * Binds the nested presenter without view, which is gracefully attached/detached together with
     * its parent.
     *
     *     private var presenter = bindChildNoUi(ChildPresenter())
     *
     * @param childPresenter new presenter, which should be attached/detached together with this Presenter
     */
    @Deprecated("Don't use nested presenters")
    @Suppress("DEPRECATION")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any> bindChildNoUi(
        childPresenter: Presenter
    ): Presenter = childPresenter.bindChildTo<Presenter, ChildViewContract> { null }

    /**
     * Set the presenter not to require view, which is attached by default.
     * It actually created to simplify nested presenters.
     */
    @Deprecated("Don't use nested presenters")
    protected fun setViewRequired(viewRequired: Boolean) {
        // When false, attach accepts a null view and still marks the presenter active.
        isViewRequired = viewRequired
    }

    // endregion

    /**
     * Currently attached view or null. It should be used carefully.
     * Check presenter lifecycle before use it.
     *
     * @see withView with lambda that isn't called if view is not attached.
     * @see suspendWithView with lambda that is called on the main thread if view is attached.
     * @see doWhenViewReady with lambda that will be called when view will be attached
     */
    @Deprecated("Use withView or suspendWithView instead")
    val view: ViewContract?
        get() = viewInternal

    private val applyToViewWhenReady = mutableListOf<ViewContract.() -> Unit>()

    fun doWhenViewReady(
        task: ViewContract.() -> Unit
    ) {
        // If a view is attached, the task runs at once on the calling thread. Otherwise it is
        // queued and runs once in onViewAttached. The elvis only fires when the view is null,
        // because the let branch yields Unit.
        viewInternal?.let { task(it) } ?: applyToViewWhenReady.add(task)
    }

    fun withView(
        task: ViewContract.() -> Unit
    ) {
        // The view is read when the posted block runs, not when it is posted. If the view is
        // detached before then, the task is dropped.
        ThreadUtils.runOnUiThread {
            viewInternal?.task()
        }
    }

    suspend fun suspendWithView(
        task: ViewContract.() -> Unit
    ) {
        // The caller suspends until the task has run on the main thread. With no view, it returns
        // without running the task.
        withContext(Dispatchers.Main) {
            viewInternal?.task()
        }
    }

    // region View's attach/detach functions

    override fun onViewAttached() {
        super.onViewAttached()
        // Order matters: the view gets its back-reference first, then the children are attached,
        // then the queued tasks run.
        viewInternal?.let {
            // Only IMvpView views receive this presenter. The cast is unchecked, so a mismatched
            // presenter type is not caught here.
            if (it is IMvpView<*>) {
                @Suppress("UNCHECKED_CAST")
                (it as IMvpView<Any>).castAndAttach(this)
            }
            children.forEach { child ->
                child.attach(it)
            }

            applyToViewWhenReady.forEach { function -> it.function() }
            // Clearing makes each queued task run once. Calls to doWhenViewReady made inside these
            // tasks run immediately, because the view is already set.
            applyToViewWhenReady.clear()
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // Nested presenters end with their parent.
        children.forEach { it.presenter.destroy() }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // The base detach clears the view only after this method returns, so the view is still
        // reachable here.
        children.forEach { it.detach() }
        (viewInternal as? CanDetach)?.detach()
    }

    // endregion

    private val children = mutableListOf<Child<ViewContract, *, *>>()

    protected val applicationContext: Context by lazy(mvpPresenterApplicationContext)

    private class Child<ParentViewContract : Any, ChildPresenter : MvpPresenter<ChildViewContract>, ChildViewContract : Any>(
            val presenter: ChildPresenter,
            val findView: ParentViewContract.() -> ChildViewContract?
    ) {
        fun attach(container: ParentViewContract?) {
            // A null container or a null findView result attaches the child with no view. A child
            // that still requires a view ignores that attach and stays inactive.
            presenter.attach(container?.findView())
        }
        fun detach() {
            presenter.detach()
        }
    }

    val resources: Resources by lazy { applicationContext.resources }
}
