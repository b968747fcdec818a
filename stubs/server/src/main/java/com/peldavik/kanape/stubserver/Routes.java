// Stand-in for the app's REST backend: every route the smartphone jobs call (api.md section 3),
// each answer computed from the loaded data, the request and the state earlier requests changed.
package com.peldavik.kanape.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavik.kanape.stubserver.StubServer.Raw;
import com.peldavik.kanape.stubserver.StubServer.Req;
import com.peldavik.kanape.stubserver.Store.Account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.peldavik.kanape.stubserver.Json.*;
import static com.peldavik.kanape.stubserver.StubServer.Auth.*;

final class Routes {
    private final Store s;
    private final StubServer server;

    Routes(Store store, StubServer server) { this.s = store; this.server = server; }

    void register() {
        StubServer x = server;
        // bootstrap and auth (the Auth client sends no tokens)
        x.route("GET", "/v1/client_configs/{name}", NONE, r -> one(config(r.v("name"))));
        x.route("POST", "/v1/devices.json", NONE, this::registerDevice);
        x.route("POST", "/oauth/token", NONE, this::token);
        x.route("GET", "/oauth/{provider}", NONE, this::socialProviderPage);
        x.route("GET", "/v1/users/username_availability", NONE, r -> one(obj("available", s.byUsername(username(r)) == null)));
        x.route("POST", "/v1/users", NONE, this::signUp);
        x.route("POST", "/v1/users/confirmations", NONE, this::confirm);
        x.route("POST", "/v1/users/confirmations/codes", NONE, r -> { Account a = known(r); a.confirmCode = text(a, "confirmation"); return ok(); });
        x.route("GET", "/v1/users/confirmation_status", NONE, r -> one(obj("confirmed", known(r).confirmed)));
        x.route("POST", "/v1/users/passwords", NONE, r -> { Account a = known(r); a.password = text(a, "password"); return ok(); });
        x.route("POST", "/v1/users/passwords/codes", NONE, r -> { Account a = known(r); a.resetCode = text(a, "reset"); return ok(); });
        x.route("GET", "/v1/users/passwords/codes/validity", NONE, r -> one(obj("valid", r.need("code").equals(known(r).resetCode))));
        x.route("PUT", "/v1/users/passwords", NONE, this::resetPassword);
        x.route("GET", "/v1/users/password_reset_without_confirmation_status", NONE,
                r -> { known(r); return one(obj("available", bool(s.settings, "password_reset_without_confirmation"))); });
        x.route("GET", "/_stub/heartbeats", NONE, r -> page(r.params, new ArrayList<>(s.streams.values()), Set.of(), null, 0));
        x.route("GET", "/_stub/sms", NONE, r -> one(obj("username", username(r), "code", s.sms.get(username(r)))));
        x.route("GET", "/v1/country_availability.json", DEVICE,
                r -> one(obj("available", s.countryAvailable, "current_country", objAt(s.settings, "current_country"))));
        x.route("GET", "/v1/networks", DEVICE, r -> one(obj("object", "network", "region_uid", str(s.settings, "region_uid"), "name", str(s.settings, "network_name"))));

        // user, account, profiles, security, devices
        x.route("GET", "/v1/user.json", USER, r -> one(s.profileJson(r.account, s.profile(r.account, r.profileId()))));
        x.route("GET", "/v1/account", USER, r -> one(s.accountJson(r.account)));
        x.route("PATCH", "/v1/account", USER, this::patchAccount);
        x.route("GET", "/v1/account/users.json", USER, r -> page(r.params, profiles(r.account), Set.of(), null, 0));
        x.route("POST", "/v1/account/users", USER, r -> one(s.profileJson(r.account, editProfile(r, null))));
        x.route("PATCH", "/v1/account/users/{id}", USER, r -> one(s.profileJson(r.account, editProfile(r, s.profile(r.account, r.v("id"))))));
        x.route("DELETE", "/v1/account/users/{id}", USER, this::deleteProfile);
        x.route("POST", "/v1/account/security_pin", USER, r -> setPin(r, false));
        x.route("PUT", "/v1/account/security_pin", USER, r -> setPin(r, true));
        x.route("DELETE", "/v1/account/security_pin", USER, r -> { checkPinOrPassword(r); r.account.pin = null; return ok(); });
        x.route("GET", "/v1/account/security_pin/validity", USER, r -> one(obj("valid", r.need("pin").equals(r.account.pin))));
        x.route("PUT", "/v1/account/password", USER, this::changePassword);
        x.route("GET", "/v1/user/avatars.json", DEVICE, r -> page(r.params, new ArrayList<>(s.avatars.values()), Set.of(), null, 0));
        x.route("GET", "/v1/user/devices.json", USER, r -> page(r.params, r.account.linkedDevices, Set.of(), null, 0));
        x.route("POST", "/v1/user/devices.json", USER, this::linkDevice);
        x.route("DELETE", "/v1/user/devices/{id}.json", USER, r -> { remove(r.account.linkedDevices, r.v("id")); return ok(); });
        x.route("POST", "/v1/find_my_remote", USER, this::findMyRemote);
        x.route("GET", "/v1/msisdn", DEVICE, r -> { throw error(404, "msisdn_not_detected", "No mobile network here"); });

        // per profile: favorites, progress, continue watching, votes
        x.route("GET", "/v1/favorites/{type}.json", USER, this::favorites);
        x.route("POST", "/v1/favorites/{type}/{id}", USER, r -> {
            s.item(r.v("type"), r.v("id"));
            s.favorites(r.account, r.profileId(), r.v("type")).putIfAbsent(r.v("id"), s.now());
            return ok();
        });
        x.route("DELETE", "/v1/favorites/{type}/{id}", USER, r -> {
            if (s.favorites(r.account, r.profileId(), r.v("type")).remove(r.v("id")) == null) throw error(404, "not_found", "Not in favorites");
            return ok();
        });
        x.route("GET", "/v1/user/watch_progress.json", USER, r -> page(r.params, progress(r), Set.of(), null, 0));
        x.route("DELETE", "/v1/user/watch_progress/{id}", USER, r -> {
            if (!progressMap(r).values().removeIf(p -> r.v("id").equals(str(p, "id")))) throw error(404, "not_found", "No progress " + r.v("id"));
            return ok();
        });
        x.route("GET", "/v1/user/continue_watching.json", USER, r -> page(r.params,
                progress(r).stream().filter(p -> bool(p, "started") && !bool(p, "completed")).collect(Collectors.toList()),
                Set.of(), p -> objAt(p, "resource"), 0));
        x.route("GET", "/v1/user/next_episodes.json", USER, this::nextEpisodes);
        x.route("GET", "/v1/{type}/{id}/votes", USER, r -> one(vote(r)));
        x.route("POST", "/v1/{type}/{id}/votes/{action}", USER, r -> {
            if (!List.of("up", "down").contains(r.v("action"))) throw error(422, "invalid_api_parameter", "Vote is up or down");
            s.item(r.v("type"), r.v("id"));
            s.votes(r.account, r.profileId()).put(r.v("type") + "/" + r.v("id"), r.v("action"));
            return one(vote(r));
        });
        x.route("DELETE", "/v1/{type}/{id}/votes", USER, r -> {
            if (s.votes(r.account, r.profileId()).remove(r.v("type") + "/" + r.v("id")) == null) throw error(404, "not_found", "No vote");
            return ok();
        });

        // catalogue
        x.route("GET", "/v3/pages.json", DEVICE, r -> page(r.params, s.pages, Set.of(), null, 0));
        x.route("GET", "/v1/collections/{id}.json", DEVICE, r -> one(pick(collection(r.v("id")), "id", "name", "object", "update_interval")));
        x.route("GET", "/v1/collection_items.json", DEVICE, this::collectionItems);
        x.route("GET", "/v1/banners.json", DEVICE, r -> page(r.params, s.banners, Set.of(), null, 0));
        x.route("GET", "/v2/epg/program_events.json", DEVICE, this::eventsByDay);
        x.route("GET", "/v2/epg/program_events/{id}.json", DEVICE, r -> one(s.item("program_events", r.v("id"))));
        x.route("GET", "/v2/epg/programs/{id}/program_events.json", DEVICE, r -> {
            s.item("channels", r.need("channel_id"));
            List<JsonObject> l = s.catalog.get("program_events").values().stream()
                    .filter(e -> r.v("id").equals(str(e, "program_id")) && r.p("channel_id").equals(str(e, "channel_id"))).collect(Collectors.toList());
            return page(r.params, l, Set.of(), null, MAX_LIMIT);
        });
        x.route("GET", "/v1/epg/programs/{id}.json", DEVICE, r -> one(s.item("programs", r.v("id"))));
        x.route("GET", "/v1/competitions/competitions/{id}.json", DEVICE, r -> one(found(s.competitions, r.v("id"), "competition")));
        x.route("GET", "/v1/competitions/matches/{id}.json", DEVICE, r -> one(found(s.matches, r.v("id"), "match")));
        x.route("GET", "/v1/competitions/matches.json", DEVICE, r -> page(r.params, s.matches.values().stream()
                .filter(m -> r.p("competition_id") == null || r.p("competition_id").equals(str(m, "competition_id"))).collect(Collectors.toList()),
                Set.of(), m -> pick(m, "id", "object", "title", "starts_at", "stadium", "competitors", "results", "stage_unit", "program_event", "images"), 0));
        x.route("GET", "/v1/blackouts.json", DEVICE, r -> page(r.params, s.blackouts, Set.of(), null, 0));
        x.route("GET", "/v1/search/suggestions.json", DEVICE, r -> suggest(r, false));
        x.route("GET", "/v1/search/top_match.json", DEVICE, r -> suggest(r, true));
        x.route("GET", "/v1/search/epg/program_events.json", DEVICE, this::searchEvents);
        x.route("GET", "/v1/search/{kind}.json", DEVICE, this::search);
        x.route("GET", "/v1/audio_shows/{id}", DEVICE, r -> one(s.item("audio_shows", r.v("id"))));
        x.route("GET", "/v1/faq/platforms.json", DEVICE, r -> page(r.params, objs(objAt(s.data, "faq").get("platforms")), Set.of(), null, 0));
        x.route("GET", "/v1/faq/questions.json", DEVICE, r -> page(r.params, objs(objAt(s.data, "faq").get("questions")), Set.of(), null, 0));

        // commerce
        x.route("GET", "/v1/accesses.json", DEVICE, r -> accesses(r, false));
        x.route("GET", "/v3/accesses.json", DEVICE, r -> accesses(r, true));
        x.route("GET", "/v1/subscriptions/products.json", DEVICE, this::products);
        x.route("GET", "/v1/subscriptions/products/{id}.json", DEVICE, r -> one(withPromo(s.productJson(r.account, product(r.v("id"))), r.p("catalog_promo_id"))));
        x.route("GET", "/v1/subscriptions/plans.json", DEVICE, this::conflictPlans);
        x.route("GET", "/v1/subscriptions.json", USER, r -> page(r.params, newestFirst(r.account.subscriptions), Set.of(), null, 0));
        x.route("DELETE", "/v3/subscriptions/{id}", USER, this::unsubscribe);
        x.route("GET", "/v1/payments/payment_methods.json", USER, r -> page(r.params, r.account.paymentMethods, Set.of(), null, 0));
        x.route("DELETE", "/v1/payments/payment_methods/{id}", USER, r -> { remove(r.account.paymentMethods, r.v("id")); return ok(); });
        x.route("POST", "/v1/payments/invoices.json", USER, this::invoice);
        x.route("GET", "/v1/payments.json", USER, r -> page(r.params, r.account.payments, Set.of(), null, 0));
        x.route("POST", "/v3/payments/invoices.json", USER, this::rentInvoice);
        x.route("POST", "/v1/payments/external", USER, this::externalForm);
        x.route("POST", "/v1/payments/{how}.json", USER, this::pay);
        x.route("GET", "/payments/forms/{id}", NONE, this::paymentForm);
        x.route("GET", "/v1/promo_codes/{code}.json", DEVICE, this::promoCode);
        x.route("GET", "/v3/purchases", USER, r -> page(r.params, newestFirst(r.account.purchases), Set.of(), this::purchaseView, 0));
        x.route("GET", "/v3/purchases/rent_plans.json", DEVICE, r -> page(r.params, objs(s.data.get("rent_plans")), Set.of(), null, 0));
        x.route("GET", "/v3/purchases/best_price.json", DEVICE, this::bestPrices);

        // playback
        x.route("GET", "/v1/{type}/{id}/stream.json", DEVICE, this::stream);
        for (String m : List.of("GET", "POST", "PUT")) x.route(m, "/v1/heartbeats/{id}", NONE, this::heartbeat);
        x.route("GET", "/media/{file}", NONE, this::media);
        x.route("GET", "/ads/vast.xml", NONE, this::vast);
        x.route("GET", "/ads/player.html", NONE, r -> new Raw(200, "text/html; charset=utf-8", StubServer.resource("ad-player.html").readAllBytes()));
        x.route("GET", "/images/{file}", NONE, r -> png(r.v("file")));
        x.route("GET", "/docs/{name}.html", NONE, r -> html(str(objAt(s.data, "docs"), r.v("name")), r.v("name")));

        // generic catalogue lists and details last: their patterns would swallow the routes above
        x.route("GET", "/v1/{kind}.json", DEVICE, this::list);
        x.route("GET", "/v1/{kind}/{id}.json", DEVICE, r -> one(details(r.v("kind"), s.item(r.v("kind"), r.v("id")))));
    }

