package com.talnemex.mvp

/**
 * View side of the MVP pair: the presenter attaches itself to the view it was attached to.
 */
interface IMvpView<PresenterContract> : CanDetach {
    fun attach(target: PresenterContract)

    fun castAndAttach(target: Any)
}
