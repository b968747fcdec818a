/*
 * Checks when MvpPresenterBase keeps task subscriptions to PublishSubject sources alive;
 * hasObservers() shows whether a task is still subscribed. runWhileViewAttached tasks start only
 * with a view attached and end on detach. runWhilePresenterAlive tasks outlive detach and end on
 * destroy, and a new task under the same key unsubscribes the old one. Values reach onNext only
 * after the main looper is idled.
 */
package com.talnemex.mvp

import android.app.Application
import android.os.Looper
import com.talnemex.mvp.tasks.toTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.subjects.PublishSubject

/** Screens get results only while shown, and a reload replaces the load still running under its key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresenterTasksTest {
    private val presenter = object : MvpPresenterBase<Any>() {}
    private val got = mutableListOf<Int>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun taskWhileViewAttachedStopsOnDetach_andIsNotStartedWithoutAView() {
        val source = PublishSubject.create<Int>()
        presenter.runWhileViewAttached(source.toTask(onNext = { got += it }))
        // No view is attached, so the task does not subscribe.
        assertFalse(source.hasObservers())

        presenter.attach(Any())
        presenter.runWhileViewAttached(source.toTask(onNext = { got += it }))
        source.onNext(1); idle()
        presenter.detach()
        // Detach has unsubscribed the task, so 2 is not delivered and only 1 is recorded.
        source.onNext(2); idle()

        assertEquals(listOf(1), got)
        assertFalse(source.hasObservers())
    }

    @Test
    fun newTaskUnderTheSameKeyCancelsTheRunningOne() {
        val first = PublishSubject.create<Int>()
        val second = PublishSubject.create<Int>()
        presenter.attach(Any())
        presenter.runWhilePresenterAlive(first.toTask(onNext = { got += it }, key = "load"))
        // Same key as the first task, so starting this one unsubscribes the first.
        presenter.runWhilePresenterAlive(second.toTask(onNext = { got += it }, key = "load"))
        // Only the second task still listens, so 1 is lost and 2 is recorded.
        first.onNext(1); second.onNext(2); idle()

        assertEquals(listOf(2), got)
        assertFalse(first.hasObservers())
        presenter.detach()
        // A task tied to the presenter's life survives detach.
        assertTrue(second.hasObservers())
        presenter.destroy()
        // destroy() ends the presenter's tasks.
        assertFalse(second.hasObservers())
    }
}
