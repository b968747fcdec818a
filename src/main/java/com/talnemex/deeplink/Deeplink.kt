/*
 * Maps deep-link paths to navigation actions on a Router. Each helper turns a small lambda into a
 * handler of type (Router, Bundle) -> Unit. route ignores the bundle, byId reads its "id" string,
 * and byIdAndStackFlag also reads "without_task_stack". broadcast forwards the bundle as a local
 * broadcast instead of touching the router. The init block registers every handler in one chained
 * call that starts with setDefaultAction, so the table is built once, when the object is first
 * accessed.
 */
package com.talnemex.deeplink

import android.content.Intent
import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.Router

/**
 * Router is the type argument, so every registered handler receives a Router along with the link's
 * Bundle.
 */
object Deeplink : DeeplinkBase<Router>() {
    /**
     * These properties hold references to the private builders below, so the init block can call
     * them with a trailing lambda, for example route { it.showAbout() }.
     */
    val broadcast = this::createBroadcastRoute
    val route = this::createRoute
    val byId = this::createIdRoute
    val byIdAndStackFlag = this::createIdAndStackFlag

    init {
        // The channels, movies, episodes and series paths are each registered once with autoPlay,
        // which adds the pair "autoplay" to "true" and opens the player. A second registration
        // without it opens the details screen, or for episodes sends a SERIAL_DETAILS broadcast.
        val autoPlay = listOf(
            "autoplay" to true.toString()
        )

        // Both the empty path and "main" show the main page, while the default action resumes it
        // instead. "channels" and "onair" get a fixed id of "tv" and open that page by id. The
        // command route ignores the router and sends "#" plus the id to the developer console, so
        // command/clear processes "#clear". "promo" and "search" read their values straight from
        // the bundle, which gives null when the key is absent.
        setDefaultAction(route { it.resumeMain() })
            .addPage("", route { it.showMainPage() })
            .addPage("main", route { it.showMainPage() })
            .addPage("about", route { it.showAbout() })
            .addPage("archive", route { it.showArchive() })
            .addPage("program_events/{id}", byId { router, id -> router.showEventDetails(id) })
            .addPage("products", route { it.subscriptions() })
            .addPage(
                "channels/{id}",
                byIdAndStackFlag { router, channelId, withoutStack ->
                    router.showPlayer(
                        ContentIdentity.channel(channelId),
                        withoutStack
                    )
                },
                autoPlay
            )
            .addPage(
                "channels",
                id("tv"),
                byId { router, tag -> router.showPageById(tag) }
            )
            .addPage(
                "channels/{channel_id}/program_event/{id}",
                broadcast(Page.EVENT_DETAILS)
            )
            .addPage(
                "channels/{id}",
                byIdAndStackFlag { router, channelId, withoutStack ->
                    router.showChannelDetails(
                        channelId,
                        withoutStack
                    )
                }
            )
            .addPage(
                "movies/{id}",
                byIdAndStackFlag { router, movieId, withoutStack ->
                    router.showPlayer(
                        ContentIdentity.movie(movieId),
                        withoutStack
                    )
                },
                autoPlay
            )
            .addPage(
                "movies/{id}",
                byIdAndStackFlag { router, movieId, withoutStack ->
                    router.showMovieDetails(
                        movieId,
                        withoutStack
                    )
                }
            )
            .addPage(
                "episodes/{id}",
                byIdAndStackFlag { router, episodeId, withoutStack ->
                    router.showPlayer(
                        ContentIdentity.episode(episodeId),
                        withoutStack
                    )
                },
                autoPlay
            )
            .addPage(
                "episodes/{episode_id}",
                broadcast(Page.SERIAL_DETAILS)
            )
            .addPage(
                "series/{id}",
                byIdAndStackFlag { router, serialId, withoutStack ->
                    router.showPlayer(
                        ContentIdentity.series(serialId),
                        withoutStack
                    )
                },
                autoPlay
            )
            .addPage(
                "series/{id}",
                byIdAndStackFlag { router, serialId, withoutStack ->
                    router.showSeriesDetails(
                        serialId,
                        withoutStack
                    )
                }
            )
            .addPage(
                "series/{id}/{season_id}",
                byIdAndStackFlag { router, serialId, withoutStack ->
                    router.showSeriesDetails(
                        serialId,
                        withoutStack
                    )
                }
            )
            .addPage(
                "products/{id}",
                byId { router, productId -> router.showProductDetailsInfo(productId) }
            )
            .addPage("promo") { router, bundle -> router.showPromoCode(bundle.getString("promo_code")) }
            .addPage(
                "featured_products/{id}",
                byId { router, productId -> router.showProductDetailsInfo(productId) }
            )
            .addPage(
                "matches/{id}",
                byId { router, matchId -> router.showMatch(matchId) }
            )
            .addPage(
                "collections/{id}",
                byId { router, collectionId -> router.showCollectionDetails(collectionId) }
            )
            .addPage("search") { router, bundle -> router.showSearch(bundle.getString("search")) }
            .addPage(
                "command/{id}",
                byId { _, commandId -> DevConsole.getInstance().processCommand("#$commandId") }
            )
            .addPage(
                "pages/{id}",
                byId { router, pageId -> router.showPageById(pageId) }
            )
            .addPage(
                "blocks/{id}",
                broadcast(Page.LOAD_AND_SHOW_BLOCK)
            )
            .addPage(
                "audioshow/{id}",
                byId { router, audioshowId -> router.showAudioshowDetails(audioshowId) }
            )
            .addPage(
                "onair",
                id("tv"),
                byId { router, pageId -> router.showPageById(pageId) }
            )
            .addPage(
                "{id}",
                byId { router, pageId -> router.showPageById(pageId) }
            )
    }

