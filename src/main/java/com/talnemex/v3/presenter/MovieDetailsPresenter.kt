/*
 * While the view is attached, each movie details state is stored and rendered. play() reads the
 * stored state to decide whether the bound PIN validator must approve before the player opens.
 * Bookmark changes run while the presenter lives, so they finish even after the view detaches.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class MovieDetailsPresenter(private val movieId: String) : MvpPresenter<MovieDetails.View>(),
    MovieDetails.Presenter {

    /**
     * This is null until the first state arrives. Before then, play() opens the player without
     * asking for a PIN.
     */
    private var lastState: MovieDetails.State? = null
    private val pinCodeValidatorPresenter =
        bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val observeState = ObserveMovieDetailsStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            observeState.toTask(movieId) {
                lastState = it
                view?.renderState(it)
            }
        )
    }

    /**
     * As for matches, a PIN is asked for only when the latest state is ReadyToWatch with
     * pinRequired true.
     */
    override fun play() {
        val pinRequired = (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired
        if (pinRequired == true) {
            // goToPlayer runs only from the validator's callback, after the server accepts the
            // PIN.
            pinCodeValidatorPresenter.validatePin {
                view?.goToPlayer(ContentIdentity.movie(movieId))
            }
        } else {
            view?.goToPlayer(ContentIdentity.movie(movieId))
        }
    }

    override fun addToBookmarks() {
        runWhilePresenterAlive(MoviesFavoritesManager.addToFavorites(movieId).toTask())
    }

    override fun removeFromBookmarks() {
        runWhilePresenterAlive(MoviesFavoritesManager.removeFromFavorites(movieId).toTask())
    }
}
