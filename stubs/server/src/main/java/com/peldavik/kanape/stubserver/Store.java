// Stand-in for the app's REST backend: the data loaded from stub-data.json at start, made wire
// ready (images, references, EPG around "now"), and the state that requests change (devices,
// tokens, accounts, profiles, favorites, progress, votes, subscriptions, payments).
package com.peldavik.kanape.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.peldavik.kanape.stubserver.Json.*;

final class Store {
    static final List<String> KINDS = List.of("channels", "movies", "series", "episodes", "news", "radio_stations", "programs", "program_events", "extra_videos", "audio_shows", "parts");
    static final Map<String, String> OBJECT = Map.of("channels", "channel", "movies", "movie", "series", "series", "episodes", "episode",
            "news", "news", "radio_stations", "radio_station", "programs", "program", "program_events", "program_event",
            "audio_shows", "audio_show", "parts", "part");
    static final Map<String, int[]> IMAGE_SIZES = Map.of("poster", new int[]{600, 900}, "logo", new int[]{400, 400},
            "banner", new int[]{1920, 640}, "banner_wide", new int[]{2560, 640}, "preview", new int[]{1280, 720},
            "icon", new int[]{128, 128}, "avatar", new int[]{256, 256}, "cover", new int[]{1280, 720});

    final JsonObject settings, configs, data;
    final Instant now0 = Instant.now();
    final Map<String, Map<String, JsonObject>> catalog = new LinkedHashMap<>();
    final Map<String, Map<String, JsonObject>> refs = new LinkedHashMap<>(); // genres, languages, countries
    final Map<String, JsonObject> collections = new LinkedHashMap<>(), products = new LinkedHashMap<>(),
            plans = new LinkedHashMap<>(), avatars = new LinkedHashMap<>(), promoCodes = new HashMap<>();
    final List<JsonObject> pages = new ArrayList<>(), banners = new ArrayList<>(), blackouts = new ArrayList<>();
    final Map<String, JsonObject> competitions = new LinkedHashMap<>(), competitors = new LinkedHashMap<>(), matches = new LinkedHashMap<>();

    final Map<String, Device> devices = new HashMap<>();          // by device token
    final Map<String, Session> sessions = new HashMap<>();        // by access token
    final Map<String, Session> refreshes = new HashMap<>();       // by refresh token
    final Map<String, Account> accounts = new LinkedHashMap<>();  // by id
    final Map<String, JsonObject> streams = new HashMap<>();      // stream sessions by id (heartbeat)
    final Map<String, String> sms = new HashMap<>();              // last code texted, by username
    final Map<String, String> socialCodes = new HashMap<>();      // one-time social sign-in codes → account id
    final Map<String, List<Instant>> failures = new HashMap<>();  // failed attempts, by "kind:username"
    boolean countryAvailable;
    int accessTtl;
    private final AtomicInteger seq = new AtomicInteger(100);
    private final SecureRandom random = new SecureRandom();

    static final class Device { String id, token; JsonObject json; }
    static final class Session { String access, refresh, accountId, profileId, deviceToken; Instant expiresAt; boolean revoked; }
    static final class Account {
        String id, username, password, email, name, pin, confirmCode, resetCode;
        boolean confirmed, parentalControl;
        JsonObject address = new JsonObject();
        final List<JsonObject> profiles = new ArrayList<>(), subscriptions = new ArrayList<>(), paymentMethods = new ArrayList<>(),
                invoices = new ArrayList<>(), payments = new ArrayList<>(), linkedDevices = new ArrayList<>();
        final Set<String> usedPromos = new HashSet<>(), productsEverBought = new HashSet<>();
        final Map<String, Map<String, Map<String, Instant>>> favorites = new HashMap<>(); // profile → kind → id → added
        final Map<String, Map<String, JsonObject>> progress = new HashMap<>();           // profile → "kind/id" → progress
        final Map<String, Map<String, String>> votes = new HashMap<>();                  // profile → "kind/id" → action
    }

