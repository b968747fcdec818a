package com.talnemex.mvp

import android.content.Context

/**
 * Where presenters and views take the application context from: the context AppInstance got with
 * the library init broadcast.
 */
internal val mvpPresenterApplicationContext: () -> Context = { AppInstance.get() }

internal val mvpViewApplicationContext: () -> Context = { AppInstance.get() }