    /**
     * Builds a one-entry Bundle such as {"id": "tv"}. addPage receives it together with a path
     * that has no {id} placeholder, giving the byId handler a value to read.
     */
    private fun id(id: String) = Bundle().apply {
        putString("id", id)
    }

    /**
     * Discards the bundle, for paths whose target needs no parameter.
     */
    private fun createRoute(navigate: (Router) -> Unit): (Router, Bundle) -> Unit = { router, _ ->
        navigate(router)
    }

    /**
     * A bundle without "id" yields an empty string rather than null, so navigate always gets a
     * String; an absent value reaches, for example, showPageById("").
     */
    private fun createIdRoute(navigate: (Router, String) -> Unit): (Router, Bundle) -> Unit = { router, extras ->
        navigate(router, extras.getString("id") ?: "")
    }

    /**
     * The stack flag is true only for the exact text "true"; "True", "1" or a missing key all give
     * false. The id falls back to an empty string, as in createIdRoute.
     */
    private fun createIdAndStackFlag(navigate: (Router, String, Boolean) -> Unit): (Router, Bundle) -> Unit = { router, extras ->
        val id = extras.getString("id") ?: ""
        val withoutStack = extras.getString("without_task_stack") == "true"
        navigate(router, id, withoutStack)
    }

    /**
     * The router is unused. The Intent's action is the page constant, so delivery goes to whatever
     * receiver the local broadcast manager has registered for that action, such as
     * Page.EVENT_DETAILS.
     */
    private fun createBroadcastRoute(page: String): (Router, Bundle) -> Unit = { _: Router, extras: Bundle ->
        TvLocalBroadcastManager.getInstance().sendBroadcast(
            Intent(page).apply {
                // The link carries the flag as text; it is forwarded as a boolean extra
                if (extras.getString("without_task_stack") == "true") {
                    // This writes into the incoming bundle itself. A Bundle holds one value per
                    // key, so the string "true" is replaced by a boolean before the copy below.
                    extras.putBoolean("without_task_stack", true)
                }
                // Copies every entry of the bundle onto the Intent, so the link's values and the
                // converted flag travel with the broadcast.
                putExtras(extras)
            }
        )
    }
}
