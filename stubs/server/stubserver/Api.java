// Stand-in for the app's own API server (which cannot be had): one handler per DataHub method, named as
// the method (which is also the request path), each computing its answer from the Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubserver.Store.*;

/**
 * The API handlers. Each takes the request and returns the {@code data} of a success answer, or throws
 * {@link Fail} with the reason the app shows. Parameter names are those DataHub sends.
 */
public class Api {

    /** A request: its form fields, its uploaded files (in order) and the user its token names (or null). */
    public static class Req {
        final Map<String, String> params;
        final List<String> fileNames;
        final List<byte[]> files;
        final JsonObject user;

        Req(Map<String, String> params, List<String> fileNames, List<byte[]> files, JsonObject user) {
            this.params = params;
            this.fileNames = fileNames;
            this.files = files;
            this.user = user;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonObject me() {
            if (user == null) throw new Fail("请先登录");
            return user;
        }
    }

    /** A refusal; the app gets {"status":0,"msg":message}. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    static final int PAGE = 10;
    private final Store st;
    private final Random random = new Random();

    Api(Store st) {
        this.st = st;
    }

    // ---- helpers ----

    private static <T> JsonArray map(List<T> l, Function<T, JsonElement> f) {
        return arr(l.stream().map(f).collect(Collectors.toList()));
    }

    /** The page the request names (parameter page, from 1), 10 items. */
    private static <T> List<T> paged(List<T> l, Req r) {
        return page(l, r.i("page", 1), PAGE);
    }

    private JsonArray pagedItems(List<JsonObject> games, Req r) {
        return arr(paged(st.items(games, r.user), r));
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static <T> T found(T o, String what) {
        if (o == null) throw new Fail(what + "不存在");
        return o;
    }

    private JsonObject game(String id) {
        return found(st.games.get(id), "游戏");
    }

    private JsonObject theme(String id) {
        return found(findId(st.themes, id), "帖子");
    }

    private static String name(JsonObject u) {
        return s(u, "nickname").isEmpty() ? "游客" + s(u, "id") : s(u, "nickname");
    }

    private JsonObject byAccount(String account) {
        for (JsonObject u : st.users.values())
            if (!account.isEmpty() && (account.equals(s(u, "phone")) || account.equals(s(u, "email")))) return u;
        return null;
    }

    private void checkCode(String account, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(account))) throw new Fail("验证码错误");
        st.codes.remove(account);
    }