    static JsonObject found(Map<String, JsonObject> m, String id, String what) {
        JsonObject o = m.get(id);
        if (o == null) throw error(404, "not_found", "No " + what + " " + id);
        return o;
    }

    // ---- bootstrap and auth --------------------------------------------------------------------

    JsonObject config(String name) {
        JsonObject c = objAt(s.configs, name);
        if (c == null) throw error(404, "not_found", "No client config " + name);
        return c;
    }

    Object registerDevice(Req r) {
        JsonObject d = r.body.has("device") && r.body.get("device").isJsonObject() ? r.body.getAsJsonObject("device") : r.body;
        if (str(d, "device_id") == null) throw error(422, "invalid_api_parameter", "device_id is required");
        s.devices.values().removeIf(old -> str(d, "device_id").equals(str(old.json, "device_id")));
        Store.Device dev = new Store.Device();
        dev.id = s.nextId("dev");
        dev.token = s.token();
        dev.json = d.deepCopy();
        dev.json.addProperty("id", dev.id);
        s.devices.put(dev.token, dev);
        return one(obj("device_token", dev.token, "token_type", "device", "refresh_token", s.token(), "expires_in", num(s.settings, "device_token_ttl", 31536000)));
    }

    Object token(Req r) {
        String grant = r.need("grant_type");
        switch (grant) {
            case "password": {
                String u = Store.clean(r.need("username"));
                s.checkTries("signin", u);
                Account a = s.byUsername(u);
                if (a == null || !a.password.equals(r.p("password"))) {
                    s.failed("signin", u);
                    throw error(401, "invalid_credentials", "Wrong username or password");
                }
                if (!a.confirmed) throw error(403, "not_confirmed", "Confirm the phone number first");
                return s.issue(a, Store.mainProfile(a), r.headers.getFirst("Device-Token"));
            }
            case "refresh_token": {
                Store.Session old = s.refreshes.get(r.need("refresh_token"));
                if (old == null) throw error(401, "invalid_grant", "Refresh token is invalid");
                s.revoke(old);
                return s.issue(s.accounts.get(old.accountId), old.profileId, old.deviceToken);
            }
            case "assertion":
                if ("same_account".equals(r.p("assertion_type"))) {
                    Store.Session cur = s.sessions.get(r.need("assertion"));
                    if (cur == null || !cur.expiresAt.isAfter(s.now())) throw error(401, "invalid_grant", "Assertion token is invalid");
                    Account a = s.accounts.get(cur.accountId);
                    return s.issue(a, str(s.profile(a, r.need("user_id")), "id"), cur.deviceToken);
                }
                throw error(401, "invalid_grant", "No mobile network or external provider assertion here");
            case "authorization_code": {
                Account a = s.accounts.get(s.socialCodes.remove(r.need("code")));
                if (a == null) throw error(401, "invalid_grant", "Authorization code is invalid");
                return s.issue(a, Store.mainProfile(a), r.headers.getFirst("Device-Token"));
            }
            default:
                throw error(400, "unsupported_grant_type", grant);
        }
    }

