// Stand-in for the app's REST backend: JSON helpers, the wire envelopes, and the generic
// filter[field_op] / sort / page[offset|limit] rules of the list endpoints (api.md 1.1, 2.4).
package com.peldavik.kanape.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Json {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int DEFAULT_LIMIT = 20, MAX_LIMIT = 500;

    private Json() {}

    /** An answer with a status and a JSON body; thrown for errors, returned for success. */
    static final class Reply extends RuntimeException {
        final int status;
        final JsonElement body;
        Reply(int status, JsonElement body) { super(null, null, false, false); this.status = status; this.body = body; }
        String code() { return body.isJsonObject() ? str(body.getAsJsonObject(), "error") : null; }
    }

    /** The error envelope BaseServerResponse reads: top-level error plus errors[].code. */
    static Reply error(int status, String code, String description) {
        return new Reply(status, obj("error", code, "error_description", description,
                "errors", arr(obj("code", code, "title", description))));
    }

    static JsonObject one(JsonElement data) { return obj("data", data == null ? JsonNull.INSTANCE : data, "meta", obj()); }

    static JsonObject ok() { return obj("meta", obj("status", 200)); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) { return arrOf(Arrays.asList(items)); }

    static JsonArray arrOf(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Instant) return new JsonPrimitive(time((Instant) v));
        if (v instanceof Collection) return arrOf((Collection<?>) v);
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }

    static String time(Instant t) { return t.truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static JsonObject objAt(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> objs(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) if (i.isJsonObject()) out.add(i.getAsJsonObject());
        return out;
    }

    static List<String> strs(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) if (!i.isJsonNull()) out.add(i.getAsString());
        return out;
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** A copy with the given keys only (ids and names of nested short objects). */
    static JsonObject pick(JsonObject o, String... keys) {
        if (o == null) return null;
        JsonObject p = new JsonObject();
        for (String k : keys) if (o.has(k)) p.add(k, o.get(k));
        return p;
    }

    // ---- lists: filters, sort, paging ------------------------------------------------------

    static final List<String> OPS = List.of("not_in", "in", "eq", "gteq", "lteq", "gt", "lt", "cont", "include", "true");

    /**
     * The list envelope: filters (all filter[...] params not in {@code handled}), sort, then
     * page[offset]/page[limit] (default {@code defaultLimit}, 0 = DEFAULT_LIMIT), with
     * meta.pagination {offset, count, total}; {@code view} (may be null) shapes each item sent.
     */
    static JsonObject page(Map<String, String> params, List<JsonObject> items, Set<String> handled,
                           Function<JsonObject, JsonObject> view, int defaultLimit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : items) if (matches(item, params, handled)) rows.add(item);
        sort(rows, params.get("sort"));
        int offset = Math.max(0, parseInt(params.get("page[offset]"), 0));
        int limit = Math.min(MAX_LIMIT, Math.max(0, parseInt(params.get("page[limit]"), defaultLimit > 0 ? defaultLimit : DEFAULT_LIMIT)));
        List<JsonObject> slice = offset >= rows.size() ? List.of() : rows.subList(offset, Math.min(rows.size(), offset + limit));
        JsonArray data = new JsonArray();
        for (JsonObject o : slice) data.add(view == null ? o : view.apply(o));
        return obj("data", data, "meta", obj("pagination", obj("offset", offset, "count", slice.size(), "total", rows.size())));
    }

    static int parseInt(String s, int def) {
        try { return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { throw error(422, "invalid_api_parameter", "not a number: " + s); }
    }

    static boolean matches(JsonObject item, Map<String, String> params, Set<String> handled) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            String key = p.getKey();
            if (!key.startsWith("filter[") || !key.endsWith("]") || handled.contains(key)) continue;
            String spec = key.substring(7, key.length() - 1);
            String op = OPS.stream().filter(o -> spec.endsWith("_" + o)).findFirst()
                    .orElseThrow(() -> error(422, "invalid_api_parameter", "unknown filter " + key));
            List<String> values = resolve(item, spec.substring(0, spec.length() - op.length() - 1));
            if (!test(values, op, p.getValue())) return false;
        }
        return true;
    }

    /**
     * The values at an underscore path: "genres_id" reads genres[].id, "language_iso2" reads
     * language.iso2, "products_id" reads a list of plain ids, "type" falls back to "object".
     */
    static List<String> resolve(JsonElement e, String path) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) { for (JsonElement i : e.getAsJsonArray()) out.addAll(resolve(i, path)); return out; }
        if (e.isJsonPrimitive()) { if (path.isEmpty() || path.equals("id") || path.equals("iso2")) out.add(e.getAsString()); return out; }
        JsonObject o = e.getAsJsonObject();
        if (path.isEmpty()) { if (o.has("id")) out.add(str(o, "id")); return out; }
        for (int cut = path.length(); cut > 0; cut = path.lastIndexOf('_', cut - 1)) {
            String head = path.substring(0, cut), rest = cut == path.length() ? "" : path.substring(cut + 1);
            if (o.has(head)) return resolve(o.get(head), rest);
            if (cut == path.length() && head.equals("type") && o.has("object")) return resolve(o.get("object"), "");
        }
        if (path.startsWith("catchup_available")) return resolve(objAt(o, "catchup_availability"), "available");
        return out;
    }

    static boolean test(List<String> values, String op, String arg) {
        List<String> args = csv(arg);
        switch (op) {
            case "in": case "include": return values.stream().anyMatch(args::contains);
            case "not_in": return values.stream().noneMatch(args::contains);
            case "eq": return values.contains(arg);
            case "true": return values.contains(String.valueOf(!"false".equals(arg)));
            case "cont": return values.stream().anyMatch(v -> v.toLowerCase().contains(arg.toLowerCase()));
            default:
                for (String v : values) {
                    int c = compare(v, arg);
                    if (op.equals("gt") ? c > 0 : op.equals("lt") ? c < 0 : op.equals("gteq") ? c >= 0 : c <= 0) return true;
                }
                return false;
        }
    }

    /** Numbers as numbers, date-times as instants, anything else as text. */
    static int compare(String a, String b) {
        try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (NumberFormatException ignored) { }
        Instant ia = instant(a), ib = instant(b);
        return ia != null && ib != null ? ia.compareTo(ib) : a.compareTo(b);
    }

    static Instant instant(String s) {
        if (s == null) return null;
        try { return OffsetDateTime.parse(s).toInstant(); } catch (RuntimeException e) { /* fall through */ }
        try { return Instant.parse(s); } catch (RuntimeException e) { return null; }
    }

    /** sort=a,-b; "relevance" keeps the data (or score) order. */
    static void sort(List<JsonObject> rows, String sort) {
        Comparator<JsonObject> cmp = null;
        for (String f : csv(sort)) {
            boolean desc = f.startsWith("-");
            String field = desc ? f.substring(1) : f;
            if (field.equals("relevance")) continue;
            Comparator<JsonObject> c = (x, y) -> {
                String a = str(x, field), b = str(y, field);
                return a == null ? (b == null ? 0 : 1) : b == null ? -1 : compare(a, b);
            };
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) rows.sort(cmp);
    }
}
