package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.api.TokenAuthenticator
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.VoteItem
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's votes on one resource type. A toggle on the vote already given removes it, otherwise
 * it sets it; every change is pushed to the observers of that id.
 */
abstract class VotesManager(private val resourceType: String) {
    private val votes = ConcurrentHashMap<String, VoteItem>()
    private val changes = PublishSubject.create<Pair<String, VoteItem>>()

    init {
        AuthStatus.observeUserChanges().subscribe({ votes.clear() }, {})
    }

    /** The known vote at once (loaded when unknown), then every change; null when signed out. */
    fun observeVoteById(id: String): Observable<VoteItem?> {
        if (!TokenAuthenticator.getInstance().isUserAuthorized()) return Observable.just(null)
        val current: Observable<VoteItem?> = votes[id]?.let { Observable.just<VoteItem?>(it) }
            ?: Api().getVote(resourceType, id).map<VoteItem?> { VoteItem.fromDto(it).also { vote -> votes[id] = vote } }
                .onErrorReturn { null }
                .toObservable()
        return current.concatWith(changes.filter { it.first == id }.map { it.second })
    }

    fun toggleVoteUp(id: String): Completable = toggle(id, VoteItem.Vote.UP)

    fun toggleVoteDown(id: String): Completable = toggle(id, VoteItem.Vote.DOWN)

    private fun toggle(id: String, vote: VoteItem.Vote): Completable {
        val api = Api()
        val update = if (votes[id]?.vote == vote) {
            api.deleteVote(resourceType, id).andThen(api.getVote(resourceType, id))
        } else {
            api.vote(resourceType, id, vote.key)
        }
        return update.doOnSuccess { dto ->
            val item = VoteItem.fromDto(dto)
            votes[id] = item
            changes.onNext(id to item)
        }.toCompletable()
    }
}
