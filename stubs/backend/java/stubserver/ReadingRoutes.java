// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Routes for the novel catalogue (categories, tags, ranks, lists, search), chapters and unlocking,
// bookshelf and reading history, comments, the square, and the creator studio
// (apply, novels, chapters with submit -> automatic review -> release).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.ToDoubleFunction;

final class ReadingRoutes {
    private ReadingRoutes() {}

    static void register(BackendServer s, Store st) {
        catalogue(s, st);
        chaptersAndShelf(s, st);
        comments(s, st);
        square(s, st);
        creator(s, st);
    }

    private static List<JsonElement> views(Store st, List<JsonObject> novels, String viewer) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : novels) out.add(st.novelView(n, viewer));
        return out;
    }

    private static List<JsonObject> sortedDesc(List<JsonObject> list, ToDoubleFunction<JsonObject> key) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingDouble(key).reversed());
        return out;
    }

    private static double metric(Store st, JsonObject n, String metric) {
        return switch (metric) {
            case "collectNum" -> J.i(n, "_collectBase") + st.shelfCount(J.s(n, "id"));
            case "score" -> st.novelScore(n);
            case "createTime" -> J.millis(J.parseTime(J.s(n, "createTime")));
            case "wordCount" -> st.released(J.s(n, "id")).stream().mapToInt(c -> J.i(c, "wordCount")).sum();
            case "heat" -> J.i(n, "viewsNum") + 10.0 * (J.i(n, "_collectBase") + st.shelfCount(J.s(n, "id")));
            default -> J.d(n, metric);
        };
    }

    private static boolean inCategory(JsonObject n, String categoryId) {
        return J.empty(categoryId) || J.csv(J.s(n, "category")).contains(categoryId);
    }

    // ---------------------------------------------------------------- catalogue

    private static void catalogue(BackendServer s, Store st) {
        s.get("novel/page/{type}", false, c -> {
            if ("category".equals(c.var("type"))) {
                List<JsonObject> cats = new ArrayList<>(st.categories.values());
                cats.sort(Comparator.comparingInt(x -> J.i(x, "sortNo")));
                return c.page(cats);
            }
            if ("tag".equals(c.var("type"))) {
                JsonObject map = new JsonObject();
                for (JsonObject g : J.objects(st.seed.getAsJsonArray("tagGroups"))) {
                    JsonArray list = new JsonArray();
                    for (JsonObject t : st.tags.values()) if (J.s(g, "tagType").equals(J.s(t, "tagType"))) list.add(t);
                    map.add(J.s(g, "name"), list);
                }
                return map;
            }
            throw J.fail("不支持的类型: " + c.var("type"));
        });
        s.get("novel/recommend/hot/page", false, c -> c.page(views(st, sortedDesc(st.visibleNovels(), n -> metric(st, n, "heat")), c.uid)));
        s.get("novel/recommend/new/page", false, c -> c.page(views(st, sortedDesc(st.visibleNovels(), n -> metric(st, n, "createTime")), c.uid)));
        s.get("novel/recommend/featured/page", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) if (J.b(n, "_featured")) list.add(n);
            return c.page(views(st, sortedDesc(list, st::novelScore), c.uid));
        });
        s.get("novel/pageHots", false, c -> c.page(views(st, sortedDesc(st.visibleNovels(), n -> J.i(n, "searchNum") * 5.0 + J.i(n, "viewsNum")), c.uid)));
        s.get("novel/random", false, c -> {
            List<JsonObject> list = new ArrayList<>(st.visibleNovels());
            String orderBy = c.p("orderBy");
            if (Boolean.parseBoolean(c.pd("randomFlag", "false"))) Collections.shuffle(list, new Random(J.hash("random", J.today(), c.uid)));
            else if (!J.empty(orderBy)) list = sortedDesc(list, n -> metric(st, n, orderBy));
            return c.page(views(st, list, c.uid));
        });
        s.get("novel/pageNovelByCategory", false, c -> {
            String cat = c.p("categoryId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) if (inCategory(n, cat)) list.add(n);
            return c.page(views(st, sortedDesc(list, n -> metric(st, n, "heat")), c.uid));
        });
        s.get("novel/pageNovelByTag", false, c -> {
            String tag = c.p("tagId"), cat = c.p("categoryId"), status = c.p("status");
            int maxWords = c.pi(0, "wordCount");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) {
                if (!J.empty(tag) && !J.csv(J.s(n, "tags")).contains(tag)) continue;
                if (!inCategory(n, cat)) continue;
                if (!J.empty(status) && !(status.equals(J.s(n, "status")) || ("2".equals(status) && "0".equals(J.s(n, "status"))))) continue;
                if (maxWords > 0 && metric(st, n, "wordCount") > maxWords) continue;
                list.add(n);
            }
            return c.page(views(st, sortedDesc(list, n -> metric(st, n, "heat")), c.uid));
        });
        s.get("novel/pageCreator", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) if ("1".equals(J.s(st.users.get(J.s(n, "author")), "type"))) list.add(n);
            return c.page(views(st, sortedDesc(list, n -> J.millis(J.parseTime(J.s(n, "updateTime")))), c.uid));
        });
        s.get("novel/pageNovelByCreator/{author}", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) if (c.var("author").equals(J.s(n, "author"))) list.add(n);
            return c.page(views(st, list, c.uid));
        });
        s.get("novel/searchNovel", false, c -> {
            String kw = c.p("keyword");
            if (J.empty(kw)) return c.page(List.of());
            kw = kw.trim();
            Store.remember(st.novelSearchHistory, st.novelKeywordCounts, c.uid, kw);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) {
                String hay = J.s(n, "title") + "|" + J.s(st.novelView(n, null), "authorName") + "|" + J.s(n, "description") + "|" + st.tagNames(J.s(n, "tags"));
                if (hay.contains(kw)) { hits.add(n); n.addProperty("searchNum", J.i(n, "searchNum") + 1); }
            }
            String k = kw;
            hits.sort(Comparator.comparingInt((JsonObject n) -> J.s(n, "title").contains(k) ? 0 : 1).thenComparing(n -> -J.i(n, "viewsNum")));
            return c.page(views(st, hits, c.uid));
        });
        s.get("novel/listSearchHistory", false, c -> J.el(c.uid == null ? List.of() : st.novelSearchHistory.getOrDefault(c.uid, List.of())));
        s.delete("novel/delSearchHistory", true, c -> {
            int n = st.novelSearchHistory.getOrDefault(c.me(), List.of()).size();
            st.novelSearchHistory.remove(c.me());
            return J.obj("deleted", n);
        });
        s.get("novel/listSearchHots", false, c -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : top(st.novelKeywordCounts, c.pi(10, "size")))
                out.add(J.obj("id", "nk-" + Integer.toHexString(e.getKey().hashCode()), "keyword", e.getKey(), "searchCount", e.getValue(), "localeCode", "zh_CN"));
            return out;
        });
        s.get("novel/{id}", false, c -> {
            JsonObject n = st.novel(c.var("id"));
            if (!st.visible(n) && (c.uid == null || !c.uid.equals(J.s(n, "author")))) throw new J.ApiError(404, "小说不存在或未上架");
            if (c.pi(0, "view") == 1) n.addProperty("viewsNum", J.i(n, "viewsNum") + 1);
            return st.novelView(n, c.uid);
        });

        // ranks
        s.get("rank/list", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : st.ranks.values()) { JsonObject v = J.copy(r); v.addProperty("status", "1"); v.addProperty("rankList", J.s(r, "metric")); list.add(v); }
            list.sort(Comparator.comparingInt(r -> J.i(r, "sortNo")));
            return J.el(list);
        });
        s.get("rank/novelByRank/page", false, c -> {
            JsonObject rank = st.ranks.get(c.p("rankId"));
            if (rank == null) throw J.fail("榜单不存在");
            String cat = c.p("categoryId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.visibleNovels()) if (inCategory(n, cat)) list.add(n);
            List<JsonElement> out = views(st, sortedDesc(list, n -> metric(st, n, J.s(rank, "metric"))), c.uid);
            for (int k = 0; k < out.size(); k++) out.get(k).getAsJsonObject().addProperty("ranking", k + 1);
            return c.page(out);
        });
        s.get("rank/novelRankByCategory", false, c -> {
            int size = c.pi(10, "size");
            JsonObject map = new JsonObject();
            List<JsonObject> cats = new ArrayList<>(st.categories.values());
            cats.sort(Comparator.comparingInt(x -> J.i(x, "sortNo")));
            for (JsonObject cat : cats) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject n : st.visibleNovels()) if (inCategory(n, J.s(cat, "id"))) list.add(n);
                List<JsonElement> v = views(st, sortedDesc(list, n -> J.i(n, "viewsNum")), c.uid);
                JsonArray a = new JsonArray();
                for (int k = 0; k < Math.min(size, v.size()); k++) { v.get(k).getAsJsonObject().addProperty("ranking", k + 1); a.add(v.get(k)); }
                if (!a.isEmpty()) map.add(J.s(cat, "categoryName"), a);
            }
            return map;
        });
    }

    static List<Map.Entry<String, Integer>> top(Map<String, Integer> counts, int size) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return list.subList(0, Math.min(Math.max(size, 0), list.size()));
    }

    // ---------------------------------------------------------------- chapters, bookshelf, history

    private static void chaptersAndShelf(BackendServer s, Store st) {
        s.get("chapter/pageByNovel", false, c -> {
            String nid = c.pd("novelId", "");
            boolean content = Boolean.parseBoolean(c.pd("needContent", "false"));
            List<JsonObject> rel = st.novels.containsKey(nid) ? st.released(nid) : List.of();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject ch : rel) out.add(st.chapterView(ch, c.uid, content));
            if (c.pi(0, "flag") == 1) Collections.reverse(out);
            return c.page(out);
        });
        s.post("chapter/listContentByIds", false, c -> {
            JsonArray ids = c.body != null && c.body.isJsonArray() ? c.body.getAsJsonArray() : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement e : ids) {
                String id = e.isJsonObject() ? J.s(e.getAsJsonObject(), "id") : e.getAsString();
                JsonObject ch = st.chapters.get(id);
                if (ch == null || !"4".equals(J.s(ch, "status"))) continue;
                if (st.chapterUnlocked(ch, c.uid)) ch.addProperty("views", J.i(ch, "views") + 1);
                out.add(st.chapterView(ch, c.uid, true));
            }
            return out;
        });
        s.post("chapter/unlock", true, c -> {
            JsonObject ch = st.chapters.get(c.need("章节ID", "chapterId", "id"));
            if (ch == null || !"4".equals(J.s(ch, "status"))) throw J.fail("章节不存在");
            if (st.chapterUnlocked(ch, c.me())) return "章节已解锁";
            int price = st.chapterPrice(ch);
            JsonObject n = st.novels.get(J.s(ch, "novelId"));
            st.change(c.me(), "1", -price, "4", "解锁《" + J.s(n, "title") + "》" + J.s(ch, "title"), J.s(ch, "id"));
            st.unlockedChapters.computeIfAbsent(c.me(), k -> new HashSet<>()).add(J.s(ch, "id"));
            st.authorIncome(J.s(n, "author"), J.s(n, "id"), price, "12", "章节解锁收入：" + J.s(ch, "title"), J.s(ch, "id"));
            return "解锁成功";
        });
        s.get("novelOperation/download/{novelId}", false, c -> {
            JsonObject n = st.novel(c.var("novelId"));
            StringBuilder sb = new StringBuilder(J.s(n, "title")).append("\n\n");
            for (JsonObject ch : st.released(J.s(n, "id"))) {
                sb.append(J.s(ch, "title")).append("\n");
                sb.append(st.chapterUnlocked(ch, c.uid) ? J.s(ch, "content") : "（本章为付费章节，解锁后可下载）").append("\n\n");
            }
            return new BackendServer.Raw(sb.toString().getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
        });
        s.post("novelOperation/history", true, c -> {
            JsonObject n = st.novel(c.need("小说ID", "novelId"));
            String chapterId = c.pd("chapterId", "");
            JsonObject ch = st.chapters.get(chapterId);
            if (!chapterId.isEmpty() && (ch == null || !J.s(n, "id").equals(J.s(ch, "novelId")))) throw J.fail("章节不属于该小说");
            LinkedHashMap<String, JsonObject> h = st.readHistory.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            JsonObject old = h.remove(J.s(n, "id"));
            int no = c.pi(ch == null ? 0 : J.i(ch, "chapterNo"), "chapterNo");
            h.put(J.s(n, "id"), J.obj("id", old == null ? st.nextId("rh") : J.s(old, "id"), "userId", c.me(), "novelId", J.s(n, "id"),
                    "chapterId", chapterId, "chapterNo", no, "createTime", old == null ? J.nowTs() : J.s(old, "createTime"), "updateTime", J.nowTs()));
            st.readers.computeIfAbsent(J.s(n, "id"), k -> new HashSet<>()).add(c.me());
            JsonObject shelf = st.shelves.getOrDefault(c.me(), new LinkedHashMap<>()).get(J.s(n, "id"));
            if (shelf != null) shelf.addProperty("lastReadTime", J.nowTs());
            return "阅读记录已保存";
        });
        s.get("novelOperation/history/page", true, c -> {
            List<JsonObject> list = new ArrayList<>(st.readHistory.getOrDefault(c.me(), new LinkedHashMap<>()).values());
            Collections.reverse(list);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject r : list) {
                JsonObject n = st.novels.get(J.s(r, "novelId"));
                if (n == null) continue;
                JsonObject v = J.copy(r);
                v.add("novel", st.novelView(n, c.me()));
                v.addProperty("userId_dictText", J.s(st.users.get(c.me()), "nickname"));
                out.add(v);
            }
            return c.page(out);
        });
        s.delete("novelOperation/history", true, c -> {
            List<String> ids = J.csv(c.need("小说ID", "novelIds", "novelId"));
            LinkedHashMap<String, JsonObject> h = st.readHistory.getOrDefault(c.me(), new LinkedHashMap<>());
            int n = 0;
            for (String id : ids) if (h.remove(id) != null) n++;
            return "已删除" + n + "条阅读记录";
        });
        s.post("novelOperation/bookshelf", true, c -> {
            List<String> ids = J.csv(c.need("小说ID", "novelId", "novelIds"));
            LinkedHashMap<String, JsonObject> shelf = st.shelves.computeIfAbsent(c.me(), k -> new LinkedHashMap<>());
            for (String id : ids) {
                JsonObject n = st.novel(id);
                if (shelf.containsKey(id)) continue;
                shelf.put(id, J.obj("id", st.nextId("bs"), "userId", c.me(), "novelId", id, "createTime", J.nowTs(), "lastReadTime", ""));
                st.event(c.me(), "bookshelf", 1);
                st.notify(J.s(n, "author"), c.me(), "collect", "作品被收藏", J.s(st.users.get(c.me()), "nickname") + " 把《" + J.s(n, "title") + "》加入了书架", id, st.novelTarget(n));
            }
            return "已加入书架";
        });
        s.delete("novelOperation/bookshelf", true, c -> {
            LinkedHashMap<String, JsonObject> shelf = st.shelves.getOrDefault(c.me(), new LinkedHashMap<>());
            int n = 0;
            for (String id : J.csv(c.need("小说ID", "novelIds", "novelId"))) if (shelf.remove(id) != null) n++;
            return "已从书架移除" + n + "本";
        });
        s.get("novelOperation/bookshelf/page", false, c -> {
            String uid = c.p("userId");
            if (J.empty(uid)) uid = c.me();
            else st.user(uid);
            List<JsonObject> list = new ArrayList<>(st.shelves.getOrDefault(uid, new LinkedHashMap<>()).values());
            Collections.reverse(list);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject b : list) {
                JsonObject n = st.novels.get(J.s(b, "novelId"));
                if (n == null) continue;
                JsonObject v = J.copy(b);
                v.add("novel", st.novelView(n, c.uid));
                out.add(v);
            }
            return c.page(out);
        });
    }

    // ---------------------------------------------------------------- comments

    private static JsonObject commentTarget(Store st, String type, String targetId) {
        if ("1".equals(type) && st.novels.containsKey(targetId)) return st.novelTarget(st.novels.get(targetId));
        if ("2".equals(type) && st.posts.containsKey(targetId)) return J.obj("cover", "", "targetId", targetId, "title", st.targetName(type, targetId), "type", "post");
        JsonObject e = st.episodes.get(targetId);
        if (e != null) return J.obj("cover", J.s(e, "coverUrl"), "targetId", targetId, "title", st.targetName(type, targetId), "type", "episode");
        return null;
    }

    private static void comments(BackendServer s, Store st) {
        BackendServer.Handler post = c -> {
            String me = c.me();
            String content = c.need("评论内容", "content");
            if (content.length() > 500) throw J.fail("评论不能超过500字");
            String rootId = c.p("rootId"), parentId = c.p("parentId", "subParentId");
            String type = c.p("targetType", "firstType", "type"), target = c.p("targetId", "relationId");
            JsonObject root = null, parent = null;
            if (!J.empty(rootId)) {
                root = st.comments.get(rootId);
                if (root == null) throw J.fail("回复的评论不存在");
                if (!J.empty(J.s(root, "rootId"))) { rootId = J.s(root, "rootId"); root = st.comments.get(rootId); }
                if (!J.empty(parentId)) {
                    parent = st.comments.get(parentId);
                    if (parent == null) throw J.fail("回复的评论不存在");
                }
                type = J.s(root, "targetType");
                target = J.s(root, "targetId");
            } else {
                if (J.empty(type)) throw J.fail("评论类型不能为空");
                if (target == null) target = "";
                if ("1".equals(type) && !st.novels.containsKey(target)) throw J.fail("小说不存在");
                if ("2".equals(type) && !st.posts.containsKey(target)) throw J.fail("动态不存在");
                if ("3".equals(type) && !target.isEmpty() && !st.episodes.containsKey(target) && !st.playlets.containsKey(target)) throw J.fail("剧集不存在");
            }
            String scoreStr = root == null ? c.p("score", "rating") : null;
            double score;
            try { score = scoreStr == null ? 0 : Double.parseDouble(scoreStr); } catch (NumberFormatException e) { throw J.fail("评分格式不正确"); }
            if (score < 0 || score > 10) throw J.fail("评分超出范围");
            JsonObject replyTo = parent != null ? parent : root;
            String id = st.nextId("cm");
            JsonObject cm = J.obj("id", id, "createTime", J.nowTs(), "userId", me, "targetType", type, "targetId", target,
                    "parentId", parent == null ? "" : J.s(parent, "id"), "rootId", root == null ? "" : rootId, "content", content, "score", score,
                    "replyNickname", replyTo == null ? "" : J.s(st.users.get(J.s(replyTo, "userId")), "nickname"));
            st.comments.put(id, cm);
            st.event(me, "comment", 1);
            String nick = J.s(st.users.get(me), "nickname");
            JsonObject targetInfo = commentTarget(st, type, target);
            if (replyTo != null) {
                st.notify(J.s(replyTo, "userId"), me, "comment", "新的回复", nick + " 回复了你：" + content, rootId, targetInfo);
            } else if ("1".equals(type)) {
                st.notify(J.s(st.novels.get(target), "author"), me, "comment", "作品新评论", nick + " 评论了你的作品：" + content, id, targetInfo);
            } else if ("2".equals(type)) {
                st.notify(J.s(st.posts.get(target), "userId"), me, "comment", "动态新评论", nick + " 评论了你的动态：" + content, id, targetInfo);
            }
            return root == null ? "发布成功" : "回复成功";
        };
        s.post("comment", true, post);
        s.post("comment/add", true, post);
        s.get("comment/page", false, c -> {
            String target = c.pd("targetId", "");
            int limit = c.pi(3, "replyLimit");
            List<JsonElement> out = new ArrayList<>();
            if (st.comments.containsKey(target) && J.empty(J.s(st.comments.get(target), "rootId"))) {
                for (JsonObject r : st.replies(target)) out.add(st.commentView(r, c.uid, 0));
                return c.page(out);
            }
            List<JsonObject> roots = new ArrayList<>();
            for (JsonObject cm : st.comments.values()) if (target.equals(J.s(cm, "targetId")) && J.empty(J.s(cm, "rootId"))) roots.add(cm);
            Collections.reverse(roots);
            for (JsonObject r : roots) out.add(st.commentView(r, c.uid, limit));
            return c.page(out);
        });
        s.post("comment/like", true, c -> {
            JsonObject cm = st.comments.get(c.need("评论ID", "commentId", "id"));
            if (cm == null) throw J.fail("评论不存在");
            Set<String> likes = st.commentLikes.computeIfAbsent(J.s(cm, "id"), k -> new HashSet<>());
            if (likes.remove(c.me())) return "已取消点赞";
            likes.add(c.me());
            st.event(c.me(), "like", 1);
            st.notify(J.s(cm, "userId"), c.me(), "like", "收到点赞", J.s(st.users.get(c.me()), "nickname") + " 赞了你的评论：" + J.s(cm, "content"),
                    J.s(cm, "id"), commentTarget(st, J.s(cm, "targetType"), J.s(cm, "targetId")));
            return "点赞成功";
        });
    }

    // ---------------------------------------------------------------- square

    private static JsonObject postView(Store st, JsonObject p, String viewer) {
        String id = J.s(p, "id");
        JsonObject v = Store.pub(p);
        Set<String> likes = st.postLikes.getOrDefault(id, Set.of());
        List<JsonObject> roots = new ArrayList<>();
        int count = 0;
        for (JsonObject cm : st.comments.values()) if (id.equals(J.s(cm, "targetId")) && "2".equals(J.s(cm, "targetType"))) { count++; if (J.empty(J.s(cm, "rootId"))) roots.add(cm); }
        Collections.reverse(roots);
        JsonArray cms = new JsonArray();
        for (JsonObject r : roots.subList(0, Math.min(3, roots.size()))) cms.add(st.commentView(r, viewer, 0));
        JsonObject author = st.users.get(J.s(p, "userId"));
        v.addProperty("likeCount", likes.size());
        v.addProperty("liked", viewer != null && likes.contains(viewer));
        v.addProperty("commentCount", count);
        v.add("userInfo", author == null ? new JsonObject() : st.userView(author, viewer));
        v.addProperty("userId_dictText", J.s(author, "nickname"));
        v.add("comments", cms);
        return v;
    }

    private static void square(BackendServer s, Store st) {
        s.get("square/post/all/page", false, c -> {
            List<JsonObject> list = new ArrayList<>(st.posts.values());
            Collections.reverse(list);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : list) if (st.users.containsKey(J.s(p, "userId"))) out.add(postView(st, p, c.uid));
            return c.page(out);
        });
        s.get("square/post/myself/page", true, c -> {
            List<JsonObject> list = new ArrayList<>(st.posts.values());
            Collections.reverse(list);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : list) if (c.me().equals(J.s(p, "userId"))) out.add(postView(st, p, c.me()));
            return c.page(out);
        });
        s.post("square/post", true, c -> {
            String content = c.pd("content", ""), media = c.pd("mediaUrls", "");
            if (content.isEmpty() && media.isEmpty()) throw J.fail("动态内容不能为空");
            if (content.length() > 1000) throw J.fail("动态内容不能超过1000字");
            if (J.csv(media).size() > 9) throw J.fail("最多上传9张图片");
            String id = c.p("id");
            if (!J.empty(id)) {
                JsonObject p = st.posts.get(id);
                if (p == null || !c.me().equals(J.s(p, "userId"))) throw J.fail("动态不存在");
                p.addProperty("content", content);
                p.addProperty("mediaUrls", media);
                p.addProperty("updateTime", J.nowTs());
                return "修改成功";
            }
            id = st.nextId("sp");
            st.posts.put(id, J.obj("id", id, "userId", c.me(), "content", content, "mediaUrls", String.join(",", J.csv(media)),
                    "status", c.pd("status", "1"), "shareCount", 0, "createTime", J.nowTs(), "updateTime", J.nowTs()));
            return "发布成功";
        });
        s.delete("square/post", true, c -> {
            int n = 0;
            for (String id : J.csv(c.need("动态ID", "ids", "id"))) {
                JsonObject p = st.posts.get(id);
                if (p != null && c.me().equals(J.s(p, "userId"))) { st.posts.remove(id); n++; }
            }
            if (n == 0) throw J.fail("没有可删除的动态");
            return "已删除" + n + "条动态";
        });
        s.post("square/postLike", true, c -> {
            JsonObject p = st.posts.get(c.need("动态ID", "postId", "id"));
            if (p == null) throw J.fail("动态不存在");
            Set<String> likes = st.postLikes.computeIfAbsent(J.s(p, "id"), k -> new HashSet<>());
            if (likes.remove(c.me())) return "已取消点赞";
            likes.add(c.me());
            st.event(c.me(), "like", 1);
            String text = J.s(p, "content", "");
            st.notify(J.s(p, "userId"), c.me(), "like", "收到点赞", J.s(st.users.get(c.me()), "nickname") + " 赞了你的动态",
                    J.s(p, "id"), J.obj("cover", J.csv(J.s(p, "mediaUrls")).stream().findFirst().orElse(""), "targetId", J.s(p, "id"),
                            "title", text.length() > 20 ? text.substring(0, 20) : text, "type", "post"));
            return "点赞成功";
        });
    }

    // ---------------------------------------------------------------- creator studio

    private static JsonObject myNovel(Store st, String me, String id) {
        JsonObject n = st.novels.get(id);
        if (n == null || !me.equals(J.s(n, "author"))) throw J.fail("小说不存在或不属于你");
        return n;
    }

    private static JsonObject myChapter(Store st, String me, String id) {
        JsonObject ch = id == null ? null : st.chapters.get(id);
        if (ch == null || !me.equals(J.s(ch, "userId"))) throw J.fail("章节不存在或不属于你");
        return ch;
    }

    private static void requireCreator(Store st, String me) {
        String type = J.s(st.user(me), "type");
        if (!"1".equals(type)) throw J.fail("2".equals(type) ? "创作者申请审核中" : "请先申请成为创作者");
    }

    private static JsonObject creatorNovelView(Store st, JsonObject n, String me) {
        JsonObject v = st.novelView(n, me);
        JsonArray drafts = new JsonArray();
        for (JsonObject ch : st.chapters.values())
            if (J.s(n, "id").equals(J.s(ch, "novelId")) && ("0".equals(J.s(ch, "status")) || "5".equals(J.s(ch, "status")))) drafts.add(st.creatorChapterView(ch));
        v.add("drafts", drafts);
        return v;
    }

    private static void applyNovelFields(BackendServer.Ctx c, Store st, JsonObject n) {
        String title = c.p("title"), cover = c.p("coverUrl"), desc = c.p("description"), cat = c.p("category", "categoryId"),
                tags = c.p("tags", "tagIds"), status = c.p("status", "completed");
        if (title != null) { if (title.length() > 30) throw J.fail("书名不能超过30个字"); n.addProperty("title", title); }
        if (cover != null) n.addProperty("coverUrl", cover);
        if (desc != null) n.addProperty("description", desc);
        if (cat != null) { for (String x : J.csv(cat)) if (!st.categories.containsKey(x)) throw J.fail("分类不存在: " + x); n.addProperty("category", cat); }
        if (tags != null) { for (String x : J.csv(tags)) if (!st.tags.containsKey(x)) throw J.fail("标签不存在: " + x); n.addProperty("tags", tags); }
        if (status != null) { if (!status.matches("[0-2]")) throw J.fail("状态只能为 0/1/2"); n.addProperty("status", status); }
        n.addProperty("updateTime", J.nowTs());
    }

    private static void creator(BackendServer s, Store st) {
        s.post("creator/apply", true, c -> {
            JsonObject u = st.user(c.me());
            if ("1".equals(J.s(u, "type"))) throw J.fail("你已经是创作者");
            if ("2".equals(J.s(u, "type"))) throw J.fail("申请审核中，请耐心等待");
            String name = c.need("真实姓名", "realname");
            String id = c.need("身份证号", "idCardNo").toUpperCase();
            if (!id.matches("\\d{17}[\\dX]|\\d{15}")) throw J.fail("身份证号格式不正确");
            String phone = J.normPhone(c.pd("realnameAuthPhone", J.s(u, "phoneNum")));
            if (!phone.isEmpty() && !phone.matches("\\d{5,15}")) throw J.fail("手机号格式不正确");
            u.addProperty("realname", name);
            u.addProperty("idCardNo", id);
            u.addProperty("realnameAuthPhone", phone);
            u.addProperty("type", "2");
            u.addProperty("_applyAt", J.now());
            return "申请已提交，等待审核";
        });
        s.post("creator/novel", true, c -> {
            requireCreator(st, c.me());
            c.need("书名", "title");
            String id = st.nextId("");
            JsonObject n = J.obj("id", id, "title", "", "author", c.me(), "category", "", "tags", "", "status", "2", "score", 0, "viewsNum", 0,
                    "description", "", "recommendPhrase", "", "coverUrl", st.root + "media/img/cover-" + id + ".png", "createTime", J.nowTs(),
                    "searchNum", 0, "_collectBase", 0, "_featured", false, "_creator", true);
            applyNovelFields(c, st, n);
            st.novels.put(id, n);
            return creatorNovelView(st, n, c.me());
        });
        s.patch("creator/novel", true, c -> {
            JsonObject n = myNovel(st, c.me(), c.need("小说ID", "id", "novelId"));
            applyNovelFields(c, st, n);
            return creatorNovelView(st, n, c.me());
        });
        s.patch("creator/novel/{novelId}", true, c -> {
            JsonObject n = myNovel(st, c.me(), c.var("novelId"));
            n.addProperty("status", "1");
            n.addProperty("updateTime", J.nowTs());
            return creatorNovelView(st, n, c.me());
        });
        s.delete("creator/novel", true, c -> {
            JsonObject n = myNovel(st, c.me(), c.need("小说ID", "id"));
            st.novels.remove(J.s(n, "id"));
            st.chapters.values().removeIf(ch -> J.s(n, "id").equals(J.s(ch, "novelId")));
            for (var shelf : st.shelves.values()) shelf.remove(J.s(n, "id"));
            return "删除成功";
        });
        s.get("creator/novel/list", true, c -> {
            String title = c.p("title"), cat = c.p("category"), status = c.p("status");
            List<JsonElement> out = new ArrayList<>();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : st.novels.values()) if (c.me().equals(J.s(n, "author"))) mine.add(n);
            for (JsonObject n : sortedDesc(mine, n -> J.millis(J.parseTime(J.s(n, "updateTime"))))) {
                if (!J.empty(title) && !J.s(n, "title", "").contains(title)) continue;
                if (!inCategory(n, cat) || (!J.empty(status) && !status.equals(J.s(n, "status")))) continue;
                out.add(creatorNovelView(st, n, c.me()));
            }
            return c.page(out);
        });
        s.get("creator/chapter/list", true, c -> {
            String title = c.p("title"), nid = c.p("novelId"), status = c.p("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ch : st.chapters.values()) {
                if (!c.me().equals(J.s(ch, "userId")) || (!J.empty(nid) && !nid.equals(J.s(ch, "novelId")))) continue;
                if (!J.empty(title) && !J.s(ch, "title", "").contains(title)) continue;
                if (!J.empty(status) && !J.csv(status).contains(J.s(ch, "status"))) continue;
                list.add(ch);
            }
            list.sort(Comparator.comparingInt(ch -> J.i(ch, "chapterNo")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject ch : list) out.add(st.creatorChapterView(ch));
            return c.page(out);
        });
        s.get("creator/chapter/drafts", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : st.novels.values()) {
                if (!c.me().equals(J.s(n, "author"))) continue;
                JsonObject v = creatorNovelView(st, n, c.me());
                if (!v.getAsJsonArray("drafts").isEmpty()) out.add(v);
            }
            return out;
        });
        s.post("creator/chapter", true, c -> {
            requireCreator(st, c.me());
            JsonObject n = myNovel(st, c.me(), c.need("小说ID", "novelId"));
            String title = c.need("章节标题", "title");
            int no = c.pi(-1, "chapterNo");
            int max = 0;
            for (JsonObject ch : st.chapters.values()) if (J.s(n, "id").equals(J.s(ch, "novelId"))) max = Math.max(max, J.i(ch, "chapterNo"));
            if (no <= 0) no = max + 1;
            String id = st.nextId("ch");
            String content = c.pd("content", "");
            JsonObject ch = J.obj("id", id, "novelId", J.s(n, "id"), "chapterNo", no, "title", title, "content", content, "wordCount", Store.words(content),
                    "izVip", "1".equals(c.p("izVip")) ? "1" : "0", "price", 0, "status", "0", "autoRelease", "", "releaseTime", "", "rejectReason", "",
                    "userId", c.me(), "views", 0, "createTime", J.nowTs(), "updateTime", J.nowTs(), "_creator", true);
            st.chapters.put(id, ch);
            return st.creatorChapterView(ch);
        });
        s.patch("creator/chapter", true, c -> {
            JsonObject ch = myChapter(st, c.me(), c.p("id", "chapterId"));
            String status = J.s(ch, "status");
            if ("1".equals(status)) throw J.fail("章节审核中，暂不能修改");
            if ("4".equals(status)) throw J.fail("已发布的章节不能修改");
            String title = c.p("title"), content = c.p("content"), vip = c.p("izVip");
            if (title != null) ch.addProperty("title", title);
            if (content != null) { ch.addProperty("content", content); ch.addProperty("wordCount", Store.words(content)); }
            if (vip != null) ch.addProperty("izVip", "1".equals(vip) ? "1" : "0");
            ch.addProperty("status", "0");
            ch.addProperty("updateTime", J.nowTs());
            return st.creatorChapterView(ch);
        });
        s.delete("creator/chapter", true, c -> {
            JsonObject ch = myChapter(st, c.me(), c.need("章节ID", "id"));
            st.chapters.remove(J.s(ch, "id"));
            return "删除成功";
        });
        s.post("creator/chapter/submit", true, c -> {
            JsonObject ch = myChapter(st, c.me(), c.p("id", "chapterId"));
            String status = J.s(ch, "status");
            if (!"0".equals(status) && !"5".equals(status)) throw J.fail("当前状态不能提交审核：" + Store.CREATOR_STATUS.get(status));
            if (J.empty(J.s(ch, "title")) || J.empty(J.s(ch, "content"))) throw J.fail("标题和正文不能为空");
            String auto = c.pd("autoRelease", ""), time = c.pd("releaseTime", "");
            if ("3".equals(auto) && J.parseTime(time) == null) throw J.fail("定时发布时间格式不正确");
            ch.addProperty("autoRelease", auto);
            ch.addProperty("releaseTime", "3".equals(auto) ? J.parseTime(time).format(J.TS) : "");
            ch.addProperty("status", "1");
            ch.addProperty("_submitAt", J.now());
            ch.addProperty("updateTime", J.nowTs());
            return "已提交审核";
        });
        s.post("creator/chapter/release", true, c -> {
            JsonObject ch = myChapter(st, c.me(), c.p("id", "chapterId"));
            String status = J.s(ch, "status");
            if (!"2".equals(status) && !"3".equals(status)) throw J.fail("当前状态不能发布：" + Store.CREATOR_STATUS.get(status));
            ch.addProperty("releaseTime", "");
            st.release(ch);
            return "发布成功";
        });
    }
}