    Store(JsonObject data) {
        this.data = data;
        settings = objAt(data, "settings") == null ? new JsonObject() : objAt(data, "settings");
        configs = objAt(data, "configs") == null ? new JsonObject() : objAt(data, "configs");
        countryAvailable = !settings.has("country_available") || bool(settings, "country_available");
        accessTtl = num(settings, "access_token_ttl", 3600);
        for (String r : List.of("genres", "languages", "countries")) {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject o : objs(data.get(r))) m.put(o.has("iso2") ? str(o, "iso2") : str(o, "id"), o);
            refs.put(r, m);
        }
        for (JsonObject a : objs(data.get("avatars"))) { a.add("image", image("avatar", str(a, "id"), str(a, "image"))); avatars.put(str(a, "id"), a); }
        for (String kind : KINDS) catalog.put(kind, new LinkedHashMap<>());
        for (String kind : List.of("channels", "movies", "series", "news", "radio_stations", "programs", "extra_videos", "audio_shows"))
            for (JsonObject o : objs(data.get(kind))) catalog.get(kind).put(str(o, "id"), normalize(kind, o));
        for (JsonObject s : catalog.get("series").values())
            for (JsonObject season : objs(s.get("seasons"))) {
                season.addProperty("object", "season");
                for (JsonObject e : objs(season.get("episodes"))) {
                    normalize("episodes", e);
                    if (!e.has("distribution")) e.add("distribution", s.get("distribution"));
                    e.addProperty("series_id", str(s, "id"));
                    e.add("season", obj("id", str(season, "id"), "number", num(season, "number", 1)));
                    catalog.get("episodes").put(str(e, "id"), e);
                }
            }
        for (JsonObject a : catalog.get("audio_shows").values())
            for (JsonObject part : objs(a.get("parts"))) {
                normalize("parts", part);
                if (!part.has("distribution")) part.add("distribution", a.get("distribution"));
                catalog.get("parts").put(str(part, "id"), part);
            }
        for (JsonObject p : objs(data.get("products"))) {
            normalize("products", p);
            products.put(str(p, "id"), p);
            for (JsonObject plan : objs(p.get("plans"))) {
                plan.addProperty("object", "plan");
                List<JsonObject> phases = objs(plan.get("phases"));
                plan.add("price", objAt(objAt(phases.get(phases.size() - 1), "billing"), "price"));
                plan.add("product", pick(p, "id", "name"));
                plans.put(str(plan, "id"), plan);
            }
            JsonObject covers = objAt(p, "covers");
            if (covers != null) for (String kind : covers.keySet())
                for (String id : strs(covers.get(kind))) {
                    JsonObject item = catalog.getOrDefault(kind, Map.of()).get(id);
                    if (item != null) item.getAsJsonArray("products").add(str(p, "id"));
                }
        }
        for (JsonObject c : objs(data.get("collections"))) collections.put(str(c, "id"), c);
        for (JsonObject p : objs(data.get("pages"))) pages.add(page(p));
        for (JsonObject b : objs(data.get("banners"))) { b.add("images", images("banner", str(b, "id"), b.get("images"))); banners.add(b); }
        for (JsonObject c : objs(data.get("promo_codes"))) promoCodes.put(str(c, "code").toUpperCase(), c);
        for (JsonObject b : objs(data.get("blackouts"))) {
            b.addProperty("object", "blackout");
            b.addProperty("start_at", time(now0.plus(num(b, "start_offset_min", 0), ChronoUnit.MINUTES)));
            b.addProperty("end_at", time(now0.plus(num(b, "end_offset_min", 60), ChronoUnit.MINUTES)));
            b.remove("start_offset_min");
            b.remove("end_offset_min");
            blackouts.add(b);
        }
        buildEpg(num(settings, "epg_days", 7));
        loadCompetitions();
        for (JsonObject a : objs(data.get("accounts"))) loadAccount(a);
    }

    // ---- load-time shaping -------------------------------------------------------------------

    /** Wire shape: object key, expanded images, references resolved to {id,name}, defaults. */
    JsonObject normalize(String kind, JsonObject o) {
        String id = str(o, "id");
        if (!o.has("object")) o.addProperty("object", OBJECT.getOrDefault(kind, kind));
        if (!o.has("slug")) o.addProperty("slug", id);
        if (!o.has("markers")) o.add("markers", new JsonArray());
        if (OBJECT.containsKey(kind) && !o.has("studios")) o.add("studios", new JsonArray());
        if (OBJECT.containsKey(kind) && !o.has("products")) o.add("products", new JsonArray());
        o.add("images", images(OBJECT.getOrDefault(kind, kind), id, o.get("images")));
        if (o.has("live_preview") && o.get("live_preview").isJsonPrimitive())
            o.add("live_preview", image(OBJECT.get(kind), id, str(o, "live_preview")));
        for (String r : List.of("genres", "countries"))
            if (o.has(r)) { JsonArray a = new JsonArray(); for (String ref : strs(o.get(r))) a.add(ref(r, ref)); o.add(r, a); }
        if (o.has("language") && o.get("language").isJsonPrimitive()) o.add("language", ref("languages", str(o, "language")));
        for (JsonObject f : objs(o.get("product_features"))) f.add("images", images("feature", str(f, "name"), f.get("images")));
        return o;
    }

    JsonObject ref(String table, String key) {
        JsonObject r = refs.get(table).get(key);
        if (r == null) throw new IllegalStateException("stub data: unknown " + table + " " + key);
        return r;
    }

    JsonArray images(String object, String id, JsonElement types) {
        JsonArray out = new JsonArray();
        for (JsonElement t : types == null || !types.isJsonArray() ? new JsonArray() : types.getAsJsonArray())
            out.add(t.isJsonObject() ? t : image(object, id, t.getAsString()));
        return out;
    }

    /** An ImageDto/ImageData: url_template served by this server (see StubServer /images). */
    static JsonObject image(String object, String id, String type) {
        int[] size = IMAGE_SIZES.getOrDefault(type, new int[]{640, 360});
        String name = (object + "-" + id + "-" + type).toLowerCase().replaceAll("[^a-z0-9-]", "-");
        return obj("type", type, "url_template", "stub://images/" + name + "_{width}x{height}{crop}.png",
                "original_url", "stub://images/" + name + "_" + size[0] + "x" + size[1] + ".png",
                "original_width", size[0], "original_height", size[1]);
    }

    JsonObject page(JsonObject p) {
        p.add("images", images("page", str(p, "id"), p.get("images")));
        if (!p.has("slug")) p.addProperty("slug", str(p, "uid"));
        JsonArray blocks = new JsonArray();
        for (JsonObject b : objs(p.get("blocks"))) {
            JsonObject c = collections.get(str(b, "collection"));
            if (b.has("collection")) b.add("collection", pick(c, "id", "name", "update_interval", "object"));
            blocks.add(b);
        }
        p.add("blocks", blocks);
        JsonArray subs = new JsonArray();
        for (JsonObject s : objs(p.get("subpages"))) { s.addProperty("navigation_page_id", str(p, "id")); subs.add(page(s)); }
        p.add("subpages", subs);
        return p;
    }

    /**
     * Program events for every channel from epg_days before to epg_days after today (UTC), cycling
     * through the channel's programs, so any day view around now has a full schedule.
     */
    void buildEpg(int days) {
        Map<String, JsonObject> events = catalog.get("program_events");
        Instant from = ZonedDateTime.ofInstant(now0, ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).minusDays(days).toInstant();
        Instant to = from.plus(Duration.ofDays(2L * days + 2));
        for (JsonObject ch : catalog.get("channels").values()) {
            List<String> progs = strs(ch.get("programs"));
            Map<String, Integer> episodeNo = new HashMap<>();
            int i = Math.abs(str(ch, "id").hashCode()) % Math.max(1, progs.size());
            for (Instant t = from; t.isBefore(to) && !progs.isEmpty(); i++) {
                JsonObject pr = catalog.get("programs").get(progs.get(i % progs.size()));
                Instant end = t.plus(num(pr, "duration_min", 60), ChronoUnit.MINUTES);
                String id = str(ch, "id") + "-" + t.getEpochSecond() / 60;
                int n = episodeNo.merge(str(pr, "id"), 1, Integer::sum);
                events.put(id, obj("id", id, "object", "program_event", "name", str(pr, "name"), "subtitle", str(pr, "subtitle"),
                        "description", str(pr, "description"), "images", pr.get("images"), "certification_ratings", pr.get("certification_ratings"),
                        "channel_id", str(ch, "id"), "program_id", str(pr, "id"), "start_at", t, "end_at", end, "competition_id", null,
                        "season_number", bool(pr, "episodic") ? "1" : null, "episode_number", bool(pr, "episodic") ? String.valueOf(n) : null,
                        "channel", pick(ch, "id", "name", "images", "catchup_availability")));
                t = end;
            }
        }
    }

    /**
     * Competitors, competitions (stages with groups or one table of standings), matches (start
     * relative to the load time, broadcast by the EPG event of their channel at that time) and
     * highlights (playable, as "competitions/highlights").
     */
    void loadCompetitions() {
        for (JsonObject c : objs(data.get("competitors"))) {
            c.addProperty("object", "competitor");
            c.add("images", images("competitor", str(c, "id"), c.get("images")));
            competitors.put(str(c, "id"), c);
        }
        for (JsonObject c : objs(data.get("competitions"))) {
            c.addProperty("object", "competition");
            c.add("images", images("competition", str(c, "id"), c.get("images")));
            for (JsonObject stage : objs(c.get("stages"))) {
                for (JsonObject g : objs(stage.get("groups"))) {
                    JsonArray members = new JsonArray();
                    for (JsonObject st : objs(g.get("standings"))) members.add(competitor(str(st, "competitor_id")));
                    g.add("competitors", members);
                }
                for (JsonObject st : objs(stage.get("standings"))) st.add("competitor", competitor(str(st, "competitor_id")));
            }
            competitions.put(str(c, "id"), c);
        }
        Map<String, JsonObject> highlights = catalog.computeIfAbsent("competitions/highlights", k -> new LinkedHashMap<>());
        for (JsonObject h : objs(data.get("highlights"))) highlights.put(str(h, "id"), normalize("competitions/highlights", h));
        for (JsonObject m : objs(data.get("matches"))) {
            Instant start = now0.plus(num(m, "starts_offset_min", 0), ChronoUnit.MINUTES);
            m.addProperty("object", "competition_match");
            m.addProperty("starts_at", time(start));
            m.remove("starts_offset_min");
            m.add("images", images("match", str(m, "id"), m.get("images")));
            JsonArray sides = new JsonArray();
            for (String id : strs(m.get("competitors"))) sides.add(competitor(id));
            m.add("competitors", sides);
            m.add("program_event", catalog.get("program_events").values().stream()
                    .filter(e -> str(m, "channel_id").equals(str(e, "channel_id")) && !instant(str(e, "start_at")).isAfter(start) && instant(str(e, "end_at")).isAfter(start))
                    .findFirst().orElse(null));
            JsonArray hl = new JsonArray();
            for (JsonObject h : highlights.values()) if (str(m, "id").equals(str(h, "match_id"))) hl.add(h);
            m.add("highlights", hl);
            matches.put(str(m, "id"), m);
        }
    }

    JsonObject competitor(String id) {
        JsonObject c = competitors.get(id);
        if (c == null) throw new IllegalStateException("stub data: unknown competitor " + id);
        return c;
    }

    void loadAccount(JsonObject a) {
        Account acc = new Account();
        acc.id = str(a, "id"); acc.username = clean(str(a, "username")); acc.password = str(a, "password");
        acc.email = str(a, "email"); acc.name = str(a, "name"); acc.pin = str(a, "security_pin");
        acc.confirmed = !a.has("confirmed") || bool(a, "confirmed"); acc.parentalControl = bool(a, "parental_control");
        if (objAt(a, "address") != null) acc.address = objAt(a, "address");
        for (JsonObject p : objs(a.get("profiles"))) acc.profiles.add(p);
        for (JsonObject m : objs(a.get("payment_methods"))) { m.add("subscriptions", new JsonArray()); acc.paymentMethods.add(m); }
        acc.linkedDevices.addAll(objs(a.get("linked_devices")));
        accounts.put(acc.id, acc);
        for (JsonObject s : objs(a.get("subscriptions"))) subscribe(acc, str(s, "plan_id"), null, str(s, "payment_method_id"));
        JsonObject favs = objAt(a, "favorites");
        if (favs != null) for (String profile : favs.keySet()) {
            JsonObject byKind = favs.getAsJsonObject(profile);
            for (String kind : byKind.keySet()) {
                List<String> ids = strs(byKind.get(kind));
                for (int i = 0; i < ids.size(); i++) favorites(acc, profile, kind).put(ids.get(i), now0.minus(ids.size() - i, ChronoUnit.HOURS));
            }
        }
        for (JsonObject w : objs(a.get("watch_progress")))
            progress(acc, str(w, "profile_id"), str(w, "resource"), num(w, "position", 0), now0.minus(num(w, "updated_min_ago", 60), ChronoUnit.MINUTES));
    }

    // ---- ids, tokens, time -------------------------------------------------------------------

    String nextId(String prefix) { return prefix + "-" + seq.incrementAndGet(); }

    String token() { byte[] b = new byte[20]; random.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    String code() { return String.format("%04d", random.nextInt(10000)); }

    static String clean(String username) { return username == null ? null : username.replaceAll("[\\s()+-]", ""); }

    Instant now() { return Instant.now(); }

    /** Too many failed tries (5 in 10 minutes) for one username answers 429. */
    void checkTries(String what, String username) {
        List<Instant> l = failures.computeIfAbsent(what + ":" + username, k -> new ArrayList<>());
        l.removeIf(t -> t.isBefore(now().minus(10, ChronoUnit.MINUTES)));
        if (l.size() >= 5) throw error(429, "too_many_requests", "Too many tries, wait a few minutes");
    }

    void failed(String what, String username) { failures.computeIfAbsent(what + ":" + username, k -> new ArrayList<>()).add(now()); }

    // ---- accounts and sessions ---------------------------------------------------------------

    Account byUsername(String username) {
        String u = clean(username);
        return accounts.values().stream().filter(a -> a.username.equals(u)).findFirst().orElse(null);
    }

    JsonObject profile(Account a, String id) {
        return a.profiles.stream().filter(p -> id.equals(str(p, "id"))).findFirst()
                .orElseThrow(() -> error(404, "not_found", "No such profile " + id));
    }

    /** OAuth2 body without envelope, as the Auth interface reads it. */
    JsonObject issue(Account a, String profileId, String deviceToken) {
        Session s = new Session();
        s.access = token(); s.refresh = token(); s.accountId = a.id; s.profileId = profileId; s.deviceToken = deviceToken;
        s.expiresAt = now().plusSeconds(accessTtl);
        sessions.put(s.access, s); refreshes.put(s.refresh, s);
        return obj("access_token", s.access, "refresh_token", s.refresh, "token_type", "bearer", "expires_in", accessTtl,
                "created_at", now().getEpochSecond(), "user_id", profileId);
    }

    void revoke(Session s) { s.revoked = true; sessions.remove(s.access); refreshes.remove(s.refresh); }

    /** The account creator's profile (the first one) is the one a password sign-in opens. */
    static String mainProfile(Account a) {
        return a.profiles.stream().filter(p -> bool(p, "account_creator")).map(p -> str(p, "id")).findFirst().orElse(str(a.profiles.get(0), "id"));
    }

    JsonObject profileJson(Account a, JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("avatar_id");
        out.add("avatar", avatars.get(str(p, "avatar_id")));
        out.addProperty("username", a.username);
        out.addProperty("object", "user");
        if (!out.has("metadata")) out.add("metadata", obj("profile_switch_code", null));
        return out;
    }

    /** AccountData and SecuritySettingsDto come from the same GET /v1/account. */
    JsonObject accountJson(Account a) {
        JsonObject o = obj("id", a.id, "object", "account", "username", a.username, "email", a.email, "name", a.name,
                "confirmed", a.confirmed, "parental_control", a.parentalControl, "security_pin", a.pin != null, "pin_enabled", a.pin != null,
                "parental_control_change_supported", true);
        for (String k : List.of("address_country", "address_postcode", "address_street", "address_city")) o.add(k, el(str(a.address, k)));
        return o;
    }

    // ---- per-profile state -------------------------------------------------------------------

    Map<String, Instant> favorites(Account a, String profile, String kind) {
        return a.favorites.computeIfAbsent(profile, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    Map<String, String> votes(Account a, String profile) { return a.votes.computeIfAbsent(profile, k -> new HashMap<>()); }

    /** Watch progress from a position in seconds against the item's duration. */
    JsonObject progress(Account a, String profile, String resource, int position, Instant at) {
        String[] kr = resource.split("/");
        JsonObject item = item(kr[0], kr[1]);
        int duration = Math.max(1, num(item, "duration", 3600));
        int percents = Math.min(100, position * 100 / duration);
        JsonObject p = obj("id", "wp-" + kr[0] + "-" + kr[1], "object", "watch_progress", "percents_watched", percents,
                "position", position, "resource", obj("id", kr[1], "object", OBJECT.get(kr[0])), "resource_type", kr[0],
                "updated_at", at, "started", position > 0, "completed", percents >= 95);
        a.progress.computeIfAbsent(profile, k -> new LinkedHashMap<>()).put(resource, p);
        return p;
    }

    // ---- catalogue ---------------------------------------------------------------------------

    JsonObject item(String kind, String id) {
        Map<String, JsonObject> m = catalog.get(kind);
        JsonObject o = m == null ? null : m.get(id);
        if (o == null) throw error(404, "not_found", "No " + kind + " " + id);
        return o;
    }

    JsonObject seriesOf(JsonObject episode) { return item("series", str(episode, "series_id")); }

    /** Free content: distribution "free"; episodes by their own or their series'; events by channel. */
    boolean free(String kind, JsonObject item) {
        if (kind.equals("program_events")) return free("channels", item("channels", str(item, "channel_id")));
        return "free".equals(str(item, "distribution"));
    }

    boolean covers(JsonObject product, String kind, JsonObject item) {
        JsonObject c = objAt(product, "covers");
        if (c == null) return false;
        if (kind.equals("episodes")) return strs(c.get("series")).contains(str(item, "series_id")) || strs(c.get("episodes")).contains(str(item, "id"));
        if (kind.equals("program_events")) return strs(c.get("channels")).contains(str(item, "channel_id"));
        return strs(c.get(kind)).contains(str(item, "id"));
    }

    /** The subscription that grants access, or null. */
    JsonObject grantingSubscription(Account a, String kind, JsonObject item) {
        if (a == null) return null;
        for (JsonObject s : a.subscriptions)
            if (active(s) && covers(products.get(str(objAt(objAt(s, "plan"), "product"), "id")), kind, item)) return s;
        return null;
    }

    boolean allowed(Account a, String kind, JsonObject item) { return free(kind, item) || grantingSubscription(a, kind, item) != null; }

    boolean active(JsonObject sub) { return bool(sub, "access_granted") && instant(str(sub, "expires_at")).isAfter(now()); }

    JsonObject liveBlackout(String channelId) {
        for (JsonObject b : blackouts)
            if (channelId.equals(str(b, "channel_id")) && !bool(b, "live_available")
                    && instant(str(b, "start_at")).isBefore(now()) && instant(str(b, "end_at")).isAfter(now())) return b;
        return null;
    }

    // ---- commerce ----------------------------------------------------------------------------

    /** The first phase (trial) for a product never bought, else the last (regular) one. */
    JsonObject eligiblePhase(Account a, JsonObject plan) {
        List<JsonObject> phases = objs(plan.get("phases"));
        boolean bought = a != null && a.productsEverBought.contains(str(objAt(plan, "product"), "id"));
        return phases.get(bought ? phases.size() - 1 : 0);
    }

    JsonObject productJson(Account a, JsonObject p) {
        JsonObject out = p.deepCopy();
        for (JsonObject plan : objs(out.get("plans"))) plan.add("eligible_phase", eligiblePhase(a, plan));
        return out;
    }

    JsonObject activeSubscriptionFor(Account a, String productId) {
        return a.subscriptions.stream().filter(s -> active(s) && productId.equals(str(objAt(objAt(s, "plan"), "product"), "id")))
                .findFirst().orElse(null);
    }

    /** A subscription for the plan's eligible phase; a promo of free access replaces its length. */
    JsonObject subscribe(Account a, String planId, JsonObject promo, String paymentMethodId) {
        JsonObject plan = plans.get(planId);
        if (plan == null) throw error(404, "not_found", "No plan " + planId);
        JsonObject phase = eligiblePhase(a, plan);
        JsonObject period = promo != null && "free_access_promo".equals(str(promo, "object"))
                ? obj("value", num(promo, "duration_value", 1), "unit", str(promo, "duration_unit")) : objAt(phase, "access_period");
        Instant expires = plus(now(), period);
        JsonObject sub = obj("id", nextId("sub"), "object", "subscription", "status", "active", "access_granted", true,
                "autorenew", obj("autorenewable", paymentMethodId != null, "next_renew_date", paymentMethodId != null ? expires : null), "cancellable", true, "created_at", now(), "expires_at", expires,
                "phase", phase, "plan", obj("id", planId, "name", str(plan, "name"), "product", objAt(plan, "product")),
                "payment_method_id", paymentMethodId);
        a.subscriptions.add(sub);
        a.productsEverBought.add(str(objAt(plan, "product"), "id"));
        for (JsonObject m : a.paymentMethods) if (str(m, "id").equals(paymentMethodId)) m.getAsJsonArray("subscriptions").add(obj("id", str(sub, "id")));
        return sub;
    }

    static Instant plus(Instant t, JsonObject period) {
        int v = num(period, "value", 1);
        String unit = period == null ? "months" : String.valueOf(str(period, "unit"));
        ZonedDateTime z = ZonedDateTime.ofInstant(t, ZoneOffset.UTC);
        switch (unit.replaceAll("s$", "")) {
            case "hour": return t.plus(v, ChronoUnit.HOURS);
            case "day": return z.plusDays(v).toInstant();
            case "week": return z.plusWeeks(v).toInstant();
            case "year": return z.plusYears(v).toInstant();
            default: return z.plusMonths(v).toInstant();
        }
    }

    static Instant minus(Instant t, JsonObject period) { return t.minus(java.time.Duration.between(t, plus(t, period))); }

    static JsonObject money(long value, String currency) {
        return obj("value", value, "formatted", String.format("%s %d.%02d", currency, value / 100, value % 100), "currency", currency);
    }
}