    /**
     * Sign-in stand-in for a social provider's page (no provider is rebuilt): a provider the config
     * offers answers at once with the redirect to the app's finish page and a one-time code, which
     * the authorization_code grant turns into a session of the data's first account.
     */
    Object socialProviderPage(Req r) {
        String query = "social_auth_success=false&social_auth_message=oauth_failed";
        if (strs(config("generic").get("oauth_providers")).contains(r.v("provider"))) {
            String code = s.token();
            s.socialCodes.put(code, s.accounts.keySet().iterator().next());
            query = "social_auth_success=true&social_auth_code=" + code;
        }
        Raw raw = new Raw(302, "text/html; charset=utf-8", new byte[0]);
        raw.headers.put("Location", r.need("origin") + "?" + query);
        return raw;
    }

    String username(Req r) {
        String u = Store.clean(r.need("username"));
        if (!u.matches("\\d{6,15}")) throw error(422, "invalid_username", "Username is a phone number");
        return u;
    }

    Account known(Req r) {
        Account a = s.byUsername(username(r));
        if (a == null) throw error(404, "not_found", "No user " + r.p("username"));
        return a;
    }

    /** "Texts" a code: kept for lastSmsCode() and /_stub/sms, and printed; at most 5 in 10 minutes. */
    String text(Account a, String what) {
        s.checkTries("sms", a.username);
        s.failed("sms", a.username);
        String code = what.equals("password") ? "pw" + s.code() + s.code() : s.code();
        s.sms.put(a.username, code);
        System.out.println("stub SMS to " + a.username + " (" + what + "): " + code);
        return code;
    }

    Object signUp(Req r) {
        String u = username(r);
        if (s.byUsername(u) != null) throw error(422, "user_already_exists", "This phone number is registered");
        String pw = r.need("password");
        if (pw.length() < 6) throw error(422, "invalid_password", "At least 6 characters");
        Account a = new Account();
        a.id = s.nextId("acc"); a.username = u; a.password = pw; a.email = r.p("email");
        a.name = r.p("name") == null ? u : r.p("name");
        a.profiles.add(obj("id", s.nextId("usr"), "name", a.name, "gender", null, "birthdate", null, "kids", false,
                "allowed_content", "all", "account_creator", true, "avatar_id", s.avatars.keySet().stream().findFirst().orElse(null)));
        s.accounts.put(a.id, a);
        JsonObject reg = objAt(config("generic"), "registration");
        if (reg == null || "none".equals(str(reg, "confirmation"))) a.confirmed = true;
        else a.confirmCode = text(a, "confirmation");
        return ok();
    }

    Object confirm(Req r) {
        Account a = known(r);
        s.checkTries("confirm", a.username);
        if (a.confirmCode == null || !a.confirmCode.equals(r.p("code"))) {
            s.failed("confirm", a.username);
            throw error(422, "invalid_confirmation_code", "Wrong code");
        }
        a.confirmed = true;
        a.confirmCode = null;
        return ok();
    }

    Object resetPassword(Req r) {
        Account a = known(r);
        String pw = r.need("password");
        if (r.p("code") == null ? !bool(s.settings, "password_reset_without_confirmation") : !r.p("code").equals(a.resetCode)) {
            s.checkTries("reset", a.username);
            s.failed("reset", a.username);
            throw error(422, "invalid_reset_password_code", "Wrong or missing code");
        }
        if (pw.length() < 6) throw error(422, "invalid_password", "At least 6 characters");
        a.password = pw;
        a.resetCode = null;
        return ok();
    }

    // ---- account and profiles ----------------------------------------------------------------

    Object patchAccount(Req r) {
        Account a = r.account;
        if (r.p("email") != null) a.email = r.p("email");
        for (String k : List.of("address_country", "address_postcode", "address_street", "address_city"))
            if (r.p(k) != null) a.address.addProperty(k, r.p(k));
        if (r.p("parental_control") != null) a.parentalControl = Boolean.parseBoolean(r.p("parental_control"));
        return one(s.accountJson(a));
    }

    List<JsonObject> profiles(Account a) { return a.profiles.stream().map(p -> s.profileJson(a, p)).collect(Collectors.toList()); }

