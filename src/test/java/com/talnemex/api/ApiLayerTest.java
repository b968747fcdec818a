/*
 * Tests the REST client classes against a single StubServer shared by the whole class, created in
 * the first setUp and stopped in tearDownClass. The App subclass overrides onCreate to wire only
 * Preferences to the default SharedPreferences. pointAt sets ServerUrl, clears breaker state and
 * rebuilds the static clients, so calls made afterwards go to the new address. It runs before
 * every test, so the circuit test's switch to a failing server is undone for the next one. error
 * blocks on a Single and returns its failure, or null when it succeeded.
 */
package com.talnemex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.peldavik.kanape.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.talnemex.app.TvApplication;
import com.talnemex.data.meta.AccessTokenResponse;
import com.talnemex.incremental.list.ItemsChunk;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.preferences.Preferences;
import com.talnemex.v3.dto.ShortVodDto;
import com.talnemex.v3.items.params.CollectionItemsParams;
import com.talnemex.v3.items.params.CollectionType;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Single;

/** The REST layer against the stub server: envelopes, paging, error codes, token refresh, circuit breaker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiLayerTest.App.class)
public class ApiLayerTest {
    private static final String PHONE = "31612345678";

    /** The application without the library init, which pulls in every screen. */
    public static class App extends TvApplication {
        /**
         * super.onCreate() is not called, so none of TvApplication's own start-up runs here.
         */
        @Override
        public void onCreate() {
            Preferences.getInstance().setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        }
    }

    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        // Created once and kept in a static field; later setUp calls only re-point the clients at
        // it.
        if (server == null) {
            server = new StubServer(0, null);
            server.start();
        }
        pointAt(server.baseUrl());
    }

    @AfterClass
    public static void tearDownClass() {
        server.stop();
        // Cleared so a later run of setUp in the same process starts a new server rather than
        // reusing a stopped one.
        server = null;
        ServerUrl.getInstance().resetDefault();
    }

    private static void pointAt(String url) {
        ServerUrl.getInstance().setValue(url);
        // Each recreate call rebuilds that client, so the new URL is picked up; the breaker is
        // cleared between them as well.
        Api.recreate();
        CircuitBreakerReset.clear();
        ApiUser.recreate();
        ApiSubscriptions.recreateApi();
        ApiAuth.recreate();
    }

    private static Throwable error(Single<?> single) {
        // Completable.get() blocks until the Single ends and returns its Throwable, or null on
        // success.
        return single.toCompletable().get();
    }

    @Test
    public void collectionPagesFollowTheMetaPagination() {
        // Offset 0, page size 3. The stub holds four movies in this collection, so the page has
        // three items, the total is 4 and the next offset is 0 + 3 = 3.
        CollectionItemsParams first = new CollectionItemsParams("col-featured-movies", CollectionType.MOVIE_POSTER, 0, 3);
        ItemsChunk<CollectionItemsParams, ShortVodDto> page = new Api().getCollectionMovies(first).toBlocking().value();
        assertEquals(3, page.getItems().size());
        assertEquals("m3", page.getItems().get(0).getId());
        assertEquals(Integer.valueOf(4), page.getPossibleTotalCount());
        assertEquals(3, page.getNextChunkParams().getOffset());

        // At offset 3 only one of the four items is left, and 3 + 1 reaches the total of 4, so
        // there are no next params.
        ItemsChunk<CollectionItemsParams, ShortVodDto> last = new Api().getCollectionMovies(page.getNextChunkParams()).toBlocking().value();
        assertEquals(1, last.getItems().size());
        assertNull(last.getNextChunkParams());
    }

    @Test
    public void oneItemComesOutOfTheDataEnvelope() {
        assertEquals("The Open Road", new Api().getMovieDetails("m1").toBlocking().value().getName());
    }

    @Test
    public void errorEnvelopeBecomesApiErrorWithItsStatusAndCodes() {
        // The phone is sent with a leading plus; the profile check later compares the username
        // without it.
        Throwable e = error(new ApiAuth().authorizeUser("+" + PHONE, "wrong password"));
        assertTrue(String.valueOf(e), e instanceof ApiError);
        assertTrue(((ApiError) e).hasStatus(401));
        assertTrue(ApiError.Companion.hasError(e, ApiErrors.INVALID_CREDENTIALS));
        // The error code can be found both through ApiError and through HttpError.
        assertTrue(HttpError.Companion.hasError(e, ApiErrors.INVALID_CREDENTIALS));

        Throwable missing = error(new Api().getMovieDetails("no-such-movie"));
        assertTrue(((ApiError) missing).hasStatus(404));
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnce401_andTheRequestRepeated() {
        // A TTL of 0 makes the issued access token expired at once; the TTL is raised before the
        // next request so the refreshed token stays valid.
        server.setAccessTokenTtl(0);
        AccessTokenResponse signIn = new ApiAuth().authorizeUser("+" + PHONE, "kanape123").toBlocking().value();
        TokenAuthenticator.getInstance().handleAccessToken(signIn);
        server.setAccessTokenTtl(3600);
        try {
            // The profile request first gets 401 with the expired token; the authenticator
            // refreshes it and repeats the request, and the second answer is checked.
            assertEquals(PHONE, new ApiUser().getCurrentProfile().toBlocking().value().getData().getUsername());
            assertNotEquals(signIn.getAccessToken().getAccessToken(),
                    TokenAuthenticator.getInstance().getAccessToken().getAccessToken());
        } finally {
            // The token is dropped even if an assertion fails, so later tests start signed out.
            TokenAuthenticator.getInstance().cleanAccessToken();
        }
    }

    @Test
    public void serverErrorOpensTheCircuitForThatPath() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Answers every path with 503 and an error body, counting each request so the test can
        // tell whether the server was asked.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"error\":\"unavailable\"}".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            // pointAt also rebuilds the clients and clears the breaker, so only this test's
            // requests fill it.
            pointAt("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + failing.getAddress().getPort() + "/");
            // a path no other start asks for: the breaker is one per process, keyed by path
            Throwable first = error(new Api().getMovieDetails("m-circuit"));
            assertTrue(((ApiError) first).hasStatus(503));
            assertTrue(((ApiError) first).hasError("unavailable"));

            Throwable second = error(new Api().getMovieDetails("m-circuit"));
            assertTrue(((ApiError) second).hasStatus(503));
            // The second call still fails with 503, yet the hit count stays at 1: the breaker
            // answered from the error it recorded for this path.
            assertEquals("the breaker answers without asking the server", 1, hits.get());
        } finally {
            // Stops with no delay; the next test's setUp points the clients back at the stub
            // server.
            failing.stop(0);
        }
    }
}
