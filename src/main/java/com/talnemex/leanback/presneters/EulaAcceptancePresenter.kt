/*
 * Shows the EULA sentence with its links and records acceptance. On the first attach it fetches
 * the config asynchronously, builds the sentence on the main thread and keeps it in a field. Later
 * attaches reuse that sentence without fetching again.
 */
package com.talnemex.leanback.presneters

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.contracts.EulaAcceptance
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.utils.SentenceWithLinksFactory

import rx.android.schedulers.AndroidSchedulers

class EulaAcceptancePresenter : MvpPresenter<EulaAcceptance.View>(), EulaAcceptance.Presenter {
    /**
     * Null until the config arrives, then kept for the life of the presenter.
     */
    private var sentence: SentenceWithLinks? = null

    override fun onViewAttached() {
        super.onViewAttached()
        if (sentence == null) {
            ConfigManager.getInstance().configAsync.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribeBy { config ->
                sentence = SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(config)
                showSentence()
            }
        } else {
            showSentence()
        }
    }

    private fun showSentence() {
        // Does nothing while no sentence is built yet or no view is attached.
        sentence?.let { view?.showEulaSentence(it) }
    }

    override fun onEulaAccepted() {
        // Sets the stored preference to true. Nothing here ever sets it back to false.
        EulaAcceptedPreference.setValue(true)
    }
}