    /** Keeps an uploaded file; its URL path. */
    private String save(Req r, int i) {
        String n = r.fileNames.get(i);
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.')).toLowerCase() : "";
        String url = "/up/" + st.nextId() + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".png");
        st.uploads.put(url, r.files.get(i));
        return url;
    }

    /** The games of a list of the discovery page, in that list's order. */
    private List<JsonObject> list(String category) {
        List<JsonObject> l = where(st.games.values(), g -> in(g, "lists", category));
        if (category.equals("new")) newest(l, "pt_time");
        if (category.equals("newhot") || category.equals("todayhot")) byDownloads(l);
        if (category.equals("future")) l.sort(Comparator.comparingLong(g -> Long.parseLong(s(g, "pt_time"))));
        return l;
    }

    private List<JsonObject> ranked(long since) {
        List<JsonObject> l = where(st.users.values(), u -> !s(u, "role").equals("guest"));
        l.sort(Comparator.comparingInt((JsonObject u) -> -st.likes(s(u, "id"), since)).thenComparingInt(u -> Integer.parseInt(s(u, "id"))));
        return l;
    }

    private JsonArray users(List<String> ids, JsonObject viewer) {
        return map(where(ids, st.users::containsKey), id -> st.userJson(st.users.get(id), viewer));
    }

    private JsonObject comment(List<JsonObject> list, String key, String target, Req r) {
        JsonObject me = r.me();
        if (r.p("content").trim().isEmpty()) throw new Fail("评论内容不能为空");
        String puid = r.p("puid").isEmpty() ? "0" : r.p("puid");
        JsonObject c = obj("id", st.nextId(), key, target, "uid", id(me), "puid", puid, "content", r.p("content"),
                "created", String.valueOf(now()), "likers", new JsonArray(), "reports", new JsonArray());
        list.add(c);
        if (!puid.equals("0") && !puid.equals(id(me)) && st.users.containsKey(puid))
            st.notify(puid, "新的回复", name(me) + " 回复了你的评论");
        return st.commentJson(c, me);
    }

    private JsonObject like(List<JsonObject> list, Req r) {
        JsonObject me = r.me();
        JsonObject c = found(findId(list, r.p("comment_id")), "评论");
        if (in(c, "likers", id(me))) throw new Fail("已经赞过了");
        c.getAsJsonArray("likers").add(id(me));
        return st.commentJson(c, me);
    }

    private JsonObject report(List<JsonObject> list, Req r) {
        found(findId(list, r.p("comment_id")), "评论").getAsJsonArray("reports").add(id(r.user));
        return ok();
    }

    private JsonObject comments(List<JsonObject> l, Req r) {
        newest(l, "created");
        return obj("all_count", String.valueOf(l.size()), "list", map(paged(l, r), c -> st.commentJson(c, r.user)));
    }

    /** Like (type 1) or against (2); the same vote again takes it back. */
    private JsonObject vote(JsonObject target, Req r) {
        String uid = id(r.me());
        int type = r.i("type", 1) == 1 ? 1 : 2;
        JsonObject votes = target.getAsJsonObject("votes");
        if (votes.has(uid) && votes.get(uid).getAsInt() == type) votes.remove(uid);
        else votes.addProperty(uid, type);
        return obj("good", good(target), "comment_status", voteOf(target, r.user));
    }

    private List<JsonObject> recommendedGames(String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject rec : newest(st.recommends(uid), "created"))
            if (st.games.containsKey(s(rec, "appid")) && !ids.contains(s(rec, "appid"))) ids.add(s(rec, "appid"));
        return st.gamesById(ids);
    }

    private List<JsonObject> hotThemes() {
        List<JsonObject> l = new ArrayList<>(st.themes);
        l.sort(Comparator.comparingLong(st::active).reversed());
        return l;
    }

    // ---- account ----

    /** Guest login (HttpConstant.GUEST_LOGIN): the guest bound to machine_id, made on first use. */
    public JsonElement GuestLogin(Req r) {
        String mid = r.p("machine_id");
        JsonObject u = null;
        for (JsonObject x : st.users.values()) if (s(x, "role").equals("guest") && s(x, "machine_id").equals(mid)) u = x;
        if (u == null) {
            u = obj("id", st.nextId(), "role", "guest", "machine_id", mid, "phone", "", "email", "", "password", "",
                    "nickname", "", "level", "0", "header", "/img/avatar/guest.png", "text", "", "roleinfo", new JsonObject());
            st.users.put(s(u, "id"), u);
        }
        JsonObject user = st.account(u);
        user.addProperty("password", "");
        return obj("token", st.tokenFor(s(u, "id")), "user", user);
    }

    public JsonElement UserLogin(Req r) {
        JsonObject u = byAccount(r.p("account"));
        if (u == null || !s(u, "password").equals(r.p("password"))) throw new Fail("账号或密码错误");
        return obj("token", st.tokenFor(s(u, "id")), "user", st.account(u));
    }

    /** Sends a verification code: the SMS / e-mail stand-in prints it to the log. */
    public JsonElement ForgetPwd(Req r) {
        String account = r.p("account");
        if (account.isEmpty()) throw new Fail("请输入手机号或邮箱");
        String code = String.format("%06d", random.nextInt(1000000));
        st.codes.put(account, code);
        System.out.println("[stub-server] 验证码 " + account + " : " + code);
        return ok();
    }

    public JsonElement UserRegister(Req r) {
        String account = r.p("username");
        if (byAccount(account) != null) throw new Fail("该账号已注册");
        if (r.p("password").isEmpty()) throw new Fail("密码不能为空");
        checkCode(account, r.p("code"));
        boolean email = r.p("flag").equals("email");
        JsonObject u = obj("id", st.nextId(), "role", "user", "machine_id", r.p("machine_id"), "phone", email ? "" : account,
                "email", email ? account : "", "password", r.p("password"), "nickname", "", "level", "1",
                "header", "/img/avatar/default.png", "text", "", "roleinfo", new JsonObject());
        st.users.put(s(u, "id"), u);
        return st.account(u);
    }

    public JsonElement FindPassword(Req r) {
        JsonObject u = found(byAccount(r.p("account")), "账号");
        if (r.p("password").isEmpty()) throw new Fail("密码不能为空");
        checkCode(r.p("account"), r.p("code"));
        u.addProperty("password", r.p("password"));
        return ok();
    }

    public JsonElement ModifyUserInfo(Req r) {
        String flag = r.p("flag");
        if (!Arrays.asList("nickname", "phone", "text").contains(flag)) throw new Fail("不能修改该项");
        if (r.p("content").trim().isEmpty()) throw new Fail("内容不能为空");
        r.me().addProperty(flag, r.p("content"));
        return st.account(r.user);
    }

    /** Avatar upload. */
    public JsonElement ModifyUserInfoTest(Req r) {
        JsonObject me = r.me();
        if (r.files.isEmpty()) throw new Fail("没有收到图片");
        me.addProperty("header", save(r, 0));
        return obj("header", s(me, "header"));
    }

    /** uid "0" = the current user (then with the message counts per type: notice, message, remind). */
    public JsonElement GetUserCount(Req r) {
        boolean self = r.p("uid").equals("0");
        JsonObject u = found(self ? r.me() : st.users.get(r.p("uid")), "用户");
        String uid = s(u, "id");
        JsonObject o = obj("fans_count", left(st.follows, uid).size(), "follow_count", right(st.follows, uid).size(),
                "comment_count", where(st.gameComments, c -> s(c, "uid").equals(uid)).size(),
                "collect_count", right(st.favourites, uid).size(), "app_order_count", right(st.appointments, uid).size(),
                "recommend_app_count", recommendedGames(uid).size(), "theme_count", st.topicsBy(uid).size(),
                "roleinfo", u.get("roleinfo"));
        if (self) {
            JsonArray unread = new JsonArray(), all = new JsonArray();
            for (String type : new String[]{"1", "2", "3"}) {
                List<JsonObject> l = where(st.messages(uid), m -> s(m, "type").equals(type));
                all.add(l.size());
                unread.add(where(l, m -> !s(m, "is_see").equals("1")).size());
            }
            o.add("msg_count", unread);
            o.add("msg_allcount", all);
        }
        return o;
    }

    // ---- follows, fans, ranking ----

    /** action "1" follow, "0" unfollow target_uid. */
    public JsonElement ConcernReuqest(Req r) {
        JsonObject me = r.me();
        String target = found(st.users.get(r.p("target_uid")), "用户").get("id").getAsString();
        if (target.equals(id(me))) throw new Fail("不能关注自己");
        if (!r.p("action").equals("1")) st.follows.remove(id(me) + ":" + target);
        else if (st.follows.add(id(me) + ":" + target)) st.notify(target, "新的关注", name(me) + " 关注了你");
        return ok();
    }

    public JsonElement GetFansList(Req r) {
        return users(paged(left(st.follows, r.p("uid")), r), r.user);
    }

    public JsonElement GetFollowList(Req r) {
        return users(paged(right(st.follows, r.p("uid")), r), r.user);
    }

    /** type_id "1": by likes on comments of the last 7 days, "2": of all time. */
    public JsonElement RankList(Req r) {
        long since = r.p("type_id").equals("1") ? now() - 7 * 86400 : 0;
        return map(paged(ranked(since), r), u -> st.userJson(u, r.user));
    }

    // ---- discovery, app lists, categories, charts ----

    /** The discovery page: 9 sections in the app's order, each the head of the list its "more" opens. */
    public JsonElement FindDataList(Req r) {
        JsonArray a = new JsonArray();
        a.add(obj("data", st.banners));
        for (String c : new String[]{"new", "newhot", "future"}) a.add(obj("data", arr(page(st.items(list(c), r.user), 1, 8))));
        List<JsonObject> topics = newest(new ArrayList<>(st.topics.values()), "created");
        List<JsonObject> current = where(topics, t -> s(t, "is_recommend").equals("1"));
        a.add(obj("data", current.isEmpty() ? new JsonObject() : st.subject(current.get(0), r.user)));
        a.add(obj("data", map(page(topics, 1, PAGE), Store::topicItem)));
        for (String c : new String[]{"beta", "extend"}) a.add(obj("data", arr(page(st.items(list(c), r.user), 1, 8))));
        a.add(obj("data", map(page(ranked(0), 1, 8), u -> st.userJson(u, r.user))));
        return a;
    }

    /** category: new, newhot, future, beta, extend, todayhot (the home feed, with ad rows not in exclude_ads). */
    public JsonElement AppList(Req r) {
        String category = r.p("category");
        List<JsonObject> rows = st.items(list(category), r.user);
        if (category.equals("todayhot")) {
            List<String> closed = Arrays.asList(r.p("exclude_ads").split(","));
            int at = 5;
            for (JsonObject ad : objects(st.ads)) {
                if (closed.contains(s(ad, "ad_id")) || !st.games.containsKey(s(ad, "appid"))) continue;
                JsonObject row = st.item(st.games.get(s(ad, "appid")), r.user);
                row.addProperty("is_ad", "1");
                row.addProperty("ad_id", s(ad, "ad_id"));
                row.add("pt_pics2", arr(List.of(s(ad, "image"))));
                rows.add(Math.min(at, rows.size()), row);
                at += 6;
            }
        }
        return arr(paged(rows, r));
    }

    public JsonElement CategoryList(Req r) {
        return st.categories;
    }

    /** flag "classid": games of category id; "tag": games with tag id. */
    public JsonElement CategoryAppList(Req r) {
        String id = r.p("id");
        boolean tag = r.p("flag").equals("tag");
        return pagedItems(where(st.games.values(), g -> tag ? in(g, "tag_ids", id) : s(g, "ca_id").equals(id)), r);
    }

    public JsonElement GetChartTypes(Req r) {
        return st.charts;
    }

    public JsonElement GetChartTypeDetail(Req r) {
        return pagedItems(byDownloads(where(st.games.values(), g -> in(g, "chart_ids", r.p("type_id")))), r);
    }

    /** One game: the app item plus the detail keys and is_collect. */
    public JsonElement GameDetail(Req r) {
        JsonObject g = game(r.p("appid"));
        JsonObject o = st.item(g, r.user);
        for (String k : DETAIL_KEYS) o.add(k, g.get(k));
        o.addProperty("is_collect", has(st.favourites, id(r.user), s(g, "id")) ? "1" : "0");
        return o;
    }

    // ---- special topics and their comments ----

    public JsonElement ThemeList(Req r) {
        return map(paged(newest(new ArrayList<>(st.topics.values()), "created"), r), Store::topicItem);
    }

    public JsonElement ThemeDetail(Req r) {
        return st.subject(found(st.topics.get(r.p("theme_id")), "专题"), r.user);
    }

    public JsonElement GetThemeCommentData(Req r) {
        found(st.topics.get(r.p("theme_id")), "专题");
        return comments(st.topicComments(r.p("theme_id")), r);
    }

    public JsonElement CommitThemeComment(Req r) {
        found(st.topics.get(r.p("theme_id")), "专题");
        return comment(st.topicComments, "theme_id", r.p("theme_id"), r);
    }

    public JsonElement ThemeCommentGood(Req r) {
        return like(st.topicComments, r);
    }

    public JsonElement ThemeReportComment(Req r) {
        return report(st.topicComments, r);
    }

    // ---- game comments ----

    public JsonElement GameCommentList(Req r) {
        game(r.p("appid"));
        return comments(st.gameComments(r.p("appid")), r);
    }

    public JsonElement CommitComment(Req r) {
        game(r.p("appid"));
        return comment(st.gameComments, "appid", r.p("appid"), r);
    }

    public JsonElement CommentGood(Req r) {
        return like(st.gameComments, r);
    }

    public JsonElement ReportComment(Req r) {
        return report(st.gameComments, r);
    }

    public JsonElement PersonalCommentList(Req r) {
        List<JsonObject> l = newest(where(st.gameComments, c -> s(c, "uid").equals(r.p("uid"))), "created");
        return map(paged(l, r), c -> st.commentJson(c, r.user));
    }

    // ---- appointments, favourites, recommendations ----

    public JsonElement GetAppointData(Req r) {
        return pagedItems(st.gamesById(right(st.appointments, id(r.me()))), r);
    }

    /** Books the game, or cancels the booking. */
    public JsonElement OrderApp(Req r) {
        String key = id(r.me()) + ":" + s(game(r.p("appid")), "id");
        if (!st.appointments.remove(key)) st.appointments.add(key);
        return obj("order_status", st.appointments.contains(key) ? "1" : "0");
    }

    /** All my favourites (no paging). */
    public JsonElement PersonalMyCollect(Req r) {
        return arr(st.items(st.gamesById(right(st.favourites, id(r.me()))), r.user));
    }

    public JsonElement CollectGame(Req r) {
        st.favourites.add(id(r.me()) + ":" + s(game(r.p("appid")), "id"));
        return ok();
    }

    public JsonElement CancellCollectGame(Req r) {
        st.favourites.remove(id(r.me()) + ":" + r.p("appid"));
        return ok();
    }

    public JsonElement PersonalSelectList(Req r) {
        return pagedItems(st.gamesById(right(st.favourites, r.p("uid"))), r);
    }

    public JsonElement GetRecommendGame(Req r) {
        return pagedItems(recommendedGames(r.p("uid")), r);
    }

    public JsonElement GetRecommendTheme(Req r) {
        return map(paged(newest(st.topicsBy(r.p("uid")), "created"), r), Store::topicItem);
    }

    public JsonElement SuggestionGame(Req r) {
        JsonObject me = r.me();
        if (r.p("appname").trim().isEmpty() || r.p("comment").trim().isEmpty()) throw new Fail("请填写游戏名称和推荐理由");
        st.recommends.add(obj("uid", id(me), "appid", r.p("appid"), "appname", r.p("appname"), "comment", r.p("comment"),
                "advise", r.p("advise"), "phone", r.p("phone"), "created", String.valueOf(now())));
        return ok();
    }

    /** A topic suggestion becomes the user's special topic at once. appids: JSON array text, nulls skipped. */
    public JsonElement SuggestThemeRequest(Req r) {
        JsonObject me = r.me();
        List<String> ids = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.p("appids")).getAsJsonArray())
                if (!e.isJsonNull() && st.games.containsKey(e.getAsString())) ids.add(e.getAsString());
        } catch (RuntimeException e) {
            throw new Fail("游戏列表格式错误");
        }
        if (r.p("name").trim().isEmpty() || ids.isEmpty()) throw new Fail("请填写专题名称并选择游戏");
        JsonObject t = obj("id", st.nextId(), "uid", id(me), "name", r.p("name"), "desc", r.p("desc"),
                "created", String.valueOf(now()), "images", arr(List.of(s(st.games.get(ids.get(0)), "pt_pic"))),
                "is_recommend", "0", "games", arr(ids));
        st.topics.put(s(t, "id"), t);
        return topicItem(t);
    }

    /** My topic suggestions; status "0" = accepted. */
    public JsonElement GetMySuggestionTheme(Req r) {
        return map(paged(newest(st.topicsBy(id(r.me())), "created"), r), t -> {
            JsonObject o = topicItem(t);
            o.addProperty("status", "0");
            return o;
        });
    }

    // ---- search ----

    public JsonElement SearchFirstList(Req r) {
        String k = r.p("keyword").trim().toLowerCase();
        return pagedItems(where(st.games.values(), g -> s(g, "pt_name").toLowerCase().contains(k)), r);
    }

    /**
     * appid: that game and its category's others; "0": games matching keyword; "-1" (the no-result page,
     * whose grid shows four games): those matching keyword, if one is given, then the most downloaded up
     * to four.
     */
    public JsonElement GetSearchDetail(Req r) {
        String appid = r.p("appid"), k = r.p("keyword").trim().toLowerCase();
        List<JsonObject> l;
        if (appid.equals("-1") && k.isEmpty()) {
            l = byDownloads(new ArrayList<>(st.games.values()));
        } else if (appid.equals("0") || appid.equals("-1")) {
            l = where(st.games.values(), g -> (s(g, "pt_name") + s(g, "pt_intro")).toLowerCase().contains(k)
                    || strings(g.getAsJsonArray("tag_ids")).stream().anyMatch(t -> st.tagNames.get(t).contains(k)));
            if (appid.equals("-1"))
                for (JsonObject g : byDownloads(new ArrayList<>(st.games.values()))) if (l.size() < 4 && !l.contains(g)) l.add(g);
        } else {
            JsonObject g = game(appid);
            l = new ArrayList<>(List.of(g));
            l.addAll(where(st.games.values(), o -> o != g && s(o, "ca_id").equals(s(g, "ca_id"))));
        }
        return arr(page(st.items(l, r.user), 1, PAGE));
    }

    public JsonElement GetSearchKeyWord(Req r) {
        return map(strings(st.hotWords), w -> obj("name", w));
    }

    // ---- messages ----

    /** type "1" notice, "2" message, "3" remind. */
    public JsonElement GetMessageData(Req r) {
        List<JsonObject> l = newest(where(st.messages(id(r.me())), m -> s(m, "type").equals(r.p("type"))), "created");
        return map(paged(l, r), m -> {
            JsonObject o = m.deepCopy();
            o.remove("uid");
            return o;
        });
    }

    private JsonObject myMessage(Req r) {
        return found(findId(st.messages(id(r.me())), r.p("msg_id")), "消息");
    }

    public JsonElement SetMessageSee(Req r) {
        myMessage(r).addProperty("is_see", "1");
        return ok();
    }

    public JsonElement DeleteMessage(Req r) {
        st.messages.remove(myMessage(r));
        return ok();
    }

    // ---- toolbox, version, splash ad, feedback ----

    public JsonElement GetToolBoxData(Req r) {
        return arr(paged(new ArrayList<>(st.tools.values()), r));
    }

    /** The current app version: number, content, is_update ("1" = forced), url. */
    public JsonElement CheckVersion(Req r) {
        JsonObject v = st.version;
        return obj("number", s(v, "number"), "content", s(v, "content"), "is_update", s(v, "is_update"), "url", s(v, "url"));
    }

    public JsonElement GetAdImageData(Req r) {
        return st.splash;
    }

    public JsonElement CommitBugAdviseRequest(Req r) {
        if (r.p("content").trim().isEmpty()) throw new Fail("请填写反馈内容");
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < r.files.size(); i++) pics.add(save(r, i));
        st.bugReports.add(obj("uid", id(r.user), "content", r.p("content"), "phone", r.p("phone"), "pics", arr(pics),
                "created", String.valueOf(now())));
        return ok();
    }

    // ---- forum ----

    public JsonElement GetForumData(Req r) {
        List<JsonObject> plates = new ArrayList<>(st.plates.values());
        return obj("fplate", map(where(plates, p -> s(p, "official").equals("1")), st::plateJson),
                "plate", map(where(plates, p -> !s(p, "official").equals("1")), st::plateJson),
                "theme", map(page(hotThemes(), 1, PAGE), t -> st.themeJson(t, r.user)));
    }

    /** The forum home's posts (latest activity first), page 2 on. */
    public JsonElement GetForumIndexThemeData(Req r) {
        return map(paged(hotThemes(), r), t -> st.themeJson(t, r.user));
    }

    /** type 1: the game plates; else every plate. */
    public JsonElement GetForumPlateData(Req r) {
        boolean games = r.p("type").equals("1");
        return map(paged(where(new ArrayList<>(st.plates.values()), p -> !games || !s(p, "official").equals("1")), r), st::plateJson);
    }

    /** A plate's pinned posts (top) and a page of the others (lists), newest first; essence 1 = essence only. */
    public JsonElement GetForumThemeData(Req r) {
        found(st.plates.get(r.p("plate_id")), "版块");
        boolean essence = r.i("essence", 0) == 1;
        List<JsonObject> all = newest(st.forumThemes(r.p("plate_id")), "created");
        List<JsonObject> lists = where(all, t -> !s(t, "top").equals("1") && (!essence || s(t, "essence").equals("1")));
        return obj("top", map(where(all, t -> s(t, "top").equals("1")), t -> obj("id", s(t, "id"), "title", s(t, "title"), "content", s(t, "content"))),
                "lists", map(page(lists, r.i("page", 1), r.i("page_size", PAGE)), t -> st.themeJson(t, r.user)));
    }

    /** A post with its first 5 floors. */
    public JsonElement GetThemeDetailData(Req r) {
        JsonObject t = theme(r.p("theme_id"));
        return obj("theme", st.themeJson(t, r.user),
                "reply", map(page(st.floors(s(t, "id"), r.p("order")), 1, 5), f -> st.replyJson(f, r.user)));
    }

    public JsonElement GetThemeDetailMsgData(Req r) {
        JsonObject t = theme(r.p("theme_id"));
        return map(page(st.floors(s(t, "id"), r.p("order")), r.i("page", 1), r.i("page_size", 5)), f -> st.replyJson(f, r.user));
    }

    public JsonElement PostThemeSupportData(Req r) {
        return vote(theme(r.p("theme_id")), r);
    }

    public JsonElement PostReplyCommentSupportData(Req r) {
        return vote(found(findId(st.replies, r.p("reply_id")), "回复"), r);
    }

    /** reply_id 0: a new floor; else a child reply under the floor of reply_id. */
    public JsonElement ReplyThemeData(Req r) {
        JsonObject me = r.me(), t = theme(r.p("theme_id"));
        if (r.p("content").trim().isEmpty()) throw new Fail("内容不能为空");
        String parent = "0", index = "";
        if (r.i("reply_id", 0) != 0) {
            JsonObject to = found(findId(st.forumReplies(s(t, "id")), r.p("reply_id")), "回复");
            parent = s(to, "parent").equals("0") ? s(to, "id") : s(to, "parent");
        } else {
            int max = 0;
            for (JsonObject f : st.floors(s(t, "id"), "asc")) max = Math.max(max, Integer.parseInt(s(f, "index")));
            index = String.valueOf(max + 1);
        }
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject reply = obj("id", st.nextId(), "theme_id", s(t, "id"), "parent", parent, "index", index, "uid", id(me),
                "content", r.p("content"), "created", now, "updated", now, "votes", new JsonObject());
        st.replies.add(reply);
        if (!s(t, "uid").equals(id(me))) st.notify(s(t, "uid"), "新的回帖", name(me) + " 回复了你的帖子:" + s(t, "title"));
        return obj("id", s(reply, "id"), "content", r.p("content"), "created", now);
    }

    public JsonElement PostDeleteForumTheme(Req r) {
        JsonObject t = theme(r.p("theme_id"));
        if (!s(t, "uid").equals(id(r.me()))) throw new Fail("只能删除自己的帖子");
        st.themes.remove(t);
        st.replies.removeIf(x -> s(x, "theme_id").equals(s(t, "id")));
        return ok();
    }

    /** Deletes a floor (with its child replies) or a child reply. */
    public JsonElement PostDeleteForumReply(Req r) {
        JsonObject x = found(findId(st.replies, r.p("reply_id")), "回复");
        if (!s(x, "uid").equals(id(r.me()))) throw new Fail("只能删除自己的回复");
        st.replies.removeIf(o -> o == x || s(o, "parent").equals(s(x, "id")));
        return ok();
    }

    public JsonElement AddThemeData(Req r) {
        JsonObject me = r.me();
        found(st.plates.get(r.p("plate_id")), "版块");
        if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()) throw new Fail("标题和内容不能为空");
        JsonObject t = obj("id", st.nextId(), "plate_id", r.p("plate_id"), "uid", id(me), "title", r.p("title"),
                "content", r.p("content"), "created", String.valueOf(System.currentTimeMillis()), "essence", "0", "top", "0",
                "votes", new JsonObject());
        st.themes.add(t);
        return st.themeJson(t, me);
    }

    /** Forum image upload (UploadApi): the URLs of the files, in upload order. */
    public JsonElement forum_upImages(Req r) {
        if (r.files.isEmpty()) throw new Fail("没有收到图片");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < r.files.size(); i++) urls.add(save(r, i));
        return arr(urls);
    }
}
