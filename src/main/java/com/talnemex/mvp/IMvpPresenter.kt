package com.talnemex.mvp

/**
 * Presenter side of the MVP pair: a view is attached while it is shown, and the presenter is
 * destroyed when its owner is finished for good.
 */
interface IMvpPresenter<ViewContract> {
    fun attach(target: ViewContract?)

    fun detach()

    /**
     * Attaches a view whose type is only known at runtime.
     */
    fun castAndAttach(target: Any?)

    fun destroy()
}
