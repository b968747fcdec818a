/*
 * Base activity for TV screens that exposes shared hooks in its companion for context wrapping,
 * search and extra key handling. It ties a screen background helper to the activity's start and
 * stop.
 */
package com.talnemex.androidtv.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.KeyEvent

import com.talnemex.androidtv.background.BackgroundHelper
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.baselib.parcelables.IImageBase

abstract class AndroidTvActivity : FragmentActivity(), CanRenderScreenBackground {

    private val backgroundHelper by lazy { BackgroundHelper(this) }
    private var keyEventsDispatcher: CanDispatchActivityKeyEvent? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(wrapBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyEventsDispatcher = createKeyEventsDispatcher(this)
    }

    override fun onStart() {
        super.onStart()
        backgroundHelper.attach()
    }

    override fun onStop() {
        super.onStop()
        backgroundHelper.detach()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The dispatcher sees only events that normal dispatch did not consume. A null dispatcher
        // counts as not consuming the event.
        return super.dispatchKeyEvent(event) ||
                keyEventsDispatcher?.dispatchKeyEvent(event) == true
    }

    override fun setScreenBackgroundImage(image: IImageBase?) {
        backgroundHelper.setBackgroundFromImage(image)
    }

    /**
     * The call is qualified with Companion so it reaches the hook property rather than this
     * overriding method.
     */
    override fun onSearchRequested(): Boolean = Companion.onSearchRequested(this@AndroidTvActivity)

    companion object {
        // These hooks are shared by every instance, so set them before an activity is created,
        // because attachBaseContext runs before onCreate. The defaults change nothing.
        var wrapBaseContext: (Context) -> Context = { it }
        var onSearchRequested: (Activity) -> Boolean = { false }
        var createKeyEventsDispatcher: (FragmentActivity) -> CanDispatchActivityKeyEvent? = { null }
    }
}
