/*
 * Base MVP view with an isUiVisible flag for data binding, true only while a presenter is
 * attached, plus shortcuts to the activity and to string resources. It implements Observable by
 * handing callback registration to a private BaseObservable.
 */
package com.talnemex.v3.view

import android.app.Activity
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.talnemex.mvp.MvpView

open class ObservableView<TPresenter : Any>(private val viewContext: ViewContext) : MvpView<TPresenter>(),
    Observable {
    private val observable = BaseObservable()

    /**
     * Starts false and becomes true only after a presenter attaches.
     */
    val isUiVisible = ObservableBoolean(false)

    val activity: Activity? get() = viewContext.activity

    fun getString(@StringRes res: Int): String = resources.getString(res)

    /**
     * Subclasses that override these must call super, or isUiVisible stops following attach and
     * detach.
     */
    @CallSuper
    override fun onPresenterAttached() {
        super.onPresenterAttached()
        isUiVisible.set(true)
    }

    @CallSuper
    override fun onPresenterDetached() {
        super.onPresenterDetached()
        isUiVisible.set(false)
    }

    override fun addOnPropertyChangedCallback(p0: Observable.OnPropertyChangedCallback) {
        observable.addOnPropertyChangedCallback(p0)
    }

    override fun removeOnPropertyChangedCallback(p0: Observable.OnPropertyChangedCallback) {
        observable.removeOnPropertyChangedCallback(p0)
    }
}