    JsonObject editProfile(Req r, JsonObject p) {
        if (p == null) {
            if (r.account.profiles.size() >= num(s.settings, "max_profiles", 5)) throw error(422, "profiles_limit_reached", "Too many profiles");
            p = obj("id", s.nextId("usr"), "name", r.need("name"), "gender", null, "birthdate", null, "kids", false,
                    "allowed_content", "all", "account_creator", false, "avatar_id", s.avatars.keySet().iterator().next());
            r.account.profiles.add(p);
        }
        for (String k : List.of("name", "gender", "birthdate", "allowed_content")) if (r.p(k) != null) p.addProperty(k, r.p(k));
        if (r.p("kids") != null) p.addProperty("kids", Boolean.parseBoolean(r.p("kids")));
        if (r.p("avatar_id") != null) {
            if (!s.avatars.containsKey(r.p("avatar_id"))) throw error(422, "invalid_api_parameter", "No avatar " + r.p("avatar_id"));
            p.addProperty("avatar_id", r.p("avatar_id"));
        }
        if (r.params.containsKey("metadata[profile_switch_code]")) p.add("metadata", obj("profile_switch_code", r.p("metadata[profile_switch_code]")));
        return p;
    }

    Object deleteProfile(Req r) {
        JsonObject p = s.profile(r.account, r.v("id"));
        if (bool(p, "account_creator")) throw error(403, "forbidden", "The account creator's profile stays");
        r.account.profiles.remove(p);
        new ArrayList<>(s.sessions.values()).stream().filter(x -> r.v("id").equals(x.profileId)).forEach(s::revoke);
        return ok();
    }

    void checkPinOrPassword(Req r) {
        Account a = r.account;
        if (r.p("current_pin") != null) {
            if (!r.p("current_pin").equals(a.pin)) throw error(422, "invalid_current_pin", "Wrong PIN");
        } else if (r.p("password") != null) {
            if (!r.p("password").equals(a.password)) throw error(422, "invalid_password", "Wrong password");
        } else throw error(422, "invalid_api_parameter", "current_pin or password required");
    }

    Object setPin(Req r, boolean change) {
        String pin = r.need("pin");
        if (!pin.matches("\\d{4}")) throw error(422, "invalid_pin", "PIN is 4 digits");
        if (change) checkPinOrPassword(r);
        else if (r.account.pin != null) throw error(422, "pin_already_set", "Change the PIN instead");
        r.account.pin = pin;
        return ok();
    }

    Object changePassword(Req r) {
        if (!r.need("old_password").equals(r.account.password)) throw error(400, "invalid_password", "Wrong current password");
        if (r.need("password").length() < 6) throw error(422, "invalid_password", "At least 6 characters");
        r.account.password = r.p("password");
        return ok();
    }

    Object linkDevice(Req r) {
        List<JsonObject> l = r.account.linkedDevices;
        if (l.stream().anyMatch(d -> r.device.id.equals(str(objAt(d, "device"), "id")))) return ok();
        if (l.size() >= num(s.settings, "max_linked_devices", 5)) throw error(422, "devices_limit_reached", "Unlink a device first");
        l.add(obj("id", s.nextId("udev"), "object", "user_device", "name", r.p("name") == null ? str(r.device.json, "model") : r.p("name"),
                "created_at", s.now(), "device", r.device.json));
        return ok();
    }

    /** Rings the remotes of the account's linked devices that have one (printed, as the SMS are). */
    Object findMyRemote(Req r) {
        List<JsonObject> remotes = r.account.linkedDevices.stream().filter(d -> bool(objAt(d, "device"), "remote_supported")).collect(Collectors.toList());
        if (remotes.isEmpty()) throw error(422, "remote_not_supported", "No linked device has a remote");
        for (JsonObject d : remotes) { System.out.println("stub remote of " + str(d, "name") + " rings"); }
        return ok();
    }

    static void remove(List<JsonObject> l, String id) {
        if (!l.removeIf(o -> id.equals(str(o, "id")))) throw error(404, "not_found", "No " + id);
    }

    // ---- per profile ---------------------------------------------------------------------------

    Object favorites(Req r) {
        String kind = r.v("type");
        if (!s.catalog.containsKey(kind)) throw error(404, "not_found", "No favorites of " + kind);
        List<JsonObject> l = new ArrayList<>();
        s.favorites(r.account, r.profileId(), kind).forEach((id, at) -> l.add(0, obj("id", "fav-" + kind + "-" + id, "object", "favorite",
                "created_at", at, "resource", obj("id", id, "object", Store.OBJECT.get(kind)))));
        return page(r.params, l, Set.of(), null, 0);
    }

    Map<String, JsonObject> progressMap(Req r) { return r.account.progress.computeIfAbsent(r.profileId(), k -> new LinkedHashMap<>()); }

    List<JsonObject> progress(Req r) { List<JsonObject> l = new ArrayList<>(progressMap(r).values()); java.util.Collections.reverse(l); return l; }

