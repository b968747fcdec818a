/*
 * Runs two model-layer operations against a fresh stub server per test: a channel-list chunk
 * request, and the favorites round trip for a signed-in user. setUp starts the server, routes the
 * app's base URL to it and clears circuit-breaker state. tearDown drops any access token before
 * stopping the server, so the favorites test's sign-in does not carry into later tests.
 */
package com.talnemex.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavik.kanape.stubserver.StubServer;
import com.talnemex.api.CircuitBreakerReset;
import com.talnemex.api.ApiAuth;
import com.talnemex.api.TokenAuthenticator;
import com.talnemex.incremental.list.ItemsChunk;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.v3.entities.MoviesFavoritesManager;
import com.talnemex.v3.interactors.channels.GetChannelsInteractor;
import com.talnemex.v3.items.ContentFilters;
import com.talnemex.v3.items.ShortChannelItem;
import com.talnemex.v3.items.params.ChannelsParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The model layer's jobs against the stub server: channel lists with filters and start ids, favorites. */
@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, null);
        server.start();
        ServerUrl.getInstance().setValue(server.baseUrl());
        CircuitBreakerReset.clear();
    }

    @After
    public void tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken();
        server.stop();
        ServerUrl.getInstance().resetDefault();
    }

    @Test
    public void channelsStartWithTheAskedIds_thenFillTheLimitWithinTheGenres() {
        // Asks for a chunk with limit 2 at offset 0, with c5 forced first and three genres
        // allowed; the trailing 0 and 2 are the offset and limit read back below.
        ChannelsParams params = new ChannelsParams(new ContentFilters(Collections.emptySet(), Collections.emptySet(),
                new HashSet<>(Arrays.asList("g-news", "g-sport", "g-kids"))), Collections.singletonList("c5"),
                true, "", false, null, 0, 2);
        // toBlocking().value() waits for the single result, so a failed request throws here rather
        // than giving an empty chunk.
        ItemsChunk<ChannelsParams, ShortChannelItem> chunk = new GetChannelsInteractor().interact(params).toBlocking().value();
        List<String> ids = new ArrayList<>();
        for (ShortChannelItem item : chunk.getItems()) ids.add(item.getId());
        // Two items come back, but the next offset is expected to be 1, not 2, while the limit
        // stays 2.
        assertEquals(Arrays.asList("c5", "c1"), ids);
        assertEquals(1, chunk.getNextChunkParams().getOffset());
        assertEquals(2, chunk.getNextChunkParams().getLimit());
    }

    @Test
    public void favoritesAddAndRemoveForTheSignedInProfile() {
        // Signs in through the auth API directly and hands the resulting token to the
        // authenticator, with no screen involved.
        TokenAuthenticator.getInstance().handleAccessToken(
                new ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value());
        MoviesFavoritesManager favorites = MoviesFavoritesManager.INSTANCE;
        // The signed-in profile starts with exactly one favorite.
        assertEquals(Collections.singletonList("m1"), favorites.getFavoriteIds().toBlocking().value());

        // await blocks until the add completes, so the read that follows sees the server's updated
        // list.
        favorites.addToFavorites("m2").await();
        assertTrue(favorites.getFavoriteIds().toBlocking().value().contains("m2"));
        favorites.removeFromFavorites("m2").await();
        assertFalse(favorites.getFavoriteIds().toBlocking().value().contains("m2"));
    }
}
