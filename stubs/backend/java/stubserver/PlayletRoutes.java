// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Short-drama routes: lists, detail, episodes (free before beginFeeNo, coins to unlock), likes,
// collects, watch history, bullet chats, reservations and search with per-user history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class PlayletRoutes {
    private PlayletRoutes() {}

    private static List<JsonObject> launchedList(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.playlets.values()) if (st.launched(p)) out.add(p);
        return out;
    }

    private static List<JsonElement> views(Store st, List<JsonObject> list, String viewer) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : list) out.add(st.playletView(p, viewer));
        return out;
    }

    private static List<JsonObject> byHeat(Store st, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingInt((JsonObject p) -> J.i(st.playletView(p, null), "heats")).reversed());
        return out;
    }

    /** Playlets from a per-user map (newest first), optionally filtered by category. */
    private static List<JsonElement> mine(Store st, Map<String, ?> map, String category, String viewer) {
        List<String> ids = new ArrayList<>(map.keySet());
        Collections.reverse(ids);
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject p = st.playlets.get(id);
            if (p != null && (J.empty(category) || category.equals(J.s(p, "category")))) list.add(p);
        }
        return views(st, list, viewer);
    }

    private static int deleteFrom(Map<String, ?> map, String csv) {
        int n = 0;
        for (String id : J.csv(csv)) if (map.remove(id) != null) n++;
        return n;
    }

    static void register(BackendServer s, Store st) {
        s.get("playlet/brush", false, c -> c.page(views(st, byHeat(st, launchedList(st)), c.uid)));
        s.get("playlet/page", false, c -> c.page(views(st, launchedList(st), c.uid)));
        s.get("playlet/recommend/hot/page", false, c -> c.page(views(st, byHeat(st, launchedList(st)), c.uid)));
        s.get("playlet/recommend/featured/page", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : launchedList(st)) if ("1".equals(J.s(p, "izRecommend"))) list.add(p);
            return c.page(views(st, byHeat(st, list), c.uid));
        });
        s.get("playlet/random", false, c -> {
            List<JsonObject> list = launchedList(st);
            if (Boolean.parseBoolean(c.pd("randomFlag", "false"))) Collections.shuffle(list, new Random(J.hash("playlet-random", J.today(), c.uid)));
            return c.page(views(st, list, c.uid));
        });
        s.get("playlet/page/category", false, c -> {
            List<JsonObject> cats = new ArrayList<>(st.playletCategories.values());
            cats.sort(Comparator.comparingInt(x -> J.i(x, "sortNo")));
            return c.page(cats);
        });
        s.get("playlet/page/tag", false, c -> c.page(new ArrayList<>(st.playletTags.values())));
        s.get("playlet/pagePlayletByCategory", false, c -> {
            String cat = c.p("categoryId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : launchedList(st)) if (J.empty(cat) || cat.equals(J.s(p, "category"))) list.add(p);
            return c.page(views(st, byHeat(st, list), c.uid));
        });
        s.get("playlet/pagePlayletByTag", false, c -> {
            String cat = c.p("categoryId"), tag = c.p("tagId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : launchedList(st))
                if ((J.empty(cat) || cat.equals(J.s(p, "category"))) && (J.empty(tag) || J.csv(J.s(p, "tags")).contains(tag))) list.add(p);
            return c.page(views(st, list, c.uid));
        });
        s.get("playlet/{id}", false, c -> {
            JsonObject p = st.playlet(c.var("id"));
            if (c.pi(0, "view") == 1 && st.launched(p)) p.addProperty("views", J.i(p, "views") + 1);
            return st.playletView(p, c.uid);
        });
        s.get("episode/pageByPlaylet", false, c -> {
            JsonObject p = st.playlet(c.need("短剧ID", "playletId"));
            if (!st.launched(p)) throw J.fail("短剧尚未上线");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject e : st.episodesOf(J.s(p, "id"))) out.add(st.episodeView(e, c.uid));
            return c.page(out);
        });
        s.post("episode/unlock", true, c -> {
            JsonObject e = episode(st, c);
            if (st.episodeFree(e)) return "免费剧集，无需解锁";
            var set = st.unlockedEpisodes.computeIfAbsent(c.me(), k -> new HashSet<>());
            if (set.contains(J.s(e, "id"))) return "剧集已解锁";
            JsonObject p = st.playlets.get(J.s(e, "playletId"));
            st.change(c.me(), "1", -J.i(p, "unlockPrice"), "5", "解锁《" + J.s(p, "title") + "》" + J.s(e, "title"), J.s(e, "id"));
            set.add(J.s(e, "id"));
            return "解锁成功";
        });
        s.post("playlet/operate/like", true, c -> {
            JsonObject e = episode(st, c);
            LinkedHashMap<String, String> likes = st.episodeLikes.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            if (likes.remove(J.s(e, "id")) != null) return "已取消点赞";
            likes.put(J.s(e, "id"), J.nowTs());
            st.event(c.me(), "like", 1);
            return "点赞成功";
        });
        s.get("playlet/operate/like/page", true, c -> {
            LinkedHashMap<String, String> order = new LinkedHashMap<>();
            for (String eid : st.episodeLikes.getOrDefault(c.me(), new LinkedHashMap<>()).keySet()) {
                String pid = J.s(st.episodes.get(eid), "playletId");
                if (pid != null) { order.remove(pid); order.put(pid, eid); }
            }
            return c.page(mine(st, order, null, c.me()));
        });
        s.post("playlet/operate/collect", true, c -> {
            JsonObject p = st.playlet(c.need("短剧ID", "playletId"));
            LinkedHashMap<String, String> col = st.playletCollects.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            if (col.remove(J.s(p, "id")) != null) return "已取消收藏";
            col.put(J.s(p, "id"), J.nowTs());
            st.event(c.me(), "collect", 1);
            return "收藏成功";
        });
        s.delete("playlet/operate/collect", true, c ->
                J.obj("deleted", deleteFrom(st.playletCollects.getOrDefault(c.me(), new LinkedHashMap<>()), c.need("短剧ID", "playletIds"))));
        s.get("playlet/operate/collect/page", true, c -> c.page(mine(st, st.playletCollects.getOrDefault(c.me(), new LinkedHashMap<>()), c.p("categoryId"), c.me())));
        s.post("playlet/operate/history", true, c -> {
            JsonObject e = episode(st, c);
            LinkedHashMap<String, JsonObject> h = st.watchHistory.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            h.remove(J.s(e, "playletId"));
            JsonObject rec = J.obj("playletId", J.s(e, "playletId"), "episodeId", J.s(e, "id"), "episodeNo", J.i(e, "serialNo"), "updateTime", J.nowTs());
            h.put(J.s(e, "playletId"), rec);
            return rec;
        });
        s.delete("playlet/operate/history", true, c ->
                J.obj("deleted", deleteFrom(st.watchHistory.getOrDefault(c.me(), new LinkedHashMap<>()), c.need("短剧ID", "playletIds"))));
        s.get("playlet/operate/history/page", true, c -> {
            LinkedHashMap<String, JsonObject> h = st.watchHistory.getOrDefault(c.me(), new LinkedHashMap<>());
            List<JsonElement> out = mine(st, h, c.p("categoryId"), c.me());
            for (JsonElement v : out) {
                JsonObject rec = h.get(J.s(v.getAsJsonObject(), "id"));
                v.getAsJsonObject().addProperty("watchedEpisodeId", J.s(rec, "episodeId"));
                v.getAsJsonObject().addProperty("watchedEpisodeNo", J.i(rec, "episodeNo"));
                v.getAsJsonObject().addProperty("watchTime", J.s(rec, "updateTime"));
            }
            return c.page(out);
        });
        s.post("playlet/operate/sendBulletChat", true, c -> {
            JsonObject e = episode(st, c);
            String content = c.need("弹幕内容", "content");
            if (content.length() > 50) throw J.fail("弹幕不能超过50个字");
            int progress = Math.max(0, c.pi(0, "progress"));
            JsonObject b = J.obj("id", st.nextId("dm"), "createBy", c.me(), "createTime", J.nowTs(), "userId", c.me(),
                    "playletId", J.s(e, "playletId"), "episodeId", J.s(e, "id"), "content", content, "progress", progress);
            st.bulletChats.add(b);
            return "发送成功";
        });
        s.get("playlet/operate/listBulletChat", false, c -> {
            String eid = c.need("剧集ID", "episodeId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : st.bulletChats) if (eid.equals(J.s(b, "episodeId"))) list.add(b);
            list.sort(Comparator.comparingInt(b -> J.i(b, "progress")));
            return J.el(list);
        });
        s.get("playlet/reservation/page", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : st.playlets.values()) if ("Y".equals(J.s(p, "izReservable")) && !st.launched(p)) list.add(p);
            list.sort(Comparator.comparing(p -> J.s(p, "launchTime")));
            return c.page(views(st, list, c.uid));
        });
        s.post("playlet/reservation/add", true, c -> {
            JsonObject p = st.playlet(c.need("短剧ID", "playletId"));
            if (!"Y".equals(J.s(p, "izReservable")) || st.launched(p)) throw J.fail("该短剧不可预约");
            LinkedHashMap<String, JsonObject> res = st.reservations.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            if (res.containsKey(J.s(p, "id"))) throw J.fail("已预约过该短剧");
            res.put(J.s(p, "id"), J.obj("id", st.nextId("rs"), "playletId", J.s(p, "id"), "createTime", J.nowTs()));
            return "预约成功";
        });
        s.delete("playlet/reservation/batch", true, c -> {
            int n = deleteFrom(st.reservations.getOrDefault(c.me(), new LinkedHashMap<>()), c.need("短剧ID", "playletIds"));
            if (n == 0) throw J.fail("没有可取消的预约");
            return "已取消" + n + "个预约";
        });
        s.get("playlet/reservation/my/page", true, c -> {
            String status = c.pd("launchStatus", "pending");
            LinkedHashMap<String, JsonObject> res = st.reservations.getOrDefault(c.me(), new LinkedHashMap<>());
            Map<String, JsonObject> pick = new LinkedHashMap<>();
            for (Map.Entry<String, JsonObject> e : res.entrySet()) {
                JsonObject p = st.playlets.get(e.getKey());
                if (p != null && st.launched(p) == "launched".equals(status)) pick.put(e.getKey(), e.getValue());
            }
            return c.page(mine(st, pick, null, c.me()));
        });
        s.get("playlet/search", false, c -> {
            String kw = c.p("keyword");
            if (J.empty(kw)) return c.page(List.of());
            Store.remember(st.playletSearchHistory, st.playletKeywordCounts, c.uid, kw);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : launchedList(st)) {
                String hay = J.s(p, "title") + "|" + J.s(p, "description") + "|" + st.tagNames(J.s(p, "tags")) + "|" + J.s(st.playletCategories.get(J.s(p, "category")), "categoryName");
                if (hay.contains(kw)) { hits.add(p); p.addProperty("searchCnt", J.i(p, "searchCnt") + 1); }
            }
            return c.page(views(st, hits, c.uid));
        });
        s.get("playlet/searchHotPlaylet", false, c -> {
            List<JsonObject> list = launchedList(st);
            list.sort(Comparator.comparingInt((JsonObject p) -> J.i(p, "searchCnt") * 100 + J.i(st.playletView(p, null), "heats")).reversed());
            return J.el(views(st, list.subList(0, Math.min(c.pi(10, "size"), list.size())), c.uid));
        });
        s.get("playlet/listSearchHots", false, c -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : ReadingRoutes.top(st.playletKeywordCounts, c.pi(10, "size")))
                out.add(J.obj("id", "pk-" + Integer.toHexString(e.getKey().hashCode()), "keyword", e.getKey(), "searchCount", e.getValue(), "localeCode", "zh_CN", "type", "2"));
            return out;
        });
        s.get("playlet/listSearchHistory", false, c -> J.el(c.uid == null ? List.of() : st.playletSearchHistory.getOrDefault(c.uid, List.of())));
        s.delete("playlet/delSearchHistory", true, c -> {
            int n = st.playletSearchHistory.getOrDefault(c.me(), List.of()).size();
            st.playletSearchHistory.remove(c.me());
            return J.obj("deleted", n);
        });
    }

    /** The episode named by episodeId (or playletId + episodeNo); it must belong to the given playlet. */
    private static JsonObject episode(Store st, BackendServer.Ctx c) {
        String eid = c.p("episodeId");
        String pid = c.p("playletId");
        JsonObject e = eid == null ? null : st.episodes.get(eid);
        if (e == null && pid != null) {
            int no = c.pi(-1, "episodeNo");
            for (JsonObject x : st.episodesOf(pid)) if (J.i(x, "serialNo") == no) e = x;
        }
        if (e == null) throw J.fail("剧集不存在");
        if (!J.empty(pid) && !pid.equals(J.s(e, "playletId"))) throw J.fail("剧集不属于该短剧");
        if (!st.launched(st.playlets.get(J.s(e, "playletId")))) throw J.fail("短剧尚未上线");
        return e;
    }
}
