package com.talnemex.mvp.di.annotations

import javax.inject.Scope

/**
 * Scope annotation of the single-use scope Di opens for each view.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MvpViewSingleton
