// Tests of the stand-in for the app's REST backend: the rules the app rests on, over real HTTP.
package com.peldavik.kanape.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class StubServerTest {
    static final String ANNA = "31612345678", ANNA_PW = "kanape123";
    StubServer server;
    HttpClient http = HttpClient.newHttpClient();
    String device, access;
    int status;

    @Before public void start() throws Exception {
        server = new StubServer(0, null);
        server.start();
        device = call("POST", "/v1/devices.json", "{\"device_id\":\"test-device\",\"model\":\"Robo\",\"os_name\":\"android\"}")
                .getAsJsonObject("data").get("device_token").getAsString();
    }

    @After public void stop() { server.stop(); }

    /** Sends the token headers held in device/access; a body starting with { is JSON, else a form. */
    JsonObject call(String method, String path, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path.substring(1).replace("[", "%5B").replace("]", "%5D")))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) b.header("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        if (device != null) b.header("Device-Token", device);
        if (access != null) b.header("Access-Token", access);
        HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString());
        status = r.statusCode();
        assertEquals("no-store", r.headers().firstValue("Cache-Control").orElse(null));
        JsonElement e = new JsonParser().parse(r.body());
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    JsonObject get(String path) throws Exception { return call("GET", path, null); }

    static String code(JsonObject error) {
        assertEquals(error.get("error").getAsString(), error.getAsJsonArray("errors").get(0).getAsJsonObject().get("code").getAsString());
        return error.get("error").getAsString();
    }

    static List<String> ids(JsonObject list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray("data")) out.add(e.getAsJsonObject().get("id").getAsString());
        return out;
    }

    static JsonObject pagination(JsonObject list) { return list.getAsJsonObject("meta").getAsJsonObject("pagination"); }

    JsonObject signIn(String user, String pw) throws Exception {
        JsonObject t = call("POST", "/oauth/token?grant_type=password", "username=" + user + "&password=" + pw + "&client_id=app&client_secret=s");
        if (status == 200) access = t.get("access_token").getAsString();
        return t;
    }

    boolean allowed(String type, String id) throws Exception {
        JsonArray data = get("/v1/accesses.json?filter%5Bresource_type_in%5D=" + type + "&filter%5Bresource_id_in%5D=" + id).getAsJsonArray("data");
        return data.get(0).getAsJsonObject().get("allowed").getAsBoolean();
    }

    @Test public void listsPageFilterAndSortLikeTheApiDoes() throws Exception {
        JsonObject l = get("/v1/channels.json?sort=relevance&page[offset]=1&page[limit]=2&filter[genres_id_in]=g-sport,g-drama,g-news");
        assertEquals(List.of("c3", "c4"), ids(l));
        assertEquals(1, pagination(l).get("offset").getAsInt());
        assertEquals(2, pagination(l).get("count").getAsInt());
        assertEquals(3, pagination(l).get("total").getAsInt());
        assertEquals(List.of("m1", "m3"), ids(get("/v1/movies.json?filter[language_iso2_in]=en&filter[id_not_in]=m4")));
        assertEquals(List.of("c4"), ids(get("/v1/channels.json?filter[catchup_available_true]=true&filter[products_id_in]=prod-premium")));
        assertEquals(List.of("g-comedy", "g-drama", "g-kids", "g-scifi"), ids(get("/v1/genres.json?sort=name&filter[resource_type_in]=movies")));
        assertEquals("m4", ids(get("/v1/movies.json?sort=-release_date")).get(2));
        get("/v1/channels.json?filter[name_like]=x");
        assertEquals(422, status);
        // a day of EPG in the client's zone covers it without gaps, whatever the day
        String today = LocalDate.now(ZoneOffset.ofHours(2)).toString();
        JsonArray day = get("/v2/epg/program_events.json?channel_id=c1&pivot_date=" + today + "&timezone=7200").getAsJsonArray("data");
        assertTrue(day.size() > 10);
        for (int i = 1; i < day.size(); i++)
            assertEquals(day.get(i - 1).getAsJsonObject().get("end_at"), day.get(i).getAsJsonObject().get("start_at"));
        String url = get("/v1/movies/m1.json").getAsJsonObject("data").getAsJsonArray("images").get(0).getAsJsonObject().get("url_template").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "images/") && url.contains("{width}x{height}"));
    }

    @Test public void tokenChecksAnswer401WithTheClientsCodes() throws Exception {
        String registered = device;
        device = null;
        assertEquals("device_authentication_required", code(get("/v1/channels.json")));
        assertEquals(401, status);
        device = "nonsense";
        assertEquals("invalid_device_token", code(get("/v1/channels.json")));
        device = registered;
        assertEquals("user_authentication_required", code(get("/v1/user.json")));
        assertEquals(401, status);
        assertEquals("invalid_credentials", code(signIn(ANNA, "wrong")));
        JsonObject tokens = signIn(ANNA, ANNA_PW);
        assertEquals("usr-anna", get("/v1/user.json").getAsJsonObject("data").get("id").getAsString());
        // refresh: the new token works, the old one is revoked
        String old = access;
        access = null;
        JsonObject fresh = call("POST", "/oauth/token?grant_type=refresh_token", "refresh_token=" + tokens.get("refresh_token").getAsString());
        assertEquals(200, status);
        access = old;
        assertEquals("invalid_access_token", code(get("/v1/user.json")));
        access = fresh.get("access_token").getAsString();
        get("/v1/user.json");
        assertEquals(200, status);
        access = null;
        call("POST", "/oauth/token?grant_type=refresh_token", "refresh_token=" + tokens.get("refresh_token").getAsString());
        assertEquals(401, status);
        server.setAccessTokenTtl(0);
        signIn(ANNA, ANNA_PW);
        assertEquals("invalid_access_token", code(get("/v1/favorites/channels.json")));
        for (int i = 0; i < 5; i++) signIn(ANNA, "wrong");
        signIn(ANNA, ANNA_PW);
        assertEquals(429, status);
    }

    @Test public void signUpNeedsTheTextedCode() throws Exception {
        String phone = "31699999999";
        assertTrue(get("/v1/users/username_availability?username=" + phone).getAsJsonObject("data").get("available").getAsBoolean());
        call("POST", "/v1/users", "username=%2B" + phone + "&password=secret1&name=Bo&email=bo%40example.org");
        assertEquals(200, status);
        assertFalse(get("/v1/users/username_availability?username=" + phone).getAsJsonObject("data").get("available").getAsBoolean());
        assertEquals("not_confirmed", code(signIn(phone, "secret1")));
        assertEquals("invalid_confirmation_code", code(call("POST", "/v1/users/confirmations", "username=" + phone + "&code=x")));
        call("POST", "/v1/users/confirmations", "username=" + phone + "&code=" + server.lastSmsCode(phone));
        signIn(phone, "secret1");
        assertEquals(200, status);
        assertEquals("Bo", get("/v1/user.json").getAsJsonObject("data").get("name").getAsString());
        // password reset by code
        call("POST", "/v1/users/passwords/codes", "username=" + phone);
        String reset = server.lastSmsCode(phone);
        assertTrue(get("/v1/users/passwords/codes/validity?username=" + phone + "&code=" + reset).getAsJsonObject("data").get("valid").getAsBoolean());
        call("PUT", "/v1/users/passwords", "username=" + phone + "&code=" + reset + "&password=secret2");
        assertEquals(200, status);
        signIn(phone, "secret2");
        assertEquals(200, status);
    }

    @Test public void accessesFollowFreeContentAndActiveSubscriptions() throws Exception {
        assertTrue(allowed("movies", "m1"));
        assertFalse(allowed("movies", "m2"));
        assertTrue(allowed("episodes", "e101"));   // free episode of a paid series
        assertTrue(allowed("parts", "ap1"));       // parts take their audio show's distribution
        assertFalse(allowed("parts", "ap3"));
        signIn(ANNA, ANNA_PW);                     // Anna has Basic
        assertTrue(allowed("movies", "m2"));
        assertTrue(allowed("episodes", "e102"));
        assertFalse(allowed("movies", "m3"));
        call("POST", "/v1/user/devices.json", "name=Robo");
        assertEquals("access_denied", code(get("/v1/movies/m3/stream.json?drm=none&protocol=hls&screen_height=1&screen_width=1&video_codec=h264&audio_codec=mp4a")));
        JsonObject invoice = call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-month&payment_method_type=card", null).getAsJsonObject("data");
        assertEquals(999, invoice.getAsJsonObject("amount").get("value").getAsInt());
        String pm = ids(get("/v1/payments/payment_methods.json")).get(0);
        JsonObject payment = call("POST", "/v1/payments/existing_card.json?invoice_id=" + invoice.get("id").getAsString() + "&payment_method_id=" + pm, null).getAsJsonObject("data");
        assertEquals("success", payment.get("status").getAsString());
        assertTrue(allowed("movies", "m3"));
        assertTrue(allowed("episodes", "e301"));
        get("/v1/movies/m3/stream.json?drm=none&protocol=hls");
        assertEquals(200, status);
        call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-year&payment_method_type=card", null);
        assertEquals(422, status);
        JsonObject sub = get("/v1/subscriptions.json").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("plan-premium-month", sub.getAsJsonObject("plan").get("id").getAsString());
        call("DELETE", "/v3/subscriptions/" + sub.get("id").getAsString() + "?confirmation%5Bx%5D=x", null);
        assertFalse(get("/v1/subscriptions.json").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("autorenew").get("autorenewable").getAsBoolean());
        assertTrue(allowed("movies", "m3"));       // paid period runs to its end
    }

    @Test public void promoCodeOfFreeAccessPaysItsInvoiceOnce() throws Exception {
        signIn(ANNA, ANNA_PW);
        assertEquals("invalid_code", code(call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-month&payment_method_type=card&promo_code=NOPE", null)));
        JsonObject half = call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-year&payment_method_type=card&promo_code=halfoff", null);
        assertEquals(4999, half.getAsJsonObject("data").getAsJsonObject("amount").get("value").getAsInt());
        assertTrue(get("/v1/promo_codes/FREEMONTH.json").getAsJsonObject("data").get("available").getAsBoolean());
        JsonObject invoice = call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-month&payment_method_type=promo_code&promo_code=FREEMONTH", null).getAsJsonObject("data");
        assertEquals(0, invoice.getAsJsonObject("amount").get("value").getAsInt());
        call("POST", "/v1/payments/promo_code.json?invoice_id=" + invoice.get("id").getAsString(), null);
        assertEquals(200, status);
        assertTrue(allowed("series", "s2"));
        assertFalse(get("/v1/promo_codes/FREEMONTH.json").getAsJsonObject("data").get("available").getAsBoolean());
        assertEquals("already_subscribed", code(call("POST", "/v1/payments/invoices.json?plan_id=plan-premium-year&payment_method_type=card", null)));
    }

    @Test public void favoritesAndProgressAreKeptPerProfile() throws Exception {
        JsonObject tokens = signIn(ANNA, ANNA_PW);
        assertEquals(List.of("fav-channels-c4", "fav-channels-c1"), ids(get("/v1/favorites/channels.json?sort=-created_at")));
        call("POST", "/v1/favorites/channels/c3", null);
        call("DELETE", "/v1/favorites/channels/c1", null);
        assertEquals(List.of("fav-channels-c3", "fav-channels-c4"), ids(get("/v1/favorites/channels.json?sort=-created_at")));
        call("DELETE", "/v1/favorites/channels/c1", null);
        assertEquals(404, status);
        call("POST", "/v1/favorites/channels/nope", null);
        assertEquals(404, status);
        // playback writes progress through the stream's heartbeat
        assertEquals("device_not_linked", code(get("/v1/movies/m1/stream.json?drm=none&protocol=hls")));
        call("POST", "/v1/user/devices.json", "name=Robo");
        JsonObject stream = get("/v1/movies/m1/stream.json?drm=none&protocol=hls").getAsJsonObject("data");
        assertEquals(1800, stream.get("last_video_offset").getAsInt());
        assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(stream.get("url").getAsString())).build(), HttpResponse.BodyHandlers.ofByteArray()).statusCode());
        String beat = stream.getAsJsonObject("heartbeat").get("url").getAsString().substring(server.baseUrl().length() - 1);
        call("POST", beat + "?position=5130", null);
        JsonObject p = get("/v1/user/watch_progress.json?filter[resource_id_in]=m1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(95, p.get("percents_watched").getAsInt());
        assertTrue(p.get("completed").getAsBoolean());
        assertEquals(List.of("e102"), ids(get("/v1/user/continue_watching.json?sort=-updated_at&filter[resource_type_in]=episodes,movies")));
        // another profile of the account: its own favorites
        JsonObject created = call("POST", "/v1/account/users?name=Guest&kids=true&avatar_id=av-owl", null).getAsJsonObject("data");
        assertEquals(3, ids(get("/v1/account/users.json")).size());
        access = null;
        call("POST", "/oauth/token?grant_type=assertion&assertion_type=same_account",
                "user_id=" + created.get("id").getAsString() + "&assertion=" + tokens.get("access_token").getAsString());
        assertEquals(200, status);
        signIn(ANNA, ANNA_PW);
        JsonObject kids = call("POST", "/oauth/token?grant_type=assertion&assertion_type=same_account", "user_id=usr-kids&assertion=" + access);
        access = kids.get("access_token").getAsString();
        assertEquals("usr-kids", get("/v1/user.json").getAsJsonObject("data").get("id").getAsString());
        assertEquals(List.of("fav-channels-c5"), ids(get("/v1/favorites/channels.json")));
    }
}