    /** Per series: the episode after the last one finished, the one in progress, or the first. */
    Object nextEpisodes(Req r) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, JsonObject> prog = progressMap(r);
        for (String id : csv(r.need("filter[series_id_in]"))) {
            List<JsonObject> eps = new ArrayList<>();
            for (JsonObject season : objs(s.item("series", id).get("seasons"))) eps.addAll(objs(season.get("episodes")));
            if (eps.isEmpty()) continue;
            int next = 0;
            Instant latest = Instant.MIN;
            for (int i = 0; i < eps.size(); i++) {
                JsonObject p = prog.get("episodes/" + str(eps.get(i), "id"));
                if (p != null && instant(str(p, "updated_at")).isAfter(latest)) {
                    latest = instant(str(p, "updated_at"));
                    next = bool(p, "completed") ? Math.min(i + 1, eps.size() - 1) : i;
                }
            }
            out.add(obj("id", str(eps.get(next), "id"), "object", "episode", "series_id", id));
        }
        return page(r.params, out, Set.of("filter[series_id_in]"), null, 0);
    }

    JsonObject vote(Req r) {
        String key = r.v("type") + "/" + r.v("id");
        String mine = s.votes(r.account, r.profileId()).get(key);
        if (mine == null) return null;
        int up = 0, down = 0;
        for (Account a : s.accounts.values())
            for (Map<String, String> v : a.votes.values()) { String x = v.get(key); if ("up".equals(x)) up++; else if ("down".equals(x)) down++; }
        return obj("id", "vote-" + key.replace('/', '-'), "object", "vote", "action", mine, "value", mine.equals("up") ? 1 : -1,
                "resource", obj("id", r.v("id"), "object", Store.OBJECT.getOrDefault(r.v("type"), r.v("type"))), "up_count", up, "down_count", down);
    }

    // ---- catalogue -----------------------------------------------------------------------------

    JsonObject collection(String id) {
        JsonObject c = s.collections.get(id);
        if (c == null) throw error(404, "not_found", "No collection " + id);
        return c;
    }

    /** Items of any kind, each with its object key; "kind/id" references in the data. */
    Object collectionItems(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (String ref : strs(collection(r.need("filter[collection_id_eq]")).get("items"))) {
            String[] kr = ref.split("/");
            items.add(details(kr[0], s.item(kr[0], kr[1])));
        }
        return page(r.params, items, Set.of("filter[collection_id_eq]"), null, 0);
    }

    /** Details as the app reads them: episodes carry their series (short in lists, full alone). */
    JsonObject details(String kind, JsonObject item) {
        if (!kind.equals("episodes")) return item;
        JsonObject e = item.deepCopy();
        e.add("series", s.seriesOf(item));
        return e;
    }

    JsonObject shortEpisode(JsonObject item) {
        JsonObject e = item.deepCopy();
        e.add("series", pick(s.seriesOf(item), "id", "name", "object", "images", "external_catalog", "studios", "has_season"));
        return e;
    }

    Object list(Req r) {
        String kind = r.v("kind");
        if (s.refs.containsKey(kind)) return filterOptions(r, kind);
        if (!s.catalog.containsKey(kind) || kind.startsWith("program")) throw error(404, "not_found", "No list " + kind);
        return page(r.params, new ArrayList<>(s.catalog.get(kind).values()), Set.of(), kind.equals("episodes") ? this::shortEpisode : null, 0);
    }

    /** Genres, languages or countries used by items of filter[resource_type_in]. */
    Object filterOptions(Req r, String table) {
        Set<String> used = new HashSet<>();
        List<String> kinds = r.p("filter[resource_type_in]") == null ? List.of("channels", "movies", "series") : csv(r.p("filter[resource_type_in]"));
        for (String kind : kinds)
            for (JsonObject item : s.catalog.getOrDefault(kind, Map.of()).values())
                used.addAll(resolve(item, table.equals("languages") ? "language_iso2" : table + "_id"));
        List<JsonObject> l = s.refs.get(table).entrySet().stream().filter(e -> used.contains(e.getKey())).map(Map.Entry::getValue).collect(Collectors.toList());
        return page(r.params, l, Set.of("filter[resource_type_in]"), null, 0);
    }

    /** A day of a channel's EPG: pivot_date in the client's zone (the timezone parameter, seconds). */
    Object eventsByDay(Req r) {
        String channel = str(s.item("channels", r.need("channel_id")), "id");
        Instant from;
        try {
            from = LocalDate.parse(r.need("pivot_date")).atStartOfDay(ZoneOffset.ofTotalSeconds(parseInt(r.p("timezone"), 0))).toInstant();
        } catch (java.time.DateTimeException e) { throw error(422, "invalid_api_parameter", "pivot_date is YYYY-MM-DD, timezone seconds"); }
        Instant to = from.plus(1, ChronoUnit.DAYS);
        List<JsonObject> l = s.catalog.get("program_events").values().stream().filter(e -> channel.equals(str(e, "channel_id"))
                && instant(str(e, "end_at")).isAfter(from) && instant(str(e, "start_at")).isBefore(to)).collect(Collectors.toList());
        return page(r.params, l, Set.of(), null, MAX_LIMIT);
    }

    static int score(JsonObject item, String q) {
        String name = String.valueOf(str(item, "name")).toLowerCase(), orig = String.valueOf(str(item, "original_name")).toLowerCase();
        if (name.startsWith(q)) return 4;
        if (name.contains(" " + q)) return 3;
        if (name.contains(q) || orig.contains(q)) return 2;
        return String.valueOf(str(item, "description")).toLowerCase().contains(q) ? 1 : 0;
    }

    List<JsonObject> hits(String kind, String query) {
        String q = query.trim().toLowerCase();
        if (q.isEmpty()) throw error(422, "invalid_api_parameter", "Empty query");
        return s.catalog.getOrDefault(kind, Map.of()).values().stream().filter(i -> score(i, q) > 0)
                .sorted(Comparator.comparingInt(i -> -score(i, q))).collect(Collectors.toList());
    }

    Object search(Req r) {
        String kind = r.v("kind");
        if (!s.catalog.containsKey(kind) && !kind.equals("audio_shows")) throw error(404, "not_found", "No search of " + kind);
        List<JsonObject> l = hits(kind, r.need("query"));
        String gteq = r.p("filter[query_date_gteq]"), lteq = r.p("filter[query_date_lteq]");
        l.removeIf(i -> (gteq != null && !test(resolve(i, "release_date"), "gteq", gteq)) || (lteq != null && !test(resolve(i, "release_date"), "lteq", lteq)));
        return page(r.params, l, Set.of("filter[query_date_gteq]", "filter[query_date_lteq]"), null, 0);
    }

    /** Suggestions (names) or the single top match, over filter[resource_type_in]. */
    Object suggest(Req r, boolean top) {
        List<String> kinds = csv(r.p("filter[resource_type_in]") == null ? "channels,movies,series" : r.p("filter[resource_type_in]"));
        String q = r.need("query").trim().toLowerCase();
        List<JsonObject> all = new ArrayList<>();
        for (String kind : kinds) for (JsonObject i : hits(kind, q))
            all.add(obj("id", str(i, "id"), "object", str(i, "object"), "resource_type", kind, "name", str(i, "name"),
                    "text", str(i, "name"), "images", i.get("images"), "score", score(i, q)));
        all.sort(Comparator.comparingInt(o -> -num(o, "score", 0)));
        Map<String, String> params = new LinkedHashMap<>(r.params);
        if (top) params.put("page[limit]", "1");
        return page(params, all, Set.of("filter[resource_type_in]"), null, 0);
    }

    /** Text search in a time window; live_or_catchup_availability_period_cont = now: live or still in catch-up. */
    Object searchEvents(Req r) {
        List<JsonObject> l = hits("program_events", r.need("query"));
        String at = r.p("filter[live_or_catchup_availability_period_cont]");
        if (at != null) {
            Instant t = instant(at) != null ? instant(at) : s.now();
            l.removeIf(e -> !watchable(e, t));
        }
        return page(r.params, l, Set.of("filter[live_or_catchup_availability_period_cont]"), null, 0);
    }

    boolean watchable(JsonObject event, Instant t) {
        if (instant(str(event, "start_at")).isAfter(t)) return false;
        if (instant(str(event, "end_at")).isAfter(t)) return true;
        JsonObject catchup = objAt(s.item("channels", str(event, "channel_id")), "catchup_availability");
        return bool(catchup, "available") && instant(str(event, "end_at")).isAfter(Store.minus(t, objAt(catchup, "period")));
    }

    // ---- commerce ------------------------------------------------------------------------------

    /** allowed = free, or covered by an active subscription of the signed-in account. */
    Object accesses(Req r, boolean extended) {
        List<JsonObject> out = new ArrayList<>();
        for (String kind : csv(r.need("filter[resource_type_in]")))
            for (String id : csv(r.need("filter[resource_id_in]"))) {
                JsonObject item = s.catalog.getOrDefault(kind, Map.of()).get(id);
                if (item == null) continue;
                JsonObject sub = s.grantingSubscription(r.account, kind, item), bought = s.grantingPurchase(r.account, kind, item);
                boolean free = s.free(kind, item);
                JsonObject a = obj("object", "access", "allowed", free || sub != null || bought != null, "resource", pick(item, "id", "object", "name"), "resource_type", kind);
                if (extended) { a.addProperty("reason", free ? "free" : sub != null ? "subscription" : bought != null ? "purchase" : null); a.add("reason_object", sub != null ? sub : bought); }
                out.add(a);
            }
        return page(r.params, out, Set.of("filter[resource_type_in]", "filter[resource_id_in]"), null, 0);
    }

    JsonObject product(String id) {
        JsonObject p = s.products.get(id);
        if (p == null) throw error(404, "not_found", "No product " + id);
        return p;
    }

    Object products(Req r) {
        List<JsonObject> l = new ArrayList<>(s.products.values());
        if (r.p("filter[resource_id_in]") != null) {
            List<String> ids = csv(r.p("filter[resource_id_in]"));
            l.removeIf(p -> s.catalog.entrySet().stream().noneMatch(k -> ids.stream().anyMatch(id -> k.getValue().containsKey(id)
                    && s.covers(p, k.getKey(), k.getValue().get(id)))));
        }
        if (r.p("catalog_promo_id") != null) {
            JsonObject promo = promoEntry(r.p("catalog_promo_id"));
            l.removeIf(p -> promo == null || !strs(promo.get("products")).contains(str(p, "id")));
        }
        return page(r.params, l, Set.of("filter[resource_id_in]"), p -> withPromo(s.productJson(r.account, p), r.p("catalog_promo_id")), 0);
    }

    /** The promo code entry whose promo has this id (the catalog's promo id) or that has this code. */
    JsonObject promoEntry(String idOrCode) {
        for (JsonObject c : s.promoCodes.values())
            if (idOrCode.equalsIgnoreCase(str(objAt(c, "promo"), "id")) || idOrCode.equalsIgnoreCase(str(c, "code"))) return c;
        return null;
    }

    /** With a catalog promo id that applies to the product, every phase of its plans offers that promo. */
    JsonObject withPromo(JsonObject product, String promoId) {
        JsonObject promo = promoId == null ? null : promoEntry(promoId);
        if (promo == null || !strs(promo.get("products")).contains(str(product, "id"))) return product;
        // productJson's copy: its eligible phase is one of these phases
        for (JsonObject plan : objs(product.get("plans")))
            for (JsonObject phase : objs(plan.get("phases"))) phase.add("promos", arr(objAt(promo, "promo")));
        return product;
    }

    /** Plans that conflict with one: the other plans of its product. */
    Object conflictPlans(Req r) {
        JsonObject plan = s.plans.get(r.need("filter[conflict_with_plan_id_eq]"));
        if (plan == null) throw error(404, "not_found", "No plan");
        List<JsonObject> l = s.plans.values().stream().filter(p -> p != plan && str(objAt(p, "product"), "id").equals(str(objAt(plan, "product"), "id")))
                .collect(Collectors.toList());
        return page(r.params, l, Set.of("filter[conflict_with_plan_id_eq]"), null, 0);
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) { List<JsonObject> c = new ArrayList<>(l); java.util.Collections.reverse(c); return c; }

    Object unsubscribe(Req r) {
        JsonObject sub = r.account.subscriptions.stream().filter(x -> r.v("id").equals(str(x, "id"))).findFirst()
                .orElseThrow(() -> error(404, "not_found", "No subscription " + r.v("id")));
        if (!bool(sub, "cancellable")) throw error(422, "not_cancellable", "Already cancelled");
        sub.add("autorenew", obj("autorenewable", false, "next_renew_date", null));
        sub.addProperty("cancellable", false);
        sub.addProperty("status", "cancelled");
        return ok();
    }

    JsonObject promo(Account a, String code, String productId) {
        JsonObject c = code == null ? null : s.promoCodes.get(code.toUpperCase());
        if (c == null || a.usedPromos.contains(code.toUpperCase()) || (productId != null && !strs(c.get("products")).contains(productId)))
            throw error(422, "invalid_code", "Promo code is not valid here");
        return c;
    }

    Object invoice(Req r) {
        JsonObject plan = s.plans.get(r.need("plan_id"));
        if (plan == null) throw error(404, "not_found", "No plan " + r.p("plan_id"));
        String productId = str(objAt(plan, "product"), "id");
        if (s.activeSubscriptionFor(r.account, productId) != null) throw error(422, "already_subscribed", "Already subscribed");
        JsonObject phase = s.eligiblePhase(r.account, plan), price = objAt(objAt(phase, "billing"), "price");
        long amount = price.get("value").getAsLong();
        if (r.p("promo_code") != null) {
            JsonObject promo = objAt(promo(r.account, r.p("promo_code"), productId), "promo");
            amount = "free_access_promo".equals(str(promo, "object")) ? 0 : amount * (100 - num(promo, "percents", 0)) / 100;
        }
        JsonObject inv = obj("id", s.nextId("inv"), "object", "invoice", "status", "new", "plan", pick(plan, "id", "name", "product"),
                "phase", phase, "amount", Store.money(amount, str(price, "currency")), "payment_method_type", r.need("payment_method_type"),
                "promo_code", r.p("promo_code"), "created_at", s.now());
        r.account.invoices.add(inv);
        return one(inv);
    }

    /** A rent (tvod) or purchase (est) of one content by one of its rent plans, at the plan's price. */
    Object rentInvoice(Req r) {
        JsonObject plan = objs(s.data.get("rent_plans")).stream().filter(p -> r.need("plan_id").equals(str(p, "id"))).findFirst()
                .orElseThrow(() -> error(404, "not_found", "No rent plan " + r.p("plan_id")));
        if (!r.need("plan_type").equals(str(plan, "type")) || !r.need("resource_id").equals(str(objAt(plan, "resource"), "id")))
            throw error(422, "invalid_api_parameter", "The plan is not of this type or content");
        List<JsonObject> phases = objs(plan.get("phases"));
        JsonObject phase = phases.get(phases.size() - 1);
        JsonObject inv = obj("id", s.nextId("inv"), "object", "invoice", "status", "new", "rent_plan", pick(plan, "id", "type", "resource"),
                "phase", phase, "amount", objAt(objAt(phase, "billing"), "price"), "payment_method_type", r.need("payment_method_type"),
                "promo_code", null, "created_at", s.now());
        r.account.invoices.add(inv);
        return one(inv);
    }

    /** The lowest price of each asked type (tvod, est) for each asked content, from its rent plans. */
    Object bestPrices(Req r) {
        Map<String, JsonObject> best = new LinkedHashMap<>();
        List<String> types = csv(r.need("filter[plan_type_in]")), ids = csv(r.need("filter[resource_id_in]"));
        for (JsonObject plan : objs(s.data.get("rent_plans"))) {
            String id = str(objAt(plan, "resource"), "id"), type = str(plan, "type");
            if (!ids.contains(id) || !types.contains(type)) continue;
            List<JsonObject> phases = objs(plan.get("phases"));
            JsonObject price = objAt(objAt(phases.get(phases.size() - 1), "billing"), "price");
            JsonObject old = best.get(id + "/" + type);
            if (old == null || objAt(old, "billing_price").get("value").getAsLong() > price.get("value").getAsLong())
                best.put(id + "/" + type, obj("object", "best_price", "plan_type", type, "resource", objAt(plan, "resource"), "billing_price", price));
        }
        return page(r.params, new ArrayList<>(best.values()), Set.of("filter[plan_type_in]", "filter[resource_type_in]", "filter[resource_id_in]"), null, 0);
    }

    /** The external provider's form for a plan: a pending payment whose form page pays it. */
    Object externalForm(Req r) {
        r.params.put("payment_method_type", "external");
        JsonObject inv = (JsonObject) ((JsonObject) invoice(r)).get("data");
        JsonObject p = obj("id", s.nextId("pay"), "object", "payment", "invoice_id", str(inv, "id"), "amount", objAt(inv, "amount"),
                "status", "pending", "form_url", null, "order_number", s.nextId("ORD"), "error_reason", null, "created_at", s.now());
        r.account.payments.add(p);
        inv.addProperty("status", "pending");
        return one(obj("url", "stub://payments/forms/" + str(p, "id"), "external_browser", false));
    }

    /**
     * existing_card and operator pay at once; new_card answers a form_url; promo_code needs a zero
     * invoice; cash stays pending (paid at a desk), its order number in the instructions' address.
     */
    Object pay(Req r) {
        String how = r.v("how");
        if (!List.of("existing_card", "new_card", "promo_code", "operator", "cash").contains(how)) throw error(404, "not_found", "No payment by " + how);
        JsonObject inv = r.account.invoices.stream().filter(i -> r.need("invoice_id").equals(str(i, "id"))).findFirst()
                .orElseThrow(() -> error(404, "not_found", "No invoice " + r.p("invoice_id")));
        if (!"new".equals(str(inv, "status"))) throw error(422, "payment_in_progress", "Invoice is " + str(inv, "status"));
        String method = null;
        if (how.equals("existing_card")) {
            method = r.need("payment_method_id");
            if (r.account.paymentMethods.stream().noneMatch(m -> r.p("payment_method_id").equals(str(m, "id")))) throw error(404, "not_found", "No card");
        }
        if (how.equals("promo_code") && (inv.get("promo_code").isJsonNull() || objAt(inv, "amount").get("value").getAsLong() != 0))
            throw error(422, "invalid_code", "This invoice is not paid by its promo code");
        JsonObject p = obj("id", s.nextId("pay"), "object", "payment", "invoice_id", str(inv, "id"), "amount", objAt(inv, "amount"),
                "status", "pending", "form_url", null, "order_number", s.nextId("ORD"), "error_reason", null, "created_at", s.now());
        r.account.payments.add(p);
        inv.addProperty("status", "pending");
        if (how.equals("new_card")) p.addProperty("form_url", "stub://payments/forms/" + str(p, "id"));
        else if (!how.equals("cash")) complete(r.account, inv, p, method);
        return one(p);
    }

    void complete(Account a, JsonObject inv, JsonObject payment, String method) {
        JsonObject promo = null;
        if (!inv.get("promo_code").isJsonNull()) {
            promo = objAt(promo(a, str(inv, "promo_code"), null), "promo");
            a.usedPromos.add(str(inv, "promo_code").toUpperCase());
        }
        JsonObject rent = objAt(inv, "rent_plan");
        if (rent != null) payment.add("purchases", arr(pick(purchase(a, rent, objAt(inv, "phase")), "id")));
        else payment.add("subscriptions", arr(pick(s.subscribe(a, str(objAt(inv, "plan"), "id"), promo, method), "id")));
        inv.addProperty("status", "paid");
        payment.addProperty("status", "success");
    }

    /** A rent lasts its phase's access period; a purchase (est) does not end. */
    JsonObject purchase(Account a, JsonObject plan, JsonObject phase) {
        JsonObject p = obj("id", s.nextId("pur"), "object", str(plan, "type") + "_purchase", "status", "active", "resource", objAt(plan, "resource"),
                "rent_plan", plan, "created_at", s.now(), "expires_at", "tvod".equals(str(plan, "type")) ? Store.plus(s.now(), objAt(phase, "access_period")) : null);
        a.purchases.add(p);
        return p;
    }

    /** A purchase as listed (expand[…_purchase]=resource,resource.series): its content, a season with its series. */
    JsonObject purchaseView(JsonObject p) {
        JsonObject out = p.deepCopy(), ref = objAt(p, "resource");
        String id = str(ref, "id"), object = str(ref, "object");
        if (object.equals("season")) {
            for (JsonObject series : s.catalog.get("series").values())
                for (JsonObject season : objs(series.get("seasons")))
                    if (id.equals(str(season, "id"))) out.add("resource", obj("id", id, "object", object, "number", num(season, "number", 1),
                            "series", pick(series, "id", "name", "object", "images")));
        } else out.add("resource", s.item(Store.OBJECT.entrySet().stream().filter(e -> e.getValue().equals(object)).findFirst().orElseThrow().getKey(), id));
        return out;
    }

    /** The "bank page" of a new-card or external payment: opening it pays (a new card is saved) and subscribes. */
    Object paymentForm(Req r) {
        for (Account a : s.accounts.values())
            for (JsonObject p : a.payments)
                if (r.v("id").equals(str(p, "id"))) {
                    JsonObject inv = a.invoices.stream().filter(i -> str(i, "id").equals(str(p, "invoice_id"))).findFirst().orElseThrow();
                    if ("pending".equals(str(p, "status")) && "external".equals(str(inv, "payment_method_type"))) complete(a, inv, p, null);
                    else if ("pending".equals(str(p, "status"))) {
                        String card = s.nextId("card");
                        String last4 = String.valueOf(4000 + a.paymentMethods.size());
                        a.paymentMethods.add(obj("id", card, "object", "card", "type", "existing_card", "name", "Visa **** " + last4, "last4", last4, "brand", "Visa",
                                "expires", "12/30", "instructions_url", null, "subscriptions", new JsonArray()));
                        complete(a, inv, p, card);
                    }
                    return html("Payment " + str(p, "id") + ": " + str(p, "status"), "payment");
                }
        throw error(404, "not_found", "No payment " + r.v("id"));
    }

    Object promoCode(Req r) {
        JsonObject c = s.promoCodes.get(r.v("code").toUpperCase());
        if (c == null) throw error(404, "invalid_code", "No such promo code");
        boolean used = r.account != null && r.account.usedPromos.contains(r.v("code").toUpperCase());
        return one(obj("available", !used, "promo", objAt(c, "promo"), "products", c.get("products")));
    }

    // ---- playback ------------------------------------------------------------------------------

    /**
     * Gate as the server keeps it: platform android, no live blackout, catch-up window, access
     * (free or subscribed), a linked device when signed in; then a URL to this server's media file.
     */
    Object stream(Req r) {
        String kind = r.v("type");
        JsonObject item = s.item(kind, r.v("id"));
        JsonObject channel = kind.equals("program_events") ? s.item("channels", str(item, "channel_id")) : null;
        JsonObject owner = channel != null ? channel : item;
        JsonObject file = objAt(owner, owner.has("live_stream") ? "live_stream" : "video_file");
        if (file == null || !strs(file.get("platforms")).contains("android")) throw error(403, "platform_not_supported", "Not for this platform");
        if (kind.equals("channels") && s.liveBlackout(str(item, "id")) != null)
            throw error(403, "blackout", str(s.liveBlackout(str(item, "id")), "message"));
        if (channel != null && !watchable(item, s.now())) throw error(403, "catchup_not_available", "Not live and not in catch-up");
        if (!s.allowed(r.account, kind, item)) {
            if (r.account == null) throw error(401, "user_authentication_required", "Sign in to watch this");
            throw error(403, "access_denied", "No subscription covers this");
        }
        if (r.account != null && bool(s.settings, "require_device_link")
                && r.account.linkedDevices.stream().noneMatch(d -> r.device.id.equals(str(objAt(d, "device"), "id"))))
            throw error(403, "device_not_linked", "Link this device first");
        String sid = s.nextId("st");
        s.streams.put(sid, obj("id", sid, "kind", kind, "resource_id", str(item, "id"), "account_id", r.account == null ? null : r.account.id,
                "profile_id", r.session == null ? null : r.session.profileId));
        String drm = r.p("drm");
        JsonObject progress = r.account == null ? null : progressMap(r).get(kind + "/" + str(item, "id"));
        return one(obj("id", sid, "object", "stream", "url", "stub://media/tone.wav?stream=" + sid, "protocol", r.p("protocol") == null ? "raw" : r.p("protocol"),
                "drm", drm == null || drm.equals("none") || !strs(file.get("drms")).contains(drm) ? null : obj("type", drm, "license_server", null),
                "heartbeat", obj("url", "stub://v1/heartbeats/" + sid, "interval", num(s.settings, "heartbeat_interval_ms", 30000)),
                "last_video_offset", progress == null ? 0 : num(progress, "position", 0),
                "ads", ads(objAt(item, "ads")),
                "resource", pick(item, "id", "object")));
    }

    /** The stream's ads: off unless the item's data has "ads"; then pre-rolls (and mid-rolls) from this server's VAST. */
    static JsonObject ads(JsonObject ads) {
        if (ads == null) return obj("enabled", false, "url_template", null, "pre_roll_count", 0, "mid_roll_count", 0, "first_mid_roll_offset", null, "nth_mid_roll_offset", null);
        return obj("enabled", true, "url_template", "stub://ads/vast.xml{?placement,platform,width,height}", "pre_roll_count", num(ads, "pre_roll_count", 1),
                "mid_roll_count", num(ads, "mid_roll_count", 0), "first_mid_roll_offset", ads.get("first_mid_roll_offset"), "nth_mid_roll_offset", ads.get("nth_mid_roll_offset"));
    }

    /** A VAST 3.0 answer for one placement (the content id): one linear ad of this server's media file. */
    Object vast(Req r) {
        String placement = r.p("placement") == null ? "none" : r.p("placement").replaceAll("[^\\w-]", "");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"ad-" + placement + "\"><InLine>"
                + "<AdSystem>Kanape stub</AdSystem><AdTitle>Advertisement before " + placement + "</AdTitle><Impression/>"
                + "<Creatives><Creative><Linear><Duration>00:00:05</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"audio/wav\" width=\"" + intParam(r.params, "width") + "\" height=\"" + intParam(r.params, "height") + "\">"
                + r.base + "/media/tone.wav</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>\n";
        return new Raw(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static int intParam(Map<String, String> params, String k) {
        try { return Integer.parseInt(params.get(k)); } catch (RuntimeException e) { return 0; }
    }

    /** Each beat is counted on its stream session; position (seconds) updates the profile's watch progress of a movie or episode. */
    Object heartbeat(Req r) {
        JsonObject st = s.streams.get(r.v("id"));
        if (st == null) throw error(404, "not_found", "No stream session");
        st.addProperty("beats", num(st, "beats", 0) + 1);
        st.addProperty("last_beat_at", s.now().toString());
        String pos = r.p("position") != null ? r.p("position") : r.p("offset") != null ? r.p("offset") : str(r.body, "position");
        Account a = str(st, "account_id") == null ? null : s.accounts.get(str(st, "account_id"));
        if (a != null && pos != null && List.of("movies", "episodes").contains(str(st, "kind")))
            s.progress(a, str(st, "profile_id"), str(st, "kind") + "/" + str(st, "resource_id"), (int) Double.parseDouble(pos), s.now());
        return ok();
    }

    /** The media file, with single byte ranges as players ask for them. */
    Object media(Req r) throws IOException {
        if (!r.v("file").matches("[\\w-]+\\.wav")) throw error(404, "not_found", "No media " + r.v("file"));
        byte[] all;
        try (InputStream in = StubServer.resource("media/" + r.v("file"))) { all = in.readAllBytes(); }
        catch (IOException e) { throw error(404, "not_found", "No media " + r.v("file")); }
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(r.headers.getFirst("Range")));
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            Raw raw = new Raw(200, "audio/wav", all);
            raw.headers.put("Accept-Ranges", "bytes");
            return raw;
        }
        int from = m.group(1).isEmpty() ? all.length - Integer.parseInt(m.group(2)) : Integer.parseInt(m.group(1));
        int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
        if (from < 0 || from > to) { Raw raw = new Raw(416, "audio/wav", new byte[0]); raw.headers.put("Content-Range", "bytes */" + all.length); return raw; }
        Raw raw = new Raw(206, "audio/wav", java.util.Arrays.copyOfRange(all, from, to + 1));
        raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        return raw;
    }

    /** A solid PNG of the asked size, its colour from the image name: name_WxH[c].png. */
    static Object png(String file) throws IOException {
        Matcher m = Pattern.compile("([a-z0-9-]+)_(\\d{1,4})x(\\d{1,4})c?\\.png").matcher(file);
        if (!m.matches()) throw error(404, "not_found", "No image " + file);
        int w = Math.max(1, Math.min(2560, Integer.parseInt(m.group(2)))), h = Math.max(1, Math.min(2560, Integer.parseInt(m.group(3))));
        int rgb = m.group(1).hashCode() & 0x7f7f7f | 0x202020;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int i = 0; i < w; i++) { row[1 + 3 * i] = (byte) (rgb >> 16); row[2 + 3 * i] = (byte) (rgb >> 8); row[3 + 3 * i] = (byte) rgb; }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Raw(200, "image/png", out.toByteArray());
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static Object html(String text, String title) {
        if (text == null) throw error(404, "not_found", "No page " + title);
        String esc = text.replace("&", "&amp;").replace("<", "&lt;");
        return new Raw(200, "text/html; charset=utf-8", ("<!doctype html><title>" + title + "</title><p>" + esc + "</p>").getBytes(StandardCharsets.UTF_8));
    }
}
