// Stand-in for the app's REST backend: a loopback HTTP server (JDK httpserver + Gson) keeping the
// wire contract of shared/analysis/api.md. This file: start/stop, command line, request parsing,
// routing, the Device-Token / Access-Token checks, and writing answers.
package com.peldavik.kanape.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.peldavik.kanape.stubserver.Json.*;

/**
 * In-process use: {@code StubServer s = new StubServer(0, null); int port = s.start(); ... s.stop();}
 * (null data = the bundled stub-data.json). Base URL for the app: {@link #baseUrl()}.
 */
public final class StubServer {
    enum Auth { NONE, DEVICE, USER }

    interface Handler { Object handle(Req r) throws IOException; }

    static final class Route {
        final String method; final Pattern pattern; final List<String> names = new ArrayList<>(); final Auth auth; final Handler handler;
        Route(String method, String template, Auth auth, Handler handler) {
            this.method = method; this.auth = auth; this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            while (m.find()) { re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+?)"); names.add(m.group(1)); last = m.end(); }
            pattern = Pattern.compile(re.append(Pattern.quote(template.substring(last))).toString());
        }
    }

    /** Binary or text answers that are not JSON (media, images, HTML pages). */
    static final class Raw {
        final int status; final String type; final byte[] bytes; final Map<String, String> headers = new LinkedHashMap<>();
        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    /** One request: query and form parameters merged, path variables, JSON body, auth context. */
    static final class Req {
        String method, path, base;
        Headers headers;
        final Map<String, String> params = new LinkedHashMap<>(), vars = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Store.Device device;
        Store.Session session;
        Store.Account account;

        String p(String k) { String v = params.get(k); return v == null || v.isEmpty() ? null : v; }
        String need(String k) {
            String v = p(k);
            if (v == null) throw error(422, "invalid_api_parameter", "Missing parameter " + k);
            return v;
        }
        String v(String k) { return vars.get(k); }
        String profileId() { return session.profileId; }
    }

    private final Store store;
    private final int requestedPort;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean log;

    /** @param port 0 for a free port; @param dataFile null for the bundled stub-data.json */
    public StubServer(int port, Path dataFile) throws IOException {
        this.requestedPort = port;
        try (Reader in = dataFile != null ? Files.newBufferedReader(dataFile)
                : new InputStreamReader(resource("stub-data.json"), StandardCharsets.UTF_8)) {
            this.store = new Store(new JsonParser().parse(in).getAsJsonObject());
        }
        new Routes(store, this).register();
    }

    static InputStream resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) throw new IOException("missing resource " + name);
        return in;
    }

    /** Binds 127.0.0.1 (the loopback address) and returns the bound port. */
    public synchronized int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return port();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int port() { return http.getAddress().getPort(); }

    /** With trailing slash, as the app's ServerUrl wants it. */
    public String baseUrl() { return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port() + "/"; }

    /** The last code "texted" to a username (sign-up confirmation, password reset, new password). */
    public String lastSmsCode(String username) { synchronized (store) { return store.sms.get(Store.clean(username)); } }

    /** How many heartbeats the app sent for streams of one item (kind as in the stream path, e.g. "movies"). */
    public int heartbeats(String kind, String id) {
        synchronized (store) {
            return store.streams.values().stream().filter(st -> kind.equals(Json.str(st, "kind")) && id.equals(Json.str(st, "resource_id")))
                    .mapToInt(st -> Json.num(st, "beats", 0)).sum();
        }
    }

    /** false makes /v1/country_availability.json answer available:false (the app's geo-block page). */
    public void setCountryAvailable(boolean available) { synchronized (store) { store.countryAvailable = available; } }

    /** Lifetime of access tokens issued from now on, in seconds (0 = already expired). */
    public void setAccessTokenTtl(int seconds) { synchronized (store) { store.accessTtl = seconds; } }

    public void setLogging(boolean on) { log = on; }

    void route(String method, String template, Auth auth, Handler h) { routes.add(new Route(method, template, auth, h)); }

    // ---- one exchange ------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        int status;
        try {
            Req r = parse(ex);
            Object answer;
            try {
                synchronized (store) { answer = dispatch(r); }
            } catch (Reply reply) {
                answer = reply;
            }
            status = write(ex, r, answer);
            if (log) System.out.println(r.method + " " + ex.getRequestURI() + " -> " + status);
        } catch (Throwable t) {
            t.printStackTrace();
            byte[] b = GSON.toJson(error(500, "internal_error", String.valueOf(t)).body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        r.base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + port());
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                try { r.body = new JsonParser().parse(text).getAsJsonObject(); }
                catch (RuntimeException e) { r.body = null; }
            }
        } else {
            form(text, r.params);
        }
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private Object dispatch(Req r) throws IOException {
        if (r.body == null) throw error(400, "invalid_api_parameter", "Body is not a JSON object");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method) && !(route.method.equals("ANY"))) continue;
            for (int i = 0; i < route.names.size(); i++) r.vars.put(route.names.get(i), decode(m.group(i + 1)));
            authenticate(r, route.auth);
            return route.handler.handle(r);
        }
        throw pathKnown ? error(405, "method_not_allowed", r.method + " not allowed on " + r.path)
                : error(404, "not_found", "No route " + r.method + " " + r.path);
    }

    /** 401 codes as TokenAuthenticator reads them (errors[].code and top-level error). */
    private void authenticate(Req r, Auth auth) {
        if (auth == Auth.NONE) return;
        String dt = r.headers.getFirst("Device-Token");
        if (dt == null || dt.isEmpty()) throw error(401, "device_authentication_required", "Device-Token header required");
        r.device = store.devices.get(dt);
        if (r.device == null) throw error(401, "invalid_device_token", "Unknown device token");
        String at = r.headers.getFirst("Access-Token");
        if (at != null && !at.isEmpty()) {
            Store.Session s = store.sessions.get(at);
            if (s == null || s.revoked || !s.expiresAt.isAfter(store.now())) throw error(401, "invalid_access_token", "Access token is invalid or expired");
            r.session = s;
            r.account = store.accounts.get(s.accountId);
        }
        if (auth == Auth.USER && r.session == null) throw error(401, "user_authentication_required", "Sign in required");
    }

    private int write(HttpExchange ex, Req r, Object answer) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Cache-Control", "no-store");
        int status;
        byte[] bytes;
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            status = raw.status;
            bytes = raw.bytes;
            h.set("Content-Type", raw.type);
            raw.headers.forEach(h::set);
        } else {
            JsonElement body = answer instanceof Reply ? ((Reply) answer).body : (JsonElement) answer;
            status = answer instanceof Reply ? ((Reply) answer).status : 200;
            bytes = GSON.toJson(body).replace("stub://", r.base + "/").getBytes(StandardCharsets.UTF_8);
            h.set("Content-Type", "application/json; charset=utf-8");
        }
        boolean head = r.method.equals("HEAD");
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        return status;
    }

    // ---- command line --------------------------------------------------------------------------

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path data = null;
        Boolean available = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--data": data = Paths.get(args[++i]); break;
                case "--geo-blocked": available = false; break;
                default:
                    System.err.println("usage: java -jar stub-server.jar [--port N (0 = free)] [--data stub-data.json] [--geo-blocked]");
                    System.exit(2);
            }
        }
        StubServer s = new StubServer(port, data);
        if (available != null) s.setCountryAvailable(available);
        s.setLogging(true);
        s.start();
        System.out.println("stub server listening on " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
