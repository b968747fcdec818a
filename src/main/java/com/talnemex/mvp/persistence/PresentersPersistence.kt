/*
 * Keeps presenters by string key inside a ViewModel owned by an activity or fragment, so the same
 * presenter is handed back while that owner's ViewModel lives.
 */
package com.talnemex.mvp.persistence

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.talnemex.mvp.IMvpPresenter

class PresentersPersistence {
    companion object {
        fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                activity: FragmentActivity,
                key: String,
                createPresenter: () -> Presenter) = getOrCreatePresenter(ViewModelProviders.of(activity), key, createPresenter)

        fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                fragment: Fragment,
                key: String,
                createPresenter: () -> Presenter) = getOrCreatePresenter(ViewModelProviders.of(fragment), key, createPresenter)

        /**
         * The provider returns the same PersistenceProviderViewModel for the same owner, so every
         * key for that owner shares one map.
         */
        private fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                viewModelProvider: ViewModelProvider,
                key: String,
                create: () -> Presenter) = viewModelProvider[PersistenceProviderViewModel::class.java].persistence.getOrCreatePresenter(key, create)

    }

    private val presentersMap = HashMap<String, IMvpPresenter<*>>()

    /**
     * The first call for a key runs create and stores the result; later calls with that key return
     * the stored presenter and never run create.
     */
    fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(key: String, create: () -> Presenter): Presenter =
            presentersMap[key] as? Presenter
                    ?: create().also { presentersMap[key] = it }

    /**
     * Destroys each stored presenter before emptying the map, so cleared presenters are not handed
     * out again.
     */
    fun reset() {
        presentersMap.values.forEach(IMvpPresenter<*>::destroy)
        presentersMap.clear()
    }
}
