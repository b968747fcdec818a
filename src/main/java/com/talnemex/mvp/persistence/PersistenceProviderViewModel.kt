/*
 * Ties presenter storage to a ViewModel, so stored presenters are destroyed when it is cleared.
 */
package com.talnemex.mvp.persistence

import androidx.lifecycle.ViewModel

class PersistenceProviderViewModel : ViewModel(), PersistenceProvider {
    override val persistence = PresentersPersistence()

    override fun onCleared() {
        persistence.reset()
    }
}
