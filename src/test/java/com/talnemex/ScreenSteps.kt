package com.talnemex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference
import java.time.Duration

/** Runs the looper and draws the window frame by frame (the drawer slides in while it is drawn) until done. */
fun runUntil(activity: Activity?, what: String, done: () -> Boolean) {
    val frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        activity?.window?.decorView?.draw(Canvas(frame))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError(what)
}

/** The next activity the app asked to start, waited for. */
fun nextStarted(): Intent {
    var started: Intent? = null
    runUntil(null, "no activity started") {
        started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        started != null
    }
    return started!!
}

private val started = mutableListOf<ActivityController<out Activity>>()

/** Creates and shows the activity that intent starts; closeStarted() closes it again. */
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().also { started += it }.get()

/**
 * Closes the screens start() opened, newest first, and drops the app's link to its last started
 * screen: each test gets a new application but the same static link, so a screen of an earlier test
 * would take the next launch.
 */
fun closeStarted() {
    started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    started.clear()
    LastStartedActivityLink::class.java.getDeclaredField("sActivity").apply { isAccessible = true }.set(null, WeakReference<Activity>(null))
}

/** The shown text view under view whose text is text. */
fun shown(view: View, text: String): View? = when {
    view is TextView && view.isShown && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { shown(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}
