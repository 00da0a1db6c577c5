// Stand-in for the app's own API server (which cannot be had): its state, kept in memory and seeded
// from seed.json beside this file, and the JSON shapes of its answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The server's state. Non-forum times are seconds, forum times milliseconds (as the app reads them);
 * the seed gives every time as an offset in seconds from the server's start.
 * Public methods are the plain accessors the tests read and change the state through.
 */
public class Store {

    static final String[] ITEM_KEYS = {"id", "pt_name", "pt_pic", "pt_size", "pt_apk_url", "pt_apk_appleurl",
            "pt_apk_googleurl", "pt_pack", "pt_copy", "pt_des", "pt_intro", "pt_down_num", "pt_time", "pt_pics2", "pt_future"};
    static final String[] DETAIL_KEYS = {"pt_company", "pt_score", "pt_language", "pt_advice", "pt_video"};

    final JsonObject version;
    final JsonArray splash, banners, ads, hotWords, categories, charts;
    final Map<String, String> tagNames = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>(), games = new LinkedHashMap<>(), topics = new LinkedHashMap<>(),
            tools = new LinkedHashMap<>(), plates = new LinkedHashMap<>();
    final List<JsonObject> gameComments = new ArrayList<>(), topicComments = new ArrayList<>(), messages = new ArrayList<>(),
            themes = new ArrayList<>(), replies = new ArrayList<>(), recommends = new ArrayList<>(), bugReports = new ArrayList<>();
    /** "a:b" pairs: follows (fan:user), favourites and appointments (uid:appid), in the order they were made */
    final Set<String> follows = new LinkedHashSet<>(), favourites = new LinkedHashSet<>(), appointments = new LinkedHashSet<>();
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 100000;

    Store(JsonObject seed) {
        long now = now();
        for (String k : new String[]{"game_comments", "topic_comments", "topics", "messages", "recommends", "games"})
            for (JsonElement e : seed.getAsJsonArray(k)) fixTime(e.getAsJsonObject(), now, 1);
        for (String k : new String[]{"forum_themes", "forum_replies"})
            for (JsonElement e : seed.getAsJsonArray(k)) fixTime(e.getAsJsonObject(), now, 1000);
        version = seed.getAsJsonObject("version");
        splash = seed.getAsJsonArray("splash");
        banners = seed.getAsJsonArray("banners");
        ads = seed.getAsJsonArray("ads");
        hotWords = seed.getAsJsonArray("hot_words");
        categories = seed.getAsJsonArray("categories");
        charts = seed.getAsJsonArray("charts");
        for (JsonObject t : objects(seed.getAsJsonArray("tags"))) tagNames.put(s(t, "id"), s(t, "name"));
        byId(users, seed, "users");
        byId(games, seed, "games");
        byId(topics, seed, "topics");
        byId(tools, seed, "tools");
        byId(plates, seed, "plates");
        gameComments.addAll(objects(seed.getAsJsonArray("game_comments")));
        topicComments.addAll(objects(seed.getAsJsonArray("topic_comments")));
        messages.addAll(objects(seed.getAsJsonArray("messages")));
        themes.addAll(objects(seed.getAsJsonArray("forum_themes")));
        replies.addAll(objects(seed.getAsJsonArray("forum_replies")));
        recommends.addAll(objects(seed.getAsJsonArray("recommends")));
        pairs(follows, seed, "follows");
        pairs(favourites, seed, "favourites");
        pairs(appointments, seed, "appointments");
        for (JsonObject r : replies) r.addProperty("updated", s(r, "created"));
    }

    /** Reads seed.json from the class path (test resources), else from stubs/server/. */
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    private static void fixTime(JsonObject o, long now, int unit) {
        for (String k : new String[]{"created", "pt_time"})
            if (o.has(k)) o.addProperty(k, String.valueOf((now + o.get(k).getAsLong()) * unit));
    }

    private static void byId(Map<String, JsonObject> map, JsonObject seed, String key) {
        for (JsonObject o : objects(seed.getAsJsonArray(key))) map.put(s(o, "id"), o);
    }

