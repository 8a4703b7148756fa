package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the real backend of the app and of the box SDK, which cannot be had: a small HTTP
 * server on the loopback address (JDK HttpServer + Gson). Its data comes from seed.json; users,
 * tokens, sign-ins, challenges, participation logs, wallets, withdrawals, bound phones and welfare
 * claims live in memory, and every answer is computed from the request, the seed and that state.
 * App answers are {"code":1|4|other,"msg","data"}; SDK answers {"code":2000|failure,"msg","data"}.
 * Services that are not rebuilt: the SMS (its code is printed to the log and kept in System property
 * backend.sms.MOBILE) and the partner games, whose registration the SDK detail reports on the second
 * look. System property backend.clock.skew (seconds) moves the server's clock forward.
 * Run alone (README): java -cp target/classes:CLASS_PATH backend.BackendServer [port, default 8866]
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PHONE = "1\\d{10}";

    private final HttpServer server;
    private final String url;
    private final JsonObject seed;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    // app state
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Integer> deviceSigns = new HashMap<>();
    private final Map<Integer, Integer> submissions = new HashMap<>();
    private final List<long[]> results = new ArrayList<>();     // {userid, day, gold, seconds}

    // SDK state
    private final Map<String, BoxUser> boxByMedia = new HashMap<>();
    private final Map<String, BoxUser> boxById = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();  // mobile -> {code, expiry ms}

    static final class User {
        int userid;
        Integer inviter;
        String phone, token, nickname, alipay = "", alipayName = "";
        long gold, earned, challengeTotal, registered;
        int successCount;
        boolean taobaoBound, activityTaken;
        Run run;
        final Set<Long> signDays = new HashSet<>();
        final Set<Integer> milestones = new HashSet<>(), tiers = new HashSet<>(), tasksDone = new HashSet<>();
        final List<Map<String, Object>> logs = new ArrayList<>(), withdrawals = new ArrayList<>();
        final List<long[]> revenue = new ArrayList<>();         // {time ms, gold}
    }

    static final class Run {
        JsonObject tier;
        long start, end, earned;
        int status;                                             // 0 running, 1 succeeded, -1 failed
    }

    static final class BoxUser {
        String userId, mediaId, mobile = "";
        long total, available;
        final Map<String, long[]> joined = new LinkedHashMap<>();  // advertId -> {join ms, registered 0/1, gain}
        final List<Map<String, Object>> rewards = new ArrayList<>(), withdrawals = new ArrayList<>();
        final Set<String> claims = new HashSet<>();
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        HttpExchange ex;

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Html {
        final String text;

        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + body + "</body></html>";
        }
    }

    interface AppCall {
        Object run(Req r, User u);
    }

    interface BoxCall {
        Object run(Req r, BoxUser b);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", url)).getAsJsonObject();
        }
        appRoutes();
        boxRoutes();
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("backend stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            parse(r.p, ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && !body.isBlank()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } else {
                parse(r.p, body);
            }
            Function<Req, Object> route = routes.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
            Object out = route == null ? null : route.apply(r);
            String path = ex.getRequestURI().getPath();
            if (out == null && path.startsWith("/img/") && path.endsWith(".png")) {
                out = png(path);
            }
            byte[] bytes;
            if (out == null) {
                bytes = "not found".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } else if (out instanceof byte[]) {
                bytes = (byte[]) out;
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else if (out instanceof Html) {
                bytes = ((Html) out).text.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Form or query pairs; OkGoUtil's empty-named pair and repeated keys after a non-empty one are skipped. */
    private static void parse(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty() && (into.get(key) == null || into.get(key).isEmpty())) {
                into.put(key, value);
            }
        }
    }

    /** A solid square whose colour follows the file name: a placeholder image for every picture URL. */
    private static byte[] png(String path) throws IOException {
        int size = 96;
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Object ok(Object data) {
        return m("code", 1, "msg", "ok", "data", data);
    }

    private static Object fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static Object sdk(Object data) {
        return m("code", 2000, "msg", "请求成功", "data", data);
    }

    private static Object sdkFail(int code, String msg) {
        return m("code", code, "msg", msg);
    }

    /** The errorCode form read by the direct OkGo calls: data is an object for every code. */
    private static Object err(int code, String key, String value) {
        return m("errorCode", code, "data", m(key, value));
    }

    private void on(String path, Function<Req, Object> call) {
        routes.put(path, call);
    }

    /** App call that needs a token: a missing or unknown one gives the logged-out answer, code 4. */
    private void app(String path, AppCall call) {
        routes.put(path, r -> {
            User u = byToken.get(r.p("token"));
            return u == null ? m("code", 4, "msg", "登录已失效，请重新登录") : call.run(r, u);
        });
    }

    /** SDK call for a box user that api/initConfig made; an unknown userId gives 2105. */
    private void box(String path, BoxCall call) {
        routes.put(path, r -> {
            BoxUser b = boxById.get(r.p("userId"));
            return b == null ? sdkFail(2105, "用户未登录或已过期") : call.run(r, b);
        });
    }

    private long now() {
        return System.currentTimeMillis() + Long.getLong("backend.clock.skew", 0L) * 1000;
    }

    private long today() {
        return day(now());
    }

    private static long day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String yuan(long gold) {
        return BigDecimal.valueOf(gold, 3).stripTrailingZeros().toPlainString();
    }

    private JsonObject obj(String... path) {
        JsonObject o = seed;
        for (String key : path) {
            o = o.getAsJsonObject(key);
        }
        return o;
    }

    private JsonArray arr(String... path) {
        JsonObject o = obj(Arrays.copyOf(path, path.length - 1));
        return o.getAsJsonArray(path[path.length - 1]);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static long n(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> rows(JsonArray array, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        List<JsonObject> found = rows(array, o -> !value.isEmpty() && s(o, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** page (1-based) and size (default 10) of a list. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("size", 10));
        int from = Math.max(0, (r.i("page", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---------------------------------------------------------------- app

    private void appRoutes() {
        on("api/Config/getConfig", r -> ok(obj("config")));
        on("api/game/getGameMenu", r -> ok(arr("gameMenu")));
        on("api/task/getTaskMenu", r -> ok(arr("taskMenu")));
        on("api/getgameplugs", r -> ok(arr("gamePlugs")));
        on("api/getBanner", r -> ok(rows(arr("banners"), b -> r.p("type").isEmpty() || s(b, "type").equals(r.p("type")))));
        on("api/login", this::login);
        app("api/user/checkToken", (r, u) -> ok(m("userid", "" + u.userid)));
        app("api/user/getUserInfo", (r, u) -> ok(m("user", m("userid", "" + u.userid, "nickname", u.nickname,
                "headpic", headpic(u), "mobile", u.phone, "gold", "" + u.gold, "alipay", u.alipay, "name", u.alipayName))));
        on("api/getAppInfo", this::appInfo);

        on("api/game/getList", r -> {
            // no category (or 0, the menu's 全部) lists every game
            String cate = r.p("cateid");
            boolean all = cate.isEmpty() || cate.equals("null") || cate.equals("0");
            List<JsonObject> games = rows(arr("games"), g -> all || s(g, "cateid").equals(cate));
            for (JsonObject g : games) {
                g.addProperty("people", n(g, "people") + players(s(g, "thirdId")));
                g.remove("partner");
            }
            return ok(page(games, r));
        });
        on("api/game/getGameDetailed", r -> {
            JsonObject g = r.p("ad_id").isEmpty() ? find(arr("games"), "id", r.p("id")) : partnerGame(1, r.p("ad_id"));
            return g == null ? fail("该游戏已下架") : ok(g);
        });
        on("api/game/getTaoJinDetail", r -> {
            JsonObject g = partnerGame(4, r.p("taojin_id").isEmpty() ? r.p("id") : r.p("taojin_id"));
            return g == null ? fail("该游戏已下架") : ok(g);
        });
        on("api/duoyou/getDetail", r -> {
            JsonObject g = partnerGame(3, r.p("id"));
            return g == null ? fail("该游戏已下架") : ok(m("title", s(g, "title"), "url", s(g, "url")));
        });
        app("api/game/getLink", (r, u) -> {
            JsonObject g = find(arr("games"), "id", r.p("id"));
            return g == null ? fail("该游戏已下架") : ok(m("url", s(g, "url")));
        });
        app("api/xianwan/getDetail", (r, u) -> partnerDetail(5, r.p("id")));
        app("api/xiqu/getDetail", (r, u) -> partnerDetail(6, r.p("id")));
        on("api/xianwan/getLink", r -> partnerLink(5, r));
        on("api/xiqu/getLink", r -> partnerLink(6, r));

        on("api/task/getList", r -> {
            int menu = r.i("type", 0);
            int cate = r.i("cate", 0);
            // a task past its endtime is no longer listed
            List<JsonObject> tasks = rows(arr("tasks"), t -> t.get("online").getAsBoolean() && n(t, "endtime") > now() / 1000
                    && (menu == 0 || n(t, "cateid") == menu) && (cate == 0 || n(t, "cate") == cate));
            tasks.forEach(t -> t.addProperty("num", numLeft(t)));
            tasks.forEach(t -> t.addProperty("gold", s(t, "downgold")));
            return ok(page(tasks, r));
        });
        on("api/task/getTaskDetailed", r -> {
            JsonObject t = task(r.p("id"));
            if (t != null) {
                t.addProperty("num", numLeft(t));
            }
            return ok(t);
        });
        app("api/task/getTaskLinkN", (r, u) -> {
            JsonObject t = task(r.p("id"));
            return t == null ? fail("任务已下架") : ok(m("murl", s(t, "murl")));
        });
        app("api/task/getSubTypeN", (r, u) -> {
            JsonObject t = task(r.p("id"));
            if (t == null) {
                return fail("任务已下架");
            }
            List<Object> fields = new ArrayList<>();
            for (JsonElement f : t.getAsJsonArray("fields")) {
                fields.add(m("id", fields.size() + 1, "name", f.getAsString()));
            }
            return ok(fields);
        });
        app("api/task/subDataN", this::submitTask);
        on("api/task/zrb/getDetailUrl", r -> {
            JsonObject t = r.p("third_id").isEmpty() ? task(r.p("id")) : find(arr("tasks"), "third_id", r.p("third_id"));
            return t == null ? fail("任务已下架") : ok(m("url", s(t, "url")));
        });
        app("api/task/zrb/binduser", (r, u) -> ok(m("userid", "" + u.userid)));
        app("api/task/zrb/stop", (r, u) -> {
            for (Map<String, Object> log : u.logs) {
                if ("13".equals("" + log.get("business_type")) && (r.p("id").equals("" + log.get("id"))
                        || r.p("id").equals(log.get("task_id")) || r.p("third_id").equals(log.get("task_id")))) {
                    log.put("state", 0);
                }
            }
            return ok(null);
        });
        on("api/search", r -> {
            String key = r.p("keyword");
            if (key.isEmpty()) {
                return fail("请输入搜索内容");
            }
            List<JsonObject> tasks = rows(arr("tasks"), t -> t.get("online").getAsBoolean() && s(t, "title").contains(key));
            tasks.forEach(t -> t.addProperty("gold", s(t, "downgold")));
            List<JsonObject> games = rows(arr("games"), g -> s(g, "title").contains(key));
            games.forEach(g -> g.remove("partner"));
            return ok(m("task", tasks, "game", games));
        });
        on("api/getArticleDetail", r -> {
            JsonObject a = find(arr("articles"), "id", r.p("articleId").isEmpty() ? r.p("id") : r.p("articleId"));
            return a == null ? fail("文章不存在") : ok(a);
        });

        app("api/savePartakeLog", this::savePartakeLog);
        app("api/getPartakeLog", (r, u) -> {
            List<Map<String, Object>> logs = new ArrayList<>(u.logs);
            logs.sort(Comparator.comparing((Map<String, Object> l) -> (Long) l.get("update_time"))
                    .thenComparing(l -> (Integer) l.get("id")).reversed());
            return ok(page(logs, r));
        });

        app("api/getSignInfoNew", (r, u) -> ok(m("addition", addition(u), "signDay", signDays(u), "status", signStatus(u))));
        app("api/signNew", this::sign);
        app("api/fillSign", (r, u) -> {
            if (signStatus(u) != 1) {
                return fail("无需补签");
            }
            u.signDays.add(today() - 1);
            return ok(m("signDay", signDays(u)));
        });

        app("challenge/getChallengeTime", this::challengeTime);
        app("challenge/beginChallenge", (r, u) -> {
            settle(u);
            if (u.run != null && u.run.status == 0) {
                return fail("挑战进行中");
            }
            JsonObject tier = find(arr("challenge", "settings"), "id", r.p("challenge_time_id"));
            if (tier == null) {
                return fail("请选择挑战时长");
            }
            u.run = new Run();
            u.run.tier = tier;
            u.run.start = now();
            u.run.end = u.run.start + n(tier, "minutes") * 60000;
            return ok(null);
        });
        app("challenge/getChallenge", this::challenge);
        app("challenge/getListReward", (r, u) -> {
            long award = 0;
            for (JsonObject ms : rows(arr("challenge", "milestones"), ms -> u.successCount >= n(ms, "count"))) {
                if (u.milestones.add((int) n(ms, "id"))) {
                    award += n(ms, "gold");
                }
            }
            if (award == 0) {
                return fail("暂无可领取的奖励");
            }
            u.gold += award;
            u.challengeTotal += award;
            return ok(m("gold", award));
        });

        app("api/getInviterInfo", (r, u) -> {
            List<User> friends = invitees(u);
            long total = 0, todayGold = 0;
            for (long[] rev : u.revenue) {
                total += rev[1];
                todayGold += day(rev[0]) == today() ? rev[1] : 0;
            }
            return ok(m("total_count", "" + friends.size(),
                    "today_count", "" + friends.stream().filter(f -> day(f.registered) == today()).count(),
                    "effective_count", "" + friends.stream().filter(f -> f.earned > 0).count(),
                    "total_revenue", total, "today_revenue", todayGold, "first_reward", s(obj("invite"), "first_reward"),
                    "invite_reward", arr("invite", "rewards")));
        });
        app("api/shareinfo", (r, u) -> ok(m("logo", headpic(u), "efficiency", efficiency(u.userid, null),
                "inviteUrl", url + "invite.html?inviter=" + u.userid)));
        app("api/user/getInviteReward", (r, u) -> {
            List<JsonObject> tiers = rows(arr("invite", "tiers"), t -> true);
            long friends = invitees(u).stream().mapToLong(f -> f.earned).sum();
            tiers.forEach(t -> t.addProperty("getGold", u.tiers.contains((int) n(t, "id")) ? 1 : friends >= n(t, "condition") ? 2 : 3));
            return ok(tiers);
        });
        app("api/user/receiveInviteReward", (r, u) -> {
            JsonObject tier = find(arr("invite", "tiers"), "id", r.p("id"));
            if (tier == null || u.tiers.contains((int) n(tier, "id"))) {
                return fail(tier == null ? "奖励不存在" : "已领取");
            }
            if (invitees(u).stream().mapToLong(f -> f.earned).sum() < n(tier, "condition")) {
                return fail("好友收益未达到领取条件");
            }
            u.tiers.add((int) n(tier, "id"));
            u.gold += n(tier, "gold");
            return ok(m("gold", n(tier, "gold")));
        });
        app("api/user/bindAlipay", (r, u) -> {
            if (r.p("alipay").isEmpty() || r.p("name").isEmpty()) {
                return fail("请填写支付宝账号和姓名");
            }
            u.alipay = r.p("alipay");
            u.alipayName = r.p("name");
            return ok(m("alipay", u.alipay, "name", u.alipayName));
        });
        app("api/user/cashWithdraw", this::cashWithdraw);

        on("api/getElmLink", r -> taobaoLink(byToken.get(r.p("token")), s(obj("taobao"), "elmUrl")));
        on("api/taobao/getActivityLink", r -> {
            String link = s(obj("taobao", "activities"), r.p("type"));
            return link.isEmpty() ? err(0, "msg", "活动已结束") : taobaoLink(byToken.get(r.p("token")), link);
        });
        on("api/taobao/getUserInfo", r -> {
            User u = byToken.get(r.p("token"));
            if (u == null) {
                return err(4, "msg", "请先登录");
            }
            return u.taobaoBound ? err(1, "msg", "已授权") : err(0, "url", url + "taobao/oauth.html?token=" + u.token);
        });
        on("api/taobaoke/GetRecommend", r -> ok(page(rows(arr("taobao", "goods"), g -> true), r)));
        app("api/taobao/getOrderList", (r, u) -> ok(page(rows(arr("taobao", "orders"), o -> s(o, "buyer").equals(u.phone)), r)));

        on("invitelog.html", this::inviteLog);
        on("invite.html", r -> new Html("注册领奖励", "<form action=\"api/login\" method=\"post\"><input name=\"phone\" placeholder=\"手机号\">"
                + "<input type=\"hidden\" name=\"inviter\" value=\"" + r.i("inviter", 0) + "\"><button>注册</button></form>"));
        on("article.html", r -> {
            JsonObject a = find(arr("articles"), "id", r.p("id"));
            return a == null ? new Html("文章不存在", "") : new Html(s(a, "title"), s(a, "content"));
        });
        on("game.html", r -> {
            JsonObject g = find(arr("games"), "id", r.p("id"));
            return g == null ? new Html("游戏已下架", "") : new Html(s(g, "title"), "<p>" + s(g, "describe") + "</p>");
        });
        on("task.html", r -> {
            JsonObject t = task(r.p("id"));
            return t == null ? new Html("任务已下架", "") : new Html(s(t, "title"), s(t, "explain"));
        });
        on("taobao/oauth.html", r -> new Html("淘宝授权", "<a href=\"authorize?token=" + r.p("token") + "\">同意授权</a>"));
        on("taobao/authorize", r -> {
            User u = byToken.get(r.p("token"));
            if (u != null) {
                u.taobaoBound = true;
            }
            return new Html(u == null ? "请先登录" : "授权成功", "");
        });
        on("taobao/item.html", r -> {
            JsonObject one = find(arr("taobao", "goods"), "itemId", r.p("id"));
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonObject g : one != null ? List.of(one) : rows(arr("taobao", "goods"), g -> true)) {
                list.append("<li>").append(s(g, "goodsName")).append(" ¥").append(s(g, "lastPrice"))
                        .append(" 返¥").append(s(g, "returnAmount")).append("</li>");
            }
            return new Html(one != null ? s(one, "goodsName") : "特惠会场", list + "</ul>");
        });
    }

    private String headpic(User u) {
        return url + "img/head" + u.userid + ".png";
    }

    private Object login(Req r) {
        String phone = r.p("phone");
        if (!phone.matches(PHONE)) {
            return fail("请输入正确的手机号");
        }
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            u.userid = 10000 + byId.size() + 1;
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
            u.registered = now();
            User inviter = byId.get(r.i("inviter", 0));
            if (inviter != null) {
                u.inviter = inviter.userid;
                long first = n(obj("invite"), "firstRewardGold");
                inviter.gold += first;
                inviter.revenue.add(new long[]{now(), first});
            }
            byPhone.put(phone, u);
            byId.put(u.userid, u);
        }
        byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return ok(m("token", u.token, "userid", "" + u.userid, "buyuserid", s(obj("app"), "buyuserid"),
                "headpic", headpic(u), "nickname", u.nickname, "mobile", u.phone));
    }

    private Object appInfo(Req r) {
        User u = byToken.get(r.p("token"));
        JsonObject version = obj("app", "version");
        JsonObject module = obj("app", "module");
        return ok(m("version", m("code", n(version, "versionCode") > r.i("number", 0) ? 0 : 1, "data", version),
                "module", m("popup", n(module, "popup") == 1 && (u == null || !u.activityTaken) ? 1 : 0,
                        "is_game_plug", n(module, "is_game_plug")),
                "user", m("accumulative_addition", u == null ? "0" : addition(u))));
    }

    /** Gold from the user's own work (task submissions): counts for invite tiers and pays the inviters' shares. */
    private void earn(User u, long gold) {
        credit(u, gold);
        u.earned += gold;
        User up = byId.get(u.inviter);
        for (JsonElement level : arr("invite", "rewards")) {
            if (up == null) {
                break;
            }
            long cut = gold * n(level.getAsJsonObject(), "ratio") / 100;
            up.gold += cut;
            up.revenue.add(new long[]{now(), cut});
            up = byId.get(up.inviter);
        }
    }

    /** Gold added to the balance; while a challenge runs it also counts toward the challenge. */
    private void credit(User u, long gold) {
        u.gold += gold;
        if (u.run != null && u.run.status == 0) {
            u.run.earned += gold;
        }
        settle(u);
    }

    private long players(String taskId) {
        return byId.values().stream().filter(u -> u.logs.stream().anyMatch(l -> taskId.equals(l.get("task_id")))).count();
    }

    private JsonObject partnerGame(int thirdType, String thirdId) {
        List<JsonObject> found = rows(arr("games"), g -> n(g, "thirdType") == thirdType && s(g, "thirdId").equals(thirdId));
        return found.isEmpty() ? null : found.get(0);
    }

    private Object partnerDetail(int thirdType, String thirdId) {
        JsonObject g = partnerGame(thirdType, thirdId);
        if (g == null) {
            return fail("该游戏已下架");
        }
        JsonObject p = g.getAsJsonObject("partner");
        Map<String, Object> base = m("imgUrl", s(g, "logopic"), "adName", s(g, "title"), "appAMoney", s(p, "appAMoney"),
                "appShowMsg", s(p, "appShowMsg"), "appDescription", s(p, "appDescription"), "pageName", s(p, "pageName"));
        return ok(m("cateid", s(g, "cateid"), "ADInfo", m("baseInfo", base, "awardName", p.get("awardName"),
                "awardList", p.get("awardList")), "activityList", p.get("activityList")));
    }

    /** getLink of the partner games: code 1 with data.url, code 0 with msg. */
    private Object partnerLink(int thirdType, Req r) {
        JsonObject g = partnerGame(thirdType, r.p("id"));
        if (byToken.get(r.p("token")) == null || g == null) {
            return m("code", 0, "msg", g == null ? "该游戏已下架" : "请先登录");
        }
        return m("code", 1, "msg", "ok", "data", m("url", s(g, "url")));
    }

    private Object taobaoLink(User u, String link) {
        if (u == null) {
            return err(0, "msg", "请先登录");
        }
        if (!u.taobaoBound) {
            return err(2, "msg", "请先授权淘宝");
        }
        u.activityTaken = true;
        return err(1, "url", link);
    }

    private JsonObject task(String id) {
        JsonObject t = find(arr("tasks"), "id", id);
        return t != null && t.get("online").getAsBoolean() ? t : null;
    }

    private String numLeft(JsonObject t) {
        String num = s(t, "num");
        return num.contains("不限") ? num : "" + Math.max(0, n(t, "num") - submissions.getOrDefault((int) n(t, "id"), 0));
    }

    private Object submitTask(Req r, User u) {
        JsonObject t = task(r.p("id"));
        if (t == null) {
            return fail("任务已下架");
        }
        if (r.p("content").isEmpty()) {
            return fail("请填写提交内容");
        }
        if (u.tasksDone.contains((int) n(t, "id"))) {
            return fail("您已提交过该任务");
        }
        if (numLeft(t).equals("0")) {
            return fail("任务名额已满");
        }
        u.tasksDone.add((int) n(t, "id"));
        submissions.merge((int) n(t, "id"), 1, Integer::sum);
        earn(u, n(t, "downgold"));
        return ok(m("gold", n(t, "downgold")));
    }

    private Object savePartakeLog(Req r, User u) {
        String taskId = r.p("task_id");
        int business = r.i("business_type", -1);
        if (taskId.isEmpty() || business < 0) {
            return fail("参数错误");
        }
        Map<String, Object> log = null;
        for (Map<String, Object> l : u.logs) {
            if (taskId.equals(l.get("task_id")) && l.get("business_type").equals(business)) {
                log = l;
            }
        }
        if (log == null) {
            log = m("id", nextId++, "task_id", taskId, "business_type", business);
            u.logs.add(log);
        }
        log.put("task_name", r.p("task_name"));
        log.put("img", r.p("img"));
        log.put("cateid", r.i("cateid", 0));
        log.put("remark", r.p("remark"));
        log.put("cate_name", s(obj("businessNames"), "" + business));
        log.put("update_time", now() / 1000);
        log.put("state", 1);
        return ok(null);
    }

    private int signDays(User u) {
        long d = u.signDays.contains(today()) ? today() : today() - 1;
        int days = 0;
        while (u.signDays.contains(d--)) {
            days++;
        }
        return days;
    }

    /** 2 signed today, 1 yesterday missed after a signed day (can be filled in), 0 can sign. */
    private int signStatus(User u) {
        long d = today();
        return u.signDays.contains(d) ? 2 : !u.signDays.contains(d - 1) && u.signDays.contains(d - 2) ? 1 : 0;
    }

    private String addition(User u) {
        JsonObject app = obj("app");
        return "" + Math.min(signDays(u) * n(app, "additionPerDay"), n(app, "additionMax"));
    }

    private Object sign(Req r, User u) {
        String device = r.p("device") + "|" + today();
        Integer other = deviceSigns.get(device);
        if (!r.p("device").isEmpty() && other != null && other != u.userid) {
            return fail("该设备今日已有其他账号签到");
        }
        if (signStatus(u) == 2) {
            return fail("您今日已经签到");
        }
        u.signDays.add(today());
        deviceSigns.put(device, u.userid);
        credit(u, n(obj("app"), "signGold"));
        return ok(m("gold", n(obj("app"), "signGold")));
    }

    /** Ends a running challenge: succeeded once its goal is earned, failed once its time is up. */
    private void settle(User u) {
        Run run = u.run;
        if (run == null || run.status != 0) {
            return;
        }
        long t = now();
        if (run.earned >= n(run.tier, "challenge_gold")) {
            run.status = 1;
            long extra = n(run.tier, "extra_gold");
            u.gold += extra;
            u.challengeTotal += extra;
            u.successCount++;
            results.add(new long[]{u.userid, day(t), run.earned + extra, (run.end - run.start) / 1000});
        } else if (t >= run.end) {
            run.status = -1;
            results.add(new long[]{u.userid, day(run.end), run.earned, (run.end - run.start) / 1000});
        }
    }

    private Object challengeTime(Req r, User u) {
        settle(u);
        Run run = u.run;
        boolean running = run != null && run.status == 0;
        Map<String, Object> info = m("challenge_status", run == null ? 0 : run.status,
                "extra_gold", run != null && run.status == 1 ? yuan(n(run.tier, "extra_gold")) : "0");
        if (!running) {
            u.run = null;   // a result is reported once
        }
        Map<String, Object> record = m("challenge_time_type", running ? n(run.tier, "minutes") : 0,
                "residue_time", running ? (run.end - now() + 999) / 1000 : 0, "user_gold", running ? "" + run.earned : "0");
        return ok(m("challenge_time_setting", arr("challenge", "settings"), "challenge_info", info, "challenge_user_record", record));
    }

    private Object challenge(Req r, User u) {
        settle(u);
        long award = 0;
        boolean reached = false;
        List<JsonObject> milestones = rows(arr("challenge", "milestones"), ms -> true);
        for (JsonObject ms : milestones) {
            boolean done = u.successCount >= n(ms, "count");
            boolean claimed = u.milestones.contains((int) n(ms, "id"));
            reached |= done;
            award += done && !claimed ? n(ms, "gold") : 0;
            ms.addProperty("challenge_count", u.successCount);
            ms.addProperty("challenge_status", !done ? 0 : claimed ? 2 : 1);
        }
        return ok(m("challenge_data", milestones,
                "make_money_list", m("today", ranking(today()), "yesterday", ranking(today() - 1)),
                "user_challenge_info", m("successCount", u.successCount, "userAward", award, "totalAward", u.challengeTotal,
                        "realTimeEfficiency", efficiency(u.userid, null), "is_reward", award > 0 ? 1 : reached ? 2 : 0)));
    }

    /** Yuan per hour of the challenges' periods, from the challenge results of one user (and one day, if given). */
    private String efficiency(long userid, Long day) {
        long gold = 0, seconds = 0;
        for (long[] res : results) {
            if (res[0] == userid && (day == null || res[1] == day)) {
                gold += res[2];
                seconds += res[3];
            }
        }
        return seconds == 0 ? "0.00" : String.format("%.2f", gold / 1000.0 / (seconds / 3600.0));
    }

    private List<Object> ranking(long day) {
        Map<Long, Long> gold = new HashMap<>();
        for (long[] res : results) {
            if (res[1] == day) {
                gold.merge(res[0], res[2], Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(gold.entrySet());
        sorted.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sorted.subList(0, Math.min(10, sorted.size()))) {
            rows.add(m("rank", rows.size() + 1, "username", byId.get(e.getKey().intValue()).nickname,
                    "efficiency", efficiency(e.getKey(), day), "gold", "" + e.getValue()));
        }
        return rows;
    }

    private List<User> invitees(User u) {
        List<User> out = new ArrayList<>();
        byId.values().stream().filter(f -> Integer.valueOf(u.userid).equals(f.inviter)).forEach(out::add);
        return out;
    }

    private Object inviteLog(Req r) {
        User u = byToken.get(r.p("token"));
        if (u == null) {
            return new Html("请先登录", "");
        }
        StringBuilder rows = new StringBuilder("<table><tr><th>好友</th><th>手机</th><th>注册时间</th><th>已赚(元)</th></tr>");
        for (User f : invitees(u)) {
            rows.append("<tr><td>").append(f.nickname).append("</td><td>").append(f.phone, 0, 3).append("****")
                    .append(f.phone.substring(7)).append("</td><td>").append(time(f.registered)).append("</td><td>")
                    .append(yuan(f.earned)).append("</td></tr>");
        }
        return new Html("邀请记录（" + invitees(u).size() + "人）", rows + "</table>");
    }

    private Object cashWithdraw(Req r, User u) {
        BigDecimal money;
        try {
            money = new BigDecimal(r.p("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return fail("请输入正确的提现金额");
        }
        if (u.alipay.isEmpty()) {
            return fail("请先绑定支付宝");
        }
        long gold = money.multiply(BigDecimal.valueOf(1000)).longValue();
        if (gold > u.gold) {
            return fail("余额不足");
        }
        u.gold -= gold;
        u.withdrawals.add(m("id", nextId++, "money", money.toPlainString(), "alipay", u.alipay, "time", time(now()), "status", "审核中"));
        return ok(m("gold", "" + u.gold));
    }

    // ---------------------------------------------------------------- box SDK

    private void boxRoutes() {
        on("api/initConfig", r -> {
            String mediaId = r.p("mediaId").isEmpty() ? String.valueOf(r.ex.getRequestHeaders().getFirst("mediaId")) : r.p("mediaId");
            if (r.p("mediaUserId").isEmpty()) {
                return sdkFail(2001, "缺少媒体用户");
            }
            BoxUser b = boxByMedia.computeIfAbsent(mediaId + "|" + r.p("mediaUserId"), k -> {
                BoxUser nb = new BoxUser();
                nb.userId = "" + (600000 + boxById.size() + 1);
                nb.mediaId = mediaId;
                boxById.put(nb.userId, nb);
                return nb;
            });
            JsonObject c = obj("box");
            JsonObject media = obj("box", "media");
            return sdk(m("userId", b.userId, "status", media.has(mediaId) ? media.get(mediaId).getAsInt() : 1,
                    "unit", s(c, "unit"), "rateExchange", s(c, "rateExchange"), "customerQQ", s(c, "customerQQ"),
                    "pubAccount", s(c, "pubAccount"), "withdrawTypeOption", s(c, "withdrawTypeOption"),
                    "isMSys", n(c, "isMSys"), "mobile", b.mobile));
        });
        box("api/advertTask/getLikeAdverts", (r, b) -> {
            List<JsonObject> liked = rows(arr("box", "adverts"), a -> s(a, "state").equals("open") && !b.joined.containsKey(s(a, "advertId")));
            liked.sort(Comparator.comparingDouble((JsonObject a) -> n(a, "avgPrice")).reversed());
            List<Object> out = new ArrayList<>();
            liked.stream().limit(4).forEach(a -> out.add(gameData(a, b)));
            return sdk(out);
        });
        box("api/gameHall", (r, b) -> sdk(m("adSpaces", arr("box", "adSpaces"),
                "categoryList", byCategory(b, a -> s(a, "state").equals("open"), "advertList"))));
        box("api/user/joinRecord", (r, b) -> sdk(byCategory(b, a -> b.joined.containsKey(s(a, "advertId")), "joinRecordVoList")));
        box("api/advertTask/getDetail", this::advertDetail);
        box("api/user/getUserWallet", (r, b) -> sdk(m("totalCoin", "" + b.total, "availableCoin", "" + b.available)));
        box("api/user/getRwardRecord", (r, b) -> cursorPage(b.rewards, r, rec -> r.p("type").isEmpty() || r.p("type").equals(rec.get("type"))));
        box("api/user/getWithdrawalRecord", (r, b) -> cursorPage(b.withdrawals, r, rec -> true));
        on("api/user/sendCode", r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches(PHONE)) {
                return sdkFail(2001, "手机号码格式错误");
            }
            if (mobileTaken(mobile, null)) {
                return sdkFail(2106, "该手机号码已被占用");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, new String[]{code, "" + (now() + 300000)});
            System.setProperty("backend.sms." + mobile, code);
            System.out.println("[backend] SMS to " + mobile + ": " + code);
            return sdk(null);
        });
        box("api/user/bindMobile", (r, b) -> {
            String mobile = r.p("mobile");
            if (mobileTaken(mobile, b)) {
                return sdkFail(2106, "该手机号码已被占用");
            }
            String[] sent = smsCodes.get(mobile);
            if (sent == null || now() > Long.parseLong(sent[1])) {
                return sdkFail(2004, "验证码已过期");
            }
            if (!sent[0].equals(r.p("code"))) {
                return sdkFail(2005, "验证码错误");
            }
            smsCodes.remove(mobile);
            b.mobile = mobile;
            return sdk(m("mobile", mobile));
        });
        box("api/user/withdraw", this::boxWithdraw);
        box("api/dailyWelfare/index", (r, b) -> {
            List<Object> red = new ArrayList<>(), tasks = new ArrayList<>();
            for (JsonObject a : rows(arr("box", "welfare", "red"), a -> true)) {
                red.add(welfareRow(a, b));
            }
            for (JsonObject a : rows(arr("box", "welfare", "tasks"), a -> true)) {
                tasks.add(welfareRow(a, b));
            }
            JsonObject w = obj("box", "welfare");
            return sdk(m("advertSpace", w.get("advertSpace"), "popupAdSpace", w.get("popupAdSpace"), "red_activity", red, "task_activity", tasks));
        });
        box("api/dailyWelfare/receive", (r, b) -> {
            JsonObject a = find(arr("box", "welfare", "red"), "activityId", r.p("activityId"));
            a = a != null ? a : find(arr("box", "welfare", "tasks"), "activityId", r.p("activityId"));
            if (a == null || !welfareRow(a, b).get("status").equals(1)) {
                return sdkFail(2001, "该奖励不可领取");
            }
            b.claims.add(s(a, "activityId") + "|" + today());
            reward(b, new BigDecimal(s(a, "amount")).multiply(new BigDecimal(s(obj("box"), "rateExchange"))).longValue(), 2, s(a, "activityDesc"));
            return sdk(m("rewardAmount", s(a, "amount")));
        });
    }

    private Map<String, Object> gameData(JsonObject a, BoxUser b) {
        String id = s(a, "advertId");
        long[] join = b.joined.get(id);
        long players = boxById.values().stream().filter(o -> o.joined.containsKey(id)).count();
        return m("advertId", id, "icon", s(a, "icon"), "advertName", s(a, "advertName"), "advertIntro", s(a, "advertIntro"),
                "joinNum", "" + (n(a, "joinNum") + players), "advertTotalPrice", s(a, "advertTotalPrice"), "avgPrice", s(a, "avgPrice"),
                "btnText", join == null ? s(a, "btnText") : "继续赚钱", "isReceive", join == null ? "0" : "1",
                "totalGain", join == null ? "0" : "" + join[2]);
    }

    private List<Object> byCategory(BoxUser b, Predicate<JsonObject> keep, String listName) {
        List<Object> out = new ArrayList<>();
        for (JsonElement category : arr("box", "categories")) {
            List<Object> games = new ArrayList<>();
            rows(arr("box", "adverts"), a -> keep.test(a) && s(a, "category").equals(category.getAsString()))
                    .forEach(a -> games.add(gameData(a, b)));
            if (!games.isEmpty()) {
                out.add(m("categoryName", category.getAsString(), listName, games));
            }
        }
        return out;
    }

    /**
     * The first look joins the advert (not registered yet); the next one finds the game account registered
     * (the partner game's report, not rebuilt) and pays the advert's registration reward once.
     */
    private Object advertDetail(Req r, BoxUser b) {
        JsonObject a = find(arr("box", "adverts"), "advertId", r.p("advertId"));
        if (a == null || !s(a, "state").equals("open")) {
            return sdkFail(2118, "该任务暂未开放");
        }
        String id = s(a, "advertId");
        long[] join = b.joined.get(id);
        if (join == null) {
            b.joined.put(id, join = new long[]{now(), 0, 0});
        } else if (join[1] == 0) {
            join[1] = 1;
            join[2] += n(a, "registerReward");
            reward(b, n(a, "registerReward"), 1, s(a, "advertName") + " 注册奖励");
        }
        boolean registered = join[1] == 1;
        return sdk(m("showType", n(a, "showType"), "activation", registered ? 0 : 1, "advertId", id,
                "advertName", s(a, "advertName"), "advertIntro", s(a, "advertIntro"), "advertTotalPrice", s(a, "advertTotalPrice"),
                "icon", s(a, "icon"), "appPkgName", s(a, "appPkgName"), "downloadUrl", s(a, "downloadUrl"),
                "surplusDays", "" + Math.max(0, n(a, "surplusDays") - (now() - join[0]) / 86400000),
                "gameId", registered ? "G" + b.userId + id : "", "gameName", registered ? "玩家" + b.userId : "",
                "gameArea", s(a, "gameArea"), "grade", registered ? "1" : "0", "totalRecharge", "0", "winGoldTotal", "0",
                "taskCategoryVos", a.get("taskCategoryVos")));
    }

    private void reward(BoxUser b, long coins, int type, String title) {
        b.total += coins;
        b.available += coins;
        b.rewards.add(m("recordId", "" + nextId++, "title", title, "coinAmount", "" + coins, "createTime", time(now()), "type", "" + type));
    }

    /** One page of records, newest first, older than the recordId cursor ("0" or none = the newest). */
    private Object cursorPage(List<Map<String, Object>> records, Req r, Predicate<Map<String, Object>> keep) {
        long cursor = r.i("recordId", 0);
        int size = (int) n(obj("box"), "pageSize");
        List<Object> rows = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && rows.size() < size; i--) {
            Map<String, Object> rec = records.get(i);
            if ((cursor <= 0 || Long.parseLong((String) rec.get("recordId")) < cursor) && keep.test(rec)) {
                rows.add(rec);
            }
        }
        return sdk(m("size", rows.size(), "pageSize", size, "rows", rows));
    }

    private boolean mobileTaken(String mobile, BoxUser self) {
        return boxById.values().stream().anyMatch(o -> o != self && o.mobile.equals(mobile));
    }

    private Object boxWithdraw(Req r, BoxUser b) {
        JsonObject c = obj("box");
        if (b.mobile.isEmpty()) {
            return sdkFail(2108, "未绑定手机");
        }
        if (!Arrays.asList(s(c, "withdrawTypeOption").split(",")).contains(r.p("type"))) {
            return sdkFail(2001, "提现金额不可选");
        }
        BigDecimal money = new BigDecimal(r.p("type"));
        long cost = money.multiply(new BigDecimal(s(c, "rateExchange"))).longValue();
        if (cost > b.available) {
            return sdkFail(2111, "余额不足");
        }
        if (b.withdrawals.stream().filter(w -> day((Long) w.get("time")) == today()).count() >= n(c, "withdrawPerDay")) {
            return sdkFail(2116, "今天提现次数超过限制");
        }
        boolean review = money.compareTo(new BigDecimal(s(c, "reviewFrom"))) >= 0;
        b.available -= cost;
        b.withdrawals.add(m("recordId", "" + nextId++, "title", "提现" + money + "元", "coinAmount", "" + cost,
                "withdrawTime", time(now()), "status", review ? 1 : 2, "time", now()));
        return review ? sdkFail(2114, "提交成功，等待审核") : sdk(m("coinAmount", "" + cost));
    }

    /** Red packets: 5 not open yet, 1 open, 4 over, by the hour; daily tasks: 3 unfinished, 1 done; 2 claimed today. */
    private Map<String, Object> welfareRow(JsonObject a, BoxUser b) {
        int status;
        long speed = 100;
        if (a.has("from")) {
            int hour = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).getHour();
            status = hour < n(a, "from") ? 5 : hour >= n(a, "to") ? 4 : 1;
        } else {
            String kind = s(a, "kind");
            long done = kind.equals("join") ? b.joined.size() : kind.equals("mobile") ? (b.mobile.isEmpty() ? 0 : 1) : b.withdrawals.size();
            speed = Math.min(100, done * 100 / Math.max(1, n(a, "target")));
            status = speed == 100 ? 1 : 3;
        }
        if (b.claims.contains(s(a, "activityId") + "|" + today())) {
            status = 2;
        }
        return m("activityId", s(a, "activityId"), "activityIcon", s(a, "activityIcon"), "activityDesc", s(a, "activityDesc"),
                "activityCondition", s(a, "activityCondition"), "speed", "" + speed, "status", status);
    }
}
