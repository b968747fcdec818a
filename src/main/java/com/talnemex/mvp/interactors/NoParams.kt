package com.talnemex.mvp.interactors

/**
 * Params of an interactor that takes none.
 */
class NoParams