    private static void pairs(Set<String> set, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key))
            set.add(e.getAsJsonArray().get(0).getAsString() + ":" + e.getAsJsonArray().get(1).getAsString());
    }

    // ---- small JSON and list helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            if (x instanceof JsonElement) a.add((JsonElement) x);
            else a.add(String.valueOf(x));
        }
        return a;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    /** Page {@code page} (from 1) of {@code size} items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> where(Collection<T> all, Predicate<T> p) {
        return all.stream().filter(p).collect(Collectors.toList());
    }

    /** Sorted newest first by a numeric text key. */
    static List<JsonObject> newest(List<JsonObject> l, String key) {
        l.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, key))).reversed());
        return l;
    }

    static boolean has(Set<String> rel, String a, String b) {
        return rel.contains(a + ":" + b);
    }

    /** The b's related to a, latest first. */
    static List<String> right(Set<String> rel, String a) {
        List<String> l = new ArrayList<>();
        for (String k : rel) if (k.startsWith(a + ":")) l.add(0, k.substring(a.length() + 1));
        return l;
    }

    /** The a's related to b, latest first. */
    static List<String> left(Set<String> rel, String b) {
        List<String> l = new ArrayList<>();
        for (String k : rel) if (k.endsWith(":" + b)) l.add(0, k.substring(0, k.length() - b.length() - 1));
        return l;
    }

    static String id(JsonObject me) {
        return me == null ? "" : s(me, "id");
    }

    // ---- users ----

    JsonObject byToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** Likes received on the user's game and topic comments (only those since {@code since}, in seconds). */
    int likes(String uid, long since) {
        int n = 0;
        for (List<JsonObject> l : List.of(gameComments, topicComments))
            for (JsonObject c : l)
                if (s(c, "uid").equals(uid) && Long.parseLong(s(c, "created")) >= since) n += c.getAsJsonArray("likers").size();
        return n;
    }

    /** A user as lists and nested objects show one; is_follow: does the viewer follow this user. */
    JsonObject userJson(JsonObject u, JsonObject viewer) {
        if (u == null) return new JsonObject();
        return obj("id", s(u, "id"), "role", s(u, "role"), "nickname", s(u, "nickname"), "header", s(u, "header"),
                "level", s(u, "level"), "text", s(u, "text"), "goods", String.valueOf(likes(s(u, "id"), 0)),
                "is_follow", has(follows, id(viewer), s(u, "id")) ? "1" : "0", "roleinfo", u.get("roleinfo"));
    }

    /** The own record given at login. */
    JsonObject account(JsonObject u) {
        JsonObject o = userJson(u, null);
        for (String k : new String[]{"machine_id", "phone", "email"}) o.addProperty(k, s(u, k));
        return o;
    }

    // ---- games ----

    /** A game as the app reads it in its lists, with the viewer's appointment flag. */
    JsonObject item(JsonObject g, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String k : ITEM_KEYS) o.add(k, g.get(k));
        JsonArray tags = new JsonArray();
        for (String t : strings(g.getAsJsonArray("tag_ids"))) tags.add(obj("id", t, "name", tagNames.get(t)));
        o.add("pt_tags", tags);
        String id = s(g, "id");
        o.addProperty("collect_count", String.valueOf(left(favourites, id).size()));
        o.addProperty("comment_count", String.valueOf(where(gameComments, c -> s(c, "appid").equals(id)).size()));
        o.addProperty("order_status", has(appointments, id(me), id) ? "1" : "0");
        o.addProperty("is_ad", "0");
        return o;
    }

    List<JsonObject> items(List<JsonObject> games, JsonObject me) {
        return games.stream().map(g -> item(g, me)).collect(Collectors.toCollection(ArrayList::new));
    }

    List<JsonObject> gamesById(List<String> ids) {
        return ids.stream().map(games::get).filter(g -> g != null).collect(Collectors.toList());
    }

    static boolean in(JsonObject o, String arrayKey, String value) {
        return strings(o.getAsJsonArray(arrayKey)).contains(value);
    }

    static List<JsonObject> byDownloads(List<JsonObject> l) {
        l.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(s(g, "pt_down_num"))).reversed());
        return l;
    }

    // ---- comments (game comments and special-topic comments share one shape) ----

    JsonObject commentJson(JsonObject c, JsonObject me) {
        JsonObject o = obj("id", s(c, "id"), "uid", s(c, "uid"), "puid", s(c, "puid"), "content", s(c, "content"),
                "created", s(c, "created"), "good", String.valueOf(c.getAsJsonArray("likers").size()),
                "is_good", in(c, "likers", id(me)) ? "1" : "0", "is_follow", has(follows, id(me), s(c, "uid")) ? "1" : "0",
                "user", userJson(users.get(s(c, "uid")), me), "puser", userJson(users.get(s(c, "puid")), me));
        if (c.has("theme_id")) {
            o.addProperty("theme_id", s(c, "theme_id"));
        } else {
            JsonObject g = games.get(s(c, "appid"));
            o.addProperty("appid", s(c, "appid"));
            o.addProperty("pt_name", s(g, "pt_name"));
            o.addProperty("pt_pic", s(g, "pt_pic"));
        }
        return o;
    }

    static JsonObject findId(List<JsonObject> l, String id) {
        for (JsonObject o : l) if (s(o, "id").equals(id)) return o;
        return null;
    }

    // ---- special topics ----

    static JsonObject topicItem(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("games");
        return o;
    }

    JsonObject subject(JsonObject t, JsonObject me) {
        JsonObject o = topicItem(t);
        o.add("list", arr(items(gamesById(strings(t.getAsJsonArray("games"))), me)));
        o.add("user", userJson(users.get(s(t, "uid")), me));
        return o;
    }

    // ---- messages ----

    void notify(String uid, String title, String content) {
        messages.add(obj("id", nextId(), "uid", uid, "type", "3", "title", title, "content", content,
                "created", String.valueOf(now()), "is_see", "0"));
    }

    // ---- forum ----

    JsonObject plateJson(JsonObject p) {
        return obj("id", s(p, "id"), "name", s(p, "name"), "icon", s(p, "icon"), "collect", s(p, "collect"),
                "talks", String.valueOf(where(themes, t -> s(t, "plate_id").equals(s(p, "id"))).size()));
    }

    static String good(JsonObject target) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : target.getAsJsonObject("votes").entrySet()) if (e.getValue().getAsInt() == 1) n++;
        return String.valueOf(n);
    }

    /** The viewer's vote: 1 liked, 0 against, -1 none. */
    static int voteOf(JsonObject target, JsonObject me) {
        JsonElement v = target.getAsJsonObject("votes").get(id(me));
        return v == null ? -1 : v.getAsInt() == 1 ? 1 : 0;
    }

    JsonObject forumUser(String uid) {
        JsonObject u = users.get(uid);
        return obj("id", uid, "nickname", s(u, "nickname"), "header", s(u, "header"));
    }

    JsonObject themeJson(JsonObject t, JsonObject me) {
        return obj("id", s(t, "id"), "plate_id", s(t, "plate_id"), "title", s(t, "title"), "content", s(t, "content"),
                "created", s(t, "created"), "essence", s(t, "essence"), "top", s(t, "top"), "good", good(t),
                "comment_status", voteOf(t, me), "user", forumUser(s(t, "uid")));
    }

    JsonObject replyJson(JsonObject r, JsonObject me) {
        JsonObject o = obj("id", s(r, "id"), "theme_id", s(r, "theme_id"), "index", s(r, "index"), "content", s(r, "content"),
                "created", s(r, "created"), "updated", s(r, "updated"), "good", good(r), "comment_status", voteOf(r, me),
                "user", forumUser(s(r, "uid")));
        if (s(r, "parent").equals("0")) {
            JsonArray child = new JsonArray();
            for (JsonObject c : where(replies, c -> s(c, "parent").equals(s(r, "id")))) child.add(replyJson(c, me));
            o.add("child", child);
        }
        return o;
    }

    /** The floors of a forum post, in ascending order ("desc" reverses). */
    List<JsonObject> floors(String themeId, String order) {
        List<JsonObject> l = where(replies, r -> s(r, "theme_id").equals(themeId) && s(r, "parent").equals("0"));
        if (order.equals("desc")) Collections.reverse(l);
        return l;
    }

    /** Latest activity of a forum post: its own time or its newest reply's. */
    long active(JsonObject t) {
        long last = Long.parseLong(s(t, "created"));
        for (JsonObject r : replies) if (s(r, "theme_id").equals(s(t, "id"))) last = Math.max(last, Long.parseLong(s(r, "created")));
        return last;
    }

    // ---- accessors for tests ----

    /** A user by id, phone or e-mail, or null. */
    public synchronized JsonObject user(String key) {
        for (JsonObject u : users.values())
            if (!key.isEmpty() && (key.equals(s(u, "id")) || key.equals(s(u, "phone")) || key.equals(s(u, "email")))) return u;
        return null;
    }

    /** The user a token was given to (the session the server knows), or null. */
    public synchronized JsonObject userByToken(String token) {
        return token == null ? null : byToken(token);
    }

    /** Logs the user in: a new token for the user with this id. */
    public synchronized String tokenFor(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** The last verification code sent to an account (phone or e-mail), or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    public synchronized JsonObject game(String id) {
        return games.get(id);
    }

    public synchronized List<JsonObject> gameComments(String appid) {
        return where(gameComments, c -> s(c, "appid").equals(appid));
    }

    public synchronized List<JsonObject> topicComments(String topicId) {
        return where(topicComments, c -> s(c, "theme_id").equals(topicId));
    }

    public synchronized List<JsonObject> topicsBy(String uid) {
        return where(topics.values(), t -> s(t, "uid").equals(uid));
    }

    public synchronized boolean isFavourite(String uid, String appid) {
        return has(favourites, uid, appid);
    }

    public synchronized boolean isAppointed(String uid, String appid) {
        return has(appointments, uid, appid);
    }

    public synchronized boolean isFollowing(String fan, String uid) {
        return has(follows, fan, uid);
    }

    /** How many follow the user (fans), and how many the user follows. */
    public synchronized int[] followCounts(String uid) {
        return new int[]{left(follows, uid).size(), right(follows, uid).size()};
    }

    public synchronized List<JsonObject> messages(String uid) {
        return where(messages, m -> s(m, "uid").equals(uid));
    }

    public synchronized List<JsonObject> recommends(String uid) {
        return where(recommends, r -> s(r, "uid").equals(uid));
    }

    public synchronized List<JsonObject> bugReports() {
        return new ArrayList<>(bugReports);
    }

    public synchronized List<JsonObject> forumThemes(String plateId) {
        return where(themes, t -> s(t, "plate_id").equals(plateId));
    }

    /** Floors and child replies of a forum post. */
    public synchronized List<JsonObject> forumReplies(String themeId) {
        return where(replies, r -> s(r, "theme_id").equals(themeId));
    }

    /** The current app version record (number, content, is_update, url, size); tests may change it. */
    public synchronized JsonObject version() {
        return version;
    }
}
