// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// In-memory state: the seeded catalogue, users and tokens, wallets and ledger, notices, events that
// drive welfare tasks, the automatic review step, and the views that shape records the way the
// app's Gson models read them. Every method runs under the server's lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    final String root;
    final JsonObject seed, settings;
    private long seq = 200000;

    // catalogue (seeded; creator novels and chapters join novels/chapters)
    final Map<String, JsonObject> categories = new LinkedHashMap<>(), tags = new LinkedHashMap<>(), ranks = new LinkedHashMap<>(),
            novels = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(), playletCategories = new LinkedHashMap<>(),
            playletTags = new LinkedHashMap<>(), playlets = new LinkedHashMap<>(), episodes = new LinkedHashMap<>(),
            activities = new LinkedHashMap<>(), configs = new LinkedHashMap<>(), agreements = new LinkedHashMap<>(),
            rechargeTemplates = new LinkedHashMap<>(), withdrawTemplates = new LinkedHashMap<>(), tasks = new LinkedHashMap<>();
    final List<JsonObject> banners = new ArrayList<>();
    final Map<String, Integer> novelKeywordCounts = new LinkedHashMap<>(), playletKeywordCounts = new LinkedHashMap<>();

    // accounts
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>(), smsPending = new HashMap<>(), smsLast = new HashMap<>(), thirdIds = new LinkedHashMap<>();
    final Map<String, LinkedHashSet<String>> follows = new LinkedHashMap<>();
    final List<JsonObject> notices = new ArrayList<>(), feedback = new ArrayList<>(), uploadLog = new ArrayList<>();
    final Map<String, BackendServer.Raw> uploads = new HashMap<>();

    // money and welfare
    final Map<String, JsonObject> wallets = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), bankCards = new LinkedHashMap<>();
    final List<JsonObject> ledger = new ArrayList<>();
    final Map<String, TreeMap<String, Integer>> signIns = new LinkedHashMap<>();
    final Map<String, Map<String, Map<String, Long>>> events = new LinkedHashMap<>();
    final Map<String, Set<String>> claims = new LinkedHashMap<>();
    final Map<String, TreeMap<String, Boolean>> welfareReservations = new LinkedHashMap<>();
    final Map<String, Integer> incomeByNovelDay = new HashMap<>();

    // reading and social
    final Map<String, LinkedHashMap<String, JsonObject>> shelves = new LinkedHashMap<>(), readHistory = new LinkedHashMap<>();
    final Map<String, Set<String>> unlockedChapters = new LinkedHashMap<>(), readers = new LinkedHashMap<>();
    final Map<String, List<String>> novelSearchHistory = new LinkedHashMap<>(), playletSearchHistory = new LinkedHashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), profiles = new LinkedHashMap<>();
    final Map<String, Set<String>> commentLikes = new HashMap<>(), postLikes = new HashMap<>();
    final Map<String, Integer> answerAsks = new HashMap<>();

    // playlets
    final Map<String, LinkedHashMap<String, String>> playletCollects = new LinkedHashMap<>(), episodeLikes = new LinkedHashMap<>();
    final Map<String, LinkedHashMap<String, JsonObject>> watchHistory = new LinkedHashMap<>(), reservations = new LinkedHashMap<>();
    final Map<String, Set<String>> unlockedEpisodes = new LinkedHashMap<>();
    final List<JsonObject> bulletChats = new ArrayList<>();

    static final Map<String, String> CHANGE_TYPES = Map.ofEntries(Map.entry("1", "充值"), Map.entry("2", "签到奖励"), Map.entry("3", "任务奖励"),
            Map.entry("4", "章节解锁"), Map.entry("5", "剧集解锁"), Map.entry("6", "金币兑换"), Map.entry("7", "提现"), Map.entry("8", "打赏"),
            Map.entry("9", "打赏收入"), Map.entry("10", "邀请奖励"), Map.entry("11", "红包"), Map.entry("12", "作品收益"), Map.entry("13", "新人礼包"));
    static final Map<String, String> CREATOR_STATUS = Map.of("0", "编辑中", "1", "审核中", "2", "待发布", "3", "待发布", "4", "已发布", "5", "已驳回");

    Store(String root) {
        this.root = root;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed /stubserver/seed.json not on the class path");
            seed = resolveMedia(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        settings = seed.getAsJsonObject("settings");
        for (JsonObject u : J.objects(seed.getAsJsonArray("users"))) {
            JsonObject user = newUser(J.s(u, "id"), J.s(u, "nickname"));
            for (String k : u.keySet()) if (!k.equals("daysAgo")) user.add(k, u.get(k));
            user.addProperty("createTime", J.daysAgoTs(J.i(u, "daysAgo")));
        }
        index(categories, "categories");
        index(tags, "tags");
        index(ranks, "ranks");
        index(playletCategories, "playletCategories");
        index(playletTags, "playletTags");
        index(rechargeTemplates, "rechargeTemplates");
        index(withdrawTemplates, "withdrawTemplates");
        index(tasks, "tasks");
        for (JsonObject n : J.objects(seed.getAsJsonArray("novels"))) {
            JsonObject o = J.copy(n);
            o.add("_collectBase", o.remove("collectBase"));
            o.add("_featured", o.remove("featured"));
            long days = J.i(o, "createdDaysAgo");
            o.remove("createdDaysAgo");
            o.addProperty("createTime", J.daysAgoTs(days));
            o.addProperty("updateTime", o.get("createTime").getAsString());
            o.addProperty("searchNum", 0);
            novels.put(J.s(o, "id"), o);
        }
        for (JsonObject c : J.objects(seed.getAsJsonArray("chapters"))) {
            JsonObject o = J.copy(c);
            String rt = J.daysAgoTs(J.i(o, "releasedDaysAgo"));
            o.remove("releasedDaysAgo");
            o.addProperty("releaseTime", rt);
            o.addProperty("createTime", rt);
            o.addProperty("updateTime", rt);
            o.addProperty("status", "4");
            o.addProperty("autoRelease", "");
            o.addProperty("userId", J.s(novels.get(J.s(o, "novelId")), "author"));
            o.addProperty("wordCount", words(J.s(o, "content")));
            chapters.put(J.s(o, "id"), o);
            JsonObject n = novels.get(J.s(o, "novelId"));
            if (J.s(n, "updateTime").compareTo(rt) < 0) n.addProperty("updateTime", rt);
        }
        for (JsonObject p : J.objects(seed.getAsJsonArray("playlets"))) {
            JsonObject o = J.copy(p);
            o.addProperty("launchTime", J.ts(J.now() + J.i(o, "launchDays") * 86_400_000L));
            o.remove("launchDays");
            o.add("_likeBase", o.remove("likeBase"));
            o.addProperty("createTime", J.daysAgoTs(60));
            o.addProperty("searchCnt", 0);
            o.addProperty("status", "1");
            playlets.put(J.s(o, "id"), o);
        }
        for (JsonObject e : J.objects(seed.getAsJsonArray("episodes"))) {
            JsonObject o = J.copy(e);
            o.add("_likeBase", o.remove("likeBase"));
            episodes.put(J.s(o, "id"), o);
        }
        for (JsonObject a : J.objects(seed.getAsJsonArray("activities"))) {
            JsonObject o = J.copy(a);
            o.addProperty("startTime", J.ts(J.now() + J.i(o, "startDays") * 86_400_000L));
            o.addProperty("endTime", J.ts(J.now() + J.i(o, "endDays") * 86_400_000L));
            o.remove("startDays");
            o.remove("endDays");
            o.add("_notify", o.remove("notify"));
            activities.put(J.s(o, "id"), o);
        }
        for (JsonObject c : J.objects(seed.getAsJsonArray("configs"))) configs.put(J.s(c, "configKey"), c);
        for (JsonObject a : J.objects(seed.getAsJsonArray("agreements"))) agreements.put(J.s(a, "agreementKey"), a);
        banners.addAll(J.objects(seed.getAsJsonArray("banners")));
        for (String k : seed.getAsJsonObject("novelHotKeywords").keySet()) novelKeywordCounts.put(k, J.i(seed.getAsJsonObject("novelHotKeywords"), k));
        for (String k : seed.getAsJsonObject("playletHotKeywords").keySet()) playletKeywordCounts.put(k, J.i(seed.getAsJsonObject("playletHotKeywords"), k));
    }

    private void index(Map<String, JsonObject> into, String key) {
        for (JsonObject o : J.objects(seed.getAsJsonArray(key))) into.put(J.s(o, "id"), o);
    }

    /** Seed strings starting with "media/" become absolute URLs on this server. */
    private JsonElement resolveMedia(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), resolveMedia(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolveMedia(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) return J.el(root + e.getAsString());
        return e;
    }

    String nextId(String prefix) { return prefix + (++seq); }

    int setting(String k) { return J.i(settings, k); }

    static int words(String content) { return content == null ? 0 : content.replaceAll("\\s", "").length(); }

    /** Copy without internal fields (names starting with "_"). */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    // ---------------------------------------------------------------- users

    JsonObject newUser(String id, String nickname) {
        if (id == null) id = nextId("");
        String code;
        long salt = 0;
        do { code = inviteCode(id, salt++); } while (userByInviteCode(code) != null);
        JsonObject u = J.obj("id", id, "username", "u" + id, "nickname", nickname == null ? "用户" + id.substring(Math.max(0, id.length() - 4)) : nickname,
                "avatar", root + "media/img/avatar-" + id + ".png", "phoneNum", "", "email", "", "type", "0", "status", "1", "inviteCode", code,
                "izRealnameAuth", "0", "userDesc", "", "realname", "", "idCardNo", "", "realnameAuthPhone", "", "genres", "", "inviter", "",
                "teenMode", 2, "createTime", J.nowTs());
        users.put(id, u);
        return u;
    }

    private static String inviteCode(String id, long salt) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        long h = J.hash("invite", id, salt);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 6; k++) { sb.append(alphabet.charAt((int) (h % alphabet.length()))); h /= alphabet.length(); }
        return sb.toString();
    }

    JsonObject userByInviteCode(String code) {
        for (JsonObject u : users.values()) if (code != null && code.equalsIgnoreCase(J.s(u, "inviteCode"))) return u;
        return null;
    }

    JsonObject userByPhone(String phone) {
        String n = J.normPhone(phone);
        for (JsonObject u : users.values()) if (!n.isEmpty() && n.equals(J.s(u, "phoneNum"))) return u;
        return null;
    }

    JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) throw new J.ApiError(404, "用户不存在");
        return u;
    }

    String issueToken(String uid) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        return t;
    }

    Set<String> followingOf(String uid) { return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>()); }

    int fansCount(String uid) {
        int n = 0;
        for (Set<String> s : follows.values()) if (s.contains(uid)) n++;
        return n;
    }

    /** UserInfo / TargetUserInfo shape; private fields only for the user themself. */
    JsonObject userView(JsonObject u, String viewer) {
        String id = J.s(u, "id");
        boolean self = id.equals(viewer);
        JsonObject v = J.obj("id", id, "createTime", J.s(u, "createTime"), "username", J.s(u, "username"), "nickname", J.s(u, "nickname"),
                "avatar", J.s(u, "avatar"), "phoneNum", self ? J.s(u, "phoneNum") : J.maskPhone(J.s(u, "phoneNum")), "type", J.s(u, "type"),
                "status", J.s(u, "status"), "inviteCode", J.s(u, "inviteCode"), "izRealnameAuth", J.s(u, "izRealnameAuth"),
                "userDesc", J.s(u, "userDesc"), "genres", J.s(u, "genres"), "genresName", tagNames(J.s(u, "genres")),
                "followCount", followingOf(id).size(), "fansCount", fansCount(id), "izFollow", viewer != null && followingOf(viewer).contains(id));
        String rn = J.s(u, "realname", "");
        v.addProperty("realname", self || rn.isEmpty() ? rn : rn.charAt(0) + "*".repeat(rn.length() - 1));
        if (self) {
            for (String k : new String[]{"email", "idCardNo", "realnameAuthPhone", "inviter", "teenMode"}) v.add(k, u.get(k));
        }
        return v;
    }

    String tagNames(String csv) {
        List<String> names = new ArrayList<>();
        for (String t : J.csv(csv)) {
            JsonObject tag = tags.containsKey(t) ? tags.get(t) : playletTags.get(t);
            if (tag != null) names.add(J.s(tag, "tagName"));
        }
        return String.join(",", names);
    }

    // ---------------------------------------------------------------- wallet and ledger

    JsonObject wallet(String uid) {
        return wallets.computeIfAbsent(uid, k -> J.obj("id", "w" + k, "userId", k, "coinBalance", 0, "cashBalance", 0.0, "authorIncome", 0,
                "totalIncome", 0, "createTime", J.nowTs(), "updateTime", J.nowTs()));
    }

    /** Moves a balance (currency "1" coins, "2" cash) and writes a ledger line; refuses to go below zero. */
    JsonObject change(String uid, String currency, double amount, String changeType, String remark, String bizId) {
        JsonObject w = wallet(uid);
        boolean coins = "1".equals(currency);
        String field = coins ? "coinBalance" : "cashBalance";
        double after = coins ? J.i(w, field) + Math.round(amount) : J.round2(J.d(w, field) + amount);
        if (after < 0) throw J.fail(coins ? "金币余额不足，请先充值" : "现金余额不足");
        if (coins) w.addProperty(field, (int) after); else w.addProperty(field, after);
        w.addProperty("updateTime", J.nowTs());
        JsonObject rec = J.obj("id", nextId("wr"), "userId", uid, "changeType", changeType, "changeType_dictText", CHANGE_TYPES.getOrDefault(changeType, changeType),
                "currencyType", currency, "currencyType_dictText", coins ? "金币" : "现金", "changeAmount", coins ? Math.round(amount) : J.round2(amount),
                "balanceAfter", after, "bizId", bizId == null ? "" : bizId, "remark", remark, "createTime", J.nowTs(),
                "userId_dictText", J.s(users.get(uid), "nickname"));
        ledger.add(rec);
        return rec;
    }

    /** Income for an author (unlocks and donations): coins plus the author income counters. */
    void authorIncome(String authorId, String novelId, int coins, String changeType, String remark, String bizId) {
        if (authorId == null || !users.containsKey(authorId) || coins <= 0) return;
        change(authorId, "1", coins, changeType, remark, bizId);
        JsonObject w = wallet(authorId);
        w.addProperty("authorIncome", J.i(w, "authorIncome") + coins);
        w.addProperty("totalIncome", J.i(w, "totalIncome") + coins);
        if (novelId != null) incomeByNovelDay.merge(novelId + "@" + J.today(), coins, Integer::sum);
    }

    // ---------------------------------------------------------------- notices and events

    void notify(String to, String from, String type, String title, String content, String targetId, JsonObject targetInfo) {
        if (to == null || to.equals(from) || !users.containsKey(to)) return;
        JsonObject fu = from == null ? null : users.get(from);
        JsonObject n = J.obj("id", nextId("msg"), "createTime", J.nowTs(), "fromUserId", from == null ? "" : from, "toUserId", to, "type", type,
                "templateId", "", "content", content, "izRead", 0, "targetId", targetId == null ? "" : targetId, "title", title, "description", content);
        if (fu != null) n.add("fromUserInfo", J.obj("nickname", J.s(fu, "nickname"), "avatar", J.s(fu, "avatar"), "userId", from, "username", J.s(fu, "username")));
        if (targetInfo != null) n.add("targetInfo", targetInfo);
        notices.add(n);
    }

    JsonObject novelTarget(JsonObject n) {
        return J.obj("cover", J.s(n, "coverUrl"), "targetId", J.s(n, "id"), "title", J.s(n, "title"), "type", "novel");
    }

    /** Counts an event for the welfare tasks ("comment", "like", "share", "bookshelf", "collect", "reservation", "readTime0/1" in seconds). */
    void event(String uid, String name, long amount) {
        if (uid == null) return;
        events.computeIfAbsent(uid, k -> new TreeMap<>()).computeIfAbsent(J.today(), k -> new TreeMap<>()).merge(name, amount, Long::sum);
    }

    long eventCount(String uid, String name, boolean todayOnly) {
        Map<String, Map<String, Long>> byDay = events.getOrDefault(uid, Map.of());
        if (todayOnly) return byDay.getOrDefault(J.today(), Map.of()).getOrDefault(name, 0L);
        long n = 0;
        for (Map<String, Long> m : byDay.values()) n += m.getOrDefault(name, 0L);
        return n;
    }

    // ---------------------------------------------------------------- automatic review and scheduled work

    /** Runs before each request: reviews that are due, scheduled chapter releases, launched reservations. */
    void tick() {
        long now = J.now(), delay = setting("reviewDelaySeconds") * 1000L;
        for (JsonObject u : users.values()) {
            String id = J.s(u, "id");
            if ("2".equals(J.s(u, "type")) && J.d(u, "_applyAt") + delay <= now) {
                boolean ok = idCardChecksum(J.s(u, "idCardNo"));
                u.addProperty("type", ok ? "1" : "3");
                notify(id, null, "system", "创作者申请结果", ok ? "恭喜，您的创作者申请已通过，可以开始创作了。" : "您的创作者申请未通过：身份证号校验失败。", id, null);
            }
            if ("3".equals(J.s(u, "izRealnameAuth")) && J.d(u, "_realnameAt") + delay <= now) {
                boolean ok = idCardChecksum(J.s(u, "idCardNo"));
                u.addProperty("izRealnameAuth", ok ? "1" : "2");
                notify(id, null, "system", "实名认证结果", ok ? "您的实名认证已通过。" : "您的实名认证未通过：身份证号校验失败。", id, null);
            }
        }
        for (JsonObject c : chapters.values()) {
            String st = J.s(c, "status");
            if ("1".equals(st) && J.d(c, "_submitAt") + delay <= now) review(c);
            st = J.s(c, "status");
            if ("3".equals(st)) {
                java.time.LocalDateTime t = J.parseTime(J.s(c, "releaseTime"));
                if (t != null && J.millis(t) <= now) release(c);
            }
        }
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> e : reservations.entrySet()) {
            for (Map.Entry<String, JsonObject> r : e.getValue().entrySet()) {
                JsonObject p = playlets.get(r.getKey());
                if (p != null && launched(p) && !J.b(r.getValue(), "_notified")) {
                    r.getValue().addProperty("_notified", true);
                    notify(e.getKey(), null, "system", "预约短剧已上线", "您预约的《" + J.s(p, "title") + "》已上线，快去观看吧。", J.s(p, "id"),
                            J.obj("cover", J.s(p, "coverImage"), "targetId", J.s(p, "id"), "title", J.s(p, "title"), "type", "playlet"));
                }
            }
        }
    }

    /** Review rule: too short or containing a listed word is rejected; otherwise it waits for release (or its scheduled time). */
    private void review(JsonObject c) {
        String content = J.s(c, "content", "") + J.s(c, "title", "");
        String reason = null;
        if (words(J.s(c, "content")) < setting("minChapterChars")) reason = "正文过短（少于" + setting("minChapterChars") + "字）";
        for (JsonElement w : settings.getAsJsonArray("reviewRejectWords")) if (content.contains(w.getAsString())) reason = "内容包含违规词：" + w.getAsString();
        JsonObject n = novels.get(J.s(c, "novelId"));
        if (reason != null) {
            c.addProperty("status", "5");
            c.addProperty("rejectReason", reason);
        } else {
            java.time.LocalDateTime t = J.parseTime(J.s(c, "releaseTime"));
            c.addProperty("status", "3".equals(J.s(c, "autoRelease")) && t != null ? "3" : "2");
            c.addProperty("rejectReason", "");
        }
        notify(J.s(c, "userId"), null, "system", "章节审核结果", "《" + J.s(n, "title") + "》" + J.s(c, "title") + (reason == null ? " 审核通过" : " 审核未通过：" + reason),
                J.s(c, "id"), n == null ? null : novelTarget(n));
    }

    void release(JsonObject c) {
        c.addProperty("status", "4");
        java.time.LocalDateTime t = J.parseTime(J.s(c, "releaseTime"));
        if (t == null || J.millis(t) > J.now()) c.addProperty("releaseTime", J.nowTs());
        c.addProperty("updateTime", J.nowTs());
        JsonObject n = novels.get(J.s(c, "novelId"));
        if (n != null) n.addProperty("updateTime", J.nowTs());
    }

    /** 18-digit resident ID checksum (ISO 7064 MOD 11-2); 15-digit numbers pass. */
    static boolean idCardChecksum(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---------------------------------------------------------------- novels and chapters

    List<JsonObject> released(String novelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : chapters.values()) if (novelId.equals(J.s(c, "novelId")) && "4".equals(J.s(c, "status"))) out.add(c);
        out.sort(Comparator.comparingInt(c -> J.i(c, "chapterNo")));
        return out;
    }

    /** Seeded novels, and creator novels once they have a released chapter; status "4" is taken down. */
    boolean visible(JsonObject n) {
        return !"4".equals(J.s(n, "status")) && !released(J.s(n, "id")).isEmpty();
    }

    List<JsonObject> visibleNovels() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : novels.values()) if (visible(n)) out.add(n);
        return out;
    }

    JsonObject novel(String id) {
        JsonObject n = id == null ? null : novels.get(id);
        if (n == null) throw new J.ApiError(404, "小说不存在");
        return n;
    }

    int shelfCount(String novelId) {
        int n = 0;
        for (Map<String, JsonObject> s : shelves.values()) if (s.containsKey(novelId)) n++;
        return n;
    }

    double novelScore(JsonObject n) {
        double sum = J.d(n, "score") * 10;
        int cnt = 10;
        for (JsonObject c : comments.values()) {
            if ("1".equals(J.s(c, "targetType")) && J.s(n, "id").equals(J.s(c, "targetId")) && J.d(c, "score") > 0) {
                double sc = J.d(c, "score");
                sum += sc <= 5 ? sc * 2 : sc;
                cnt++;
            }
        }
        return Math.round(sum / cnt * 10) / 10.0;
    }

    /** NovelInfo shape with the viewer's onBookshelf. */
    JsonObject novelView(JsonObject n, String viewer) {
        String id = J.s(n, "id");
        JsonObject v = pub(n);
        JsonObject author = users.get(J.s(n, "author"));
        List<JsonObject> rel = released(id);
        int words = 0;
        for (JsonObject c : rel) words += J.i(c, "wordCount");
        v.addProperty("authorName", author == null ? J.s(n, "author") : J.s(author, "nickname"));
        v.addProperty("author_dictText", J.s(v, "authorName"));
        v.addProperty("authorAvatar", author == null ? "" : J.s(author, "avatar"));
        List<String> cats = new ArrayList<>();
        for (String c : J.csv(J.s(n, "category"))) if (categories.containsKey(c)) cats.add(J.s(categories.get(c), "categoryName"));
        v.addProperty("category_dictText", String.join(",", cats));
        v.addProperty("tags_dictText", tagNames(J.s(n, "tags")));
        v.addProperty("status_dictText", "1".equals(J.s(n, "status")) ? "已完结" : "4".equals(J.s(n, "status")) ? "已下架" : "连载中");
        v.addProperty("chapterCount", rel.size());
        v.addProperty("wordCount", words);
        v.addProperty("lastChapterId", rel.isEmpty() ? "" : J.s(rel.get(rel.size() - 1), "id"));
        v.addProperty("collectNum", J.i(n, "_collectBase") + shelfCount(id));
        v.addProperty("score", novelScore(n));
        v.addProperty("readUserCount", readers.getOrDefault(id, Set.of()).size() + J.i(n, "viewsNum") / 10);
        v.addProperty("onBookshelf", viewer != null && shelves.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(id));
        v.addProperty("todayIncome", incomeByNovelDay.getOrDefault(id + "@" + J.today(), 0));
        v.addProperty("recommend", J.b(n, "_featured") ? "1" : "0");
        return v;
    }

    boolean chapterUnlocked(JsonObject c, String viewer) {
        if (!"1".equals(J.s(c, "izVip"))) return true;
        if (viewer == null) return false;
        JsonObject n = novels.get(J.s(c, "novelId"));
        return unlockedChapters.getOrDefault(viewer, Set.of()).contains(J.s(c, "id")) || (n != null && viewer.equals(J.s(n, "author")));
    }

    int chapterPrice(JsonObject c) {
        int p = J.i(c, "price");
        return p > 0 ? p : setting("defaultChapterPrice");
    }

    /** ChapterInfo shape; content only when asked for and readable by the viewer. */
    JsonObject chapterView(JsonObject c, String viewer, boolean withContent) {
        boolean unlocked = chapterUnlocked(c, viewer);
        JsonObject v = J.obj("id", J.s(c, "id"), "novelId", J.s(c, "novelId"), "chapterNo", J.i(c, "chapterNo"), "title", J.s(c, "title"),
                "wordCount", J.i(c, "wordCount"), "izVip", J.s(c, "izVip"), "price", "1".equals(J.s(c, "izVip")) ? chapterPrice(c) : 0,
                "releaseTime", J.s(c, "releaseTime"), "unlocked", unlocked, "createTime", J.s(c, "createTime"), "updateTime", J.s(c, "updateTime"));
        if (withContent && unlocked) v.addProperty("content", J.s(c, "content"));
        return v;
    }

    /** CreatorChapterListInfo shape. */
    JsonObject creatorChapterView(JsonObject c) {
        JsonObject v = pub(c);
        v.addProperty("status_dictText", CREATOR_STATUS.getOrDefault(J.s(c, "status"), ""));
        v.addProperty("novelId_dictText", J.s(novels.get(J.s(c, "novelId")), "title"));
        v.addProperty("userId_dictText", J.s(users.get(J.s(c, "userId")), "nickname"));
        v.addProperty("viewsCount", J.i(c, "views"));
        return v;
    }

    // ---------------------------------------------------------------- comments

    String targetName(String type, String targetId) {
        if ("1".equals(type) && novels.containsKey(targetId)) return J.s(novels.get(targetId), "title");
        if ("2".equals(type) && posts.containsKey(targetId)) {
            String c = J.s(posts.get(targetId), "content", "");
            return c.length() > 20 ? c.substring(0, 20) : c;
        }
        if (episodes.containsKey(targetId)) {
            JsonObject e = episodes.get(targetId);
            return J.s(playlets.get(J.s(e, "playletId")), "title") + " " + J.s(e, "title");
        }
        return "留言板";
    }

    List<JsonObject> replies(String rootId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) if (rootId.equals(J.s(c, "rootId"))) out.add(c);
        return out;
    }

    /** CommentListInfo shape with up to replyLimit children (oldest first). */
    JsonObject commentView(JsonObject c, String viewer, int replyLimit) {
        String id = J.s(c, "id");
        JsonObject u = users.get(J.s(c, "userId"));
        JsonObject v = pub(c);
        Set<String> likes = commentLikes.getOrDefault(id, Set.of());
        List<JsonObject> reps = J.empty(J.s(c, "rootId")) ? replies(id) : List.of();
        v.addProperty("likeCount", likes.size());
        v.addProperty("liked", viewer != null && likes.contains(viewer));
        v.addProperty("disliked", false);
        v.addProperty("replyCount", reps.size());
        v.addProperty("userNickname", J.s(u, "nickname"));
        v.addProperty("userAvatar", J.s(u, "avatar"));
        v.addProperty("authorAvatar", J.s(u, "avatar"));
        v.addProperty("userId_dictText", J.s(u, "nickname"));
        v.addProperty("targetName", targetName(J.s(c, "targetType"), J.s(c, "targetId")));
        v.addProperty("targetType_dictText", Map.of("1", "小说", "2", "广场", "3", "短剧").getOrDefault(J.s(c, "targetType"), ""));
        JsonArray kids = new JsonArray();
        for (JsonObject r : reps.subList(0, Math.min(Math.max(replyLimit, 0), reps.size()))) kids.add(commentView(r, viewer, 0));
        v.add("children", kids);
        return v;
    }

    // ---------------------------------------------------------------- playlets

    boolean launched(JsonObject p) {
        java.time.LocalDateTime t = J.parseTime(J.s(p, "launchTime"));
        return t == null || J.millis(t) <= J.now();
    }

    JsonObject playlet(String id) {
        JsonObject p = id == null ? null : playlets.get(id);
        if (p == null) throw new J.ApiError(404, "短剧不存在");
        return p;
    }

    List<JsonObject> episodesOf(String playletId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : episodes.values()) if (playletId.equals(J.s(e, "playletId"))) out.add(e);
        out.sort(Comparator.comparingInt(e -> J.i(e, "serialNo")));
        return out;
    }

    int episodeLikeCount(String episodeId) {
        int n = J.i(episodes.get(episodeId), "_likeBase");
        for (Map<String, String> m : episodeLikes.values()) if (m.containsKey(episodeId)) n++;
        return n;
    }

    boolean episodeFree(JsonObject e) {
        JsonObject p = playlets.get(J.s(e, "playletId"));
        int begin = J.i(p, "beginFeeNo");
        return begin <= 0 || J.i(e, "serialNo") < begin || J.i(p, "unlockPrice") <= 0;
    }

    /** EpisodeInfo shape (the app's class is missing; names follow what its code reads, plus URL aliases). */
    JsonObject episodeView(JsonObject e, String viewer) {
        String id = J.s(e, "id");
        JsonObject p = playlets.get(J.s(e, "playletId"));
        boolean free = episodeFree(e);
        boolean unlocked = free || (viewer != null && unlockedEpisodes.getOrDefault(viewer, Set.of()).contains(id));
        JsonObject v = pub(e);
        int commentCnt = 0;
        for (JsonObject c : comments.values()) if (id.equals(J.s(c, "targetId"))) commentCnt++;
        v.addProperty("likeCount", episodeLikeCount(id));
        v.addProperty("liked", viewer != null && episodeLikes.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(id));
        v.addProperty("commentCnt", commentCnt);
        v.addProperty("unlocked", unlocked);
        v.addProperty("izFree", free ? "1" : "0");
        v.addProperty("price", free ? 0 : J.i(p, "unlockPrice"));
        v.addProperty("playUrl", J.s(e, "videoUrl"));
        v.addProperty("url", J.s(e, "videoUrl"));
        v.addProperty("episodeNo", J.i(e, "serialNo"));
        return v;
    }

    int collectCount(String playletId) {
        int n = 0;
        for (Map<String, String> m : playletCollects.values()) if (m.containsKey(playletId)) n++;
        return n;
    }

    /** PlayletInfo shape with the viewer's collected/reserved/liked episode. */
    JsonObject playletView(JsonObject p, String viewer) {
        String id = J.s(p, "id");
        JsonObject v = pub(p);
        List<JsonObject> eps = episodesOf(id);
        int likes = J.i(p, "_likeBase");
        for (JsonObject e : eps) likes += episodeLikeCount(J.s(e, "id")) - J.i(e, "_likeBase");
        int collects = collectCount(id);
        v.addProperty("episodeCount", eps.size());
        v.addProperty("likeCnt", likes);
        v.addProperty("collects", collects);
        v.addProperty("heats", J.i(p, "views") + likes * 3 + collects * 5 + J.i(p, "shareCnt") * 2);
        JsonObject cat = playletCategories.get(J.s(p, "category"));
        v.addProperty("categoryName", J.s(cat, "categoryName"));
        v.addProperty("category_dictText", J.s(cat, "categoryName"));
        v.addProperty("tagText", tagNames(J.s(p, "tags")));
        v.addProperty("tags_dictText", tagNames(J.s(p, "tags")));
        v.addProperty("status_dictText", launched(p) ? "已上线" : "待上线");
        v.addProperty("izAiPlaylet", "N");
        v.addProperty("collected", viewer != null && playletCollects.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(id));
        JsonObject res = viewer == null ? null : reservations.getOrDefault(viewer, new LinkedHashMap<>()).get(id);
        v.addProperty("reserved", res != null);
        if (res != null) v.addProperty("reservationId", J.s(res, "id"));
        if (viewer != null) {
            String liked = null;
            for (String eid : episodeLikes.getOrDefault(viewer, new LinkedHashMap<>()).keySet())
                if (episodes.containsKey(eid) && id.equals(J.s(episodes.get(eid), "playletId"))) liked = eid;
            if (liked != null) {
                v.addProperty("likedEpisodeId", liked);
                v.addProperty("likedEpisodeNo", J.i(episodes.get(liked), "serialNo"));
            }
        }
        if (!eps.isEmpty()) {
            v.add("firstEpisode", episodeView(eps.get(0), viewer));
            v.add("lastEpisode", episodeView(eps.get(eps.size() - 1), viewer));
        }
        return v;
    }

    // ---------------------------------------------------------------- search history

    static void remember(Map<String, List<String>> hist, Map<String, Integer> counts, String uid, String keyword) {
        counts.merge(keyword, 1, Integer::sum);
        if (uid == null) return;
        List<String> h = hist.computeIfAbsent(uid, k -> new ArrayList<>());
        h.remove(keyword);
        h.add(0, keyword);
        while (h.size() > 20) h.remove(h.size() - 1);
    }

    // ---------------------------------------------------------------- snapshot for tests

    JsonObject snapshot() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", users);
        m.put("tokens", tokens.size());
        m.put("thirdIds", thirdIds);
        m.put("wallets", wallets);
        m.put("ledger", ledger);
        m.put("orders", orders);
        m.put("bankCards", bankCards);
        m.put("signIns", signIns);
        m.put("events", events);
        m.put("claims", claims);
        m.put("welfareReservations", welfareReservations);
        m.put("follows", follows);
        m.put("notices", notices);
        m.put("feedback", feedback);
        m.put("uploads", uploadLog);
        m.put("shelves", shelves);
        m.put("readHistory", readHistory);
        m.put("unlockedChapters", unlockedChapters);
        m.put("novelSearchHistory", novelSearchHistory);
        m.put("playletSearchHistory", playletSearchHistory);
        m.put("comments", comments);
        m.put("commentLikes", commentLikes);
        m.put("posts", posts);
        m.put("postLikes", postLikes);
        List<JsonObject> userNovels = new ArrayList<>(), userChapters = new ArrayList<>();
        for (JsonObject n : novels.values()) if (J.b(n, "_creator")) userNovels.add(n);
        for (JsonObject c : chapters.values()) if (J.b(c, "_creator")) userChapters.add(c);
        m.put("creatorNovels", userNovels);
        m.put("creatorChapters", userChapters);
        m.put("profiles", profiles);
        m.put("playletCollects", playletCollects);
        m.put("episodeLikes", episodeLikes);
        m.put("watchHistory", watchHistory);
        m.put("unlockedEpisodes", unlockedEpisodes);
        m.put("bulletChats", bulletChats);
        m.put("reservations", reservations);
        Map<String, Object> views = new LinkedHashMap<>();
        for (JsonObject n : novels.values()) views.put(J.s(n, "id"), J.i(n, "viewsNum"));
        m.put("novelViews", views);
        return BackendServer.GSON.toJsonTree(m).getAsJsonObject();
    }
}
