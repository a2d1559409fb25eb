// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Routes for login and SMS codes, the account, invitations, follows, notices, feedback, and the
// public configuration the app reads at start-up (configs, review config, agreements, banners, activities).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers account-side routes on a BackendServer as lambdas that read request parameters through
 * the context object and read and change the shared Store. Private helpers for code checks,
 * sign-up, inviter binding, invitee lookup and notice filtering are reused by several handlers. A
 * handler reports failure by throwing what J.fail builds, and whatever it returns is the route's
 * reply.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    private static final SecureRandom RNG = new SecureRandom();
    private static final String[] NOTICE_TYPES = {"system", "activity", "comment", "like", "follow", "collect", "donate"};

    static void register(BackendServer s, Store st) {
        // ---------------------------------------------------------------- auth
        s.get("auth/sendCode", false, c -> {
            String phone = J.normPhone(c.need("手机号", "phoneNumber", "phone"));
            if (!phone.matches("\\d{5,15}")) throw J.fail("手机号格式不正确");
            String code = String.format("%06d", RNG.nextInt(1_000_000));
            st.smsPending.put(phone, code);
            st.smsLast.put(phone, code);
            // The code is only printed to standard output and no SMS goes out, although the reply
            // says the code was sent.
            System.out.println("[backend-stub] SMS code for " + phone + ": " + code);
            return "验证码已发送";
        });
        s.post("auth/login", false, c -> {
            String type = c.need("登录方式", "loginType").toUpperCase();
            String invite = c.p("inviteCode");
            JsonObject u;
            if (type.equals("PHONE_CODE") || type.equals("TEST")) {
                String phone = J.normPhone(c.need("手机号", "phoneNumber", "phone"));
                String code = c.need("验证码", "verifyCode", "code");
                JsonObject test = st.settings.getAsJsonObject("testLogin");
                if (type.equals("TEST")) {
                    if (!phone.equals(J.s(test, "phone")) || !code.equals(J.s(test, "code"))) throw J.fail("测试账号或验证码错误");
                } else {
                    checkCode(st, phone, code);
                }
                u = st.userByPhone(phone);
                if (u == null) {
                    u = register(st, invite);
                    u.addProperty("phoneNum", phone);
                    u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                }
            } else {
                String auth = c.need("授权码", "authCode", "token");
                String key = type + ":" + auth;
                String uid = st.thirdIds.get(key);
                u = uid == null ? null : st.users.get(uid);
                if (u == null) {
                    u = register(st, invite);
                    st.thirdIds.put(key, J.s(u, "id"));
                }
            }
            if (!"1".equals(J.s(u, "status"))) throw J.fail("账号已冻结");
            String uid = J.s(u, "id");
            return J.obj("token", st.issueToken(uid), "userInfo", st.userView(u, uid));
        });
        s.post("auth/logout", true, c -> {
            st.tokens.remove(c.token.trim());
            return "退出登录成功";
        });

        // ---------------------------------------------------------------- account
        s.get("user", true, c -> st.userView(st.user(c.me()), c.me()));
        s.patch("user", true, c -> {
            JsonObject u = st.user(c.me());
            String nick = c.p("nickname");
            if (nick != null && nick.length() > 20) throw J.fail("昵称不能超过20个字");
            for (String k : new String[]{"avatar", "email", "nickname", "userDesc"}) { String v = c.p(k); if (v != null) u.addProperty(k, v); }
            String genres = c.p("genres");
            if (genres != null) {
                for (String t : J.csv(genres)) if (!st.tags.containsKey(t)) throw J.fail("标签不存在: " + t);
                u.addProperty("genres", genres);
            }
            return st.userView(u, c.me());
        });
        s.delete("user", true, c -> {
            JsonObject u = st.user(c.me());
            JsonObject v = st.userView(u, c.me());
            String uid = c.me();
            st.users.remove(uid);
            st.tokens.values().removeIf(x -> x.equals(uid));
            st.thirdIds.values().removeIf(x -> x.equals(uid));
            st.follows.remove(uid);
            for (var f : st.follows.values()) f.remove(uid);
            return v;
        });
        s.get("user/{id}", false, c -> st.userView(st.user(c.var("id")), c.uid));
        s.get("user/teenMode", true, c -> J.i(st.user(c.me()), "teenMode"));
        s.patch("user/teenMode", true, c -> {
            int mode = c.pi(0, "teenMode");
            if (mode != 1 && mode != 2) throw J.fail("teenMode 只能为 1（开启）或 2（关闭）");
            st.user(c.me()).addProperty("teenMode", mode);
            return mode == 1 ? "青少年模式已开启" : "青少年模式已关闭";
        });
        s.post("user/bindThird", true, c -> {
            String type = c.need("登录方式", "loginType").toUpperCase();
            String key = type + ":" + c.need("授权码", "authCode", "token");
            String owner = st.thirdIds.get(key);
            if (owner != null && !owner.equals(c.me())) throw J.fail("该账号已绑定其他用户");
            st.thirdIds.keySet().removeIf(k -> k.startsWith(type + ":") && c.me().equals(st.thirdIds.get(k)));
            st.thirdIds.put(key, c.me());
            return "绑定成功";
        });
        s.post("user/unbindThird/{type}", true, c -> {
            String type = c.var("type").toUpperCase();
            boolean removed = st.thirdIds.entrySet().removeIf(e -> e.getKey().startsWith(type + ":") && e.getValue().equals(c.me()));
            if (!removed) throw J.fail("未绑定该第三方账号");
            return "解绑成功";
        });
        s.patch("user/bindPhone", true, c -> {
            JsonObject u = st.user(c.me());
            String phone = J.normPhone(c.need("手机号", "phoneNumber", "phone"));
            String code = c.need("验证码", "verifyCode", "code");
            String event = c.pd("event", "verifyNew");
            String current = J.s(u, "phoneNum", "");
            if (event.equals("verifyOld")) {
                if (!phone.equals(current)) throw J.fail("原手机号不正确");
                checkCode(st, phone, code);
                u.addProperty("_oldPhoneVerifiedAt", J.now());
                return "原手机号验证成功";
            }
            if (!current.isEmpty() && J.d(u, "_oldPhoneVerifiedAt") + 600_000 < J.now()) throw J.fail("请先验证原手机号");
            JsonObject other = st.userByPhone(phone);
            if (other != null && !other.equals(u)) throw J.fail("该手机号已被其他账号绑定");
            checkCode(st, phone, code);
            u.addProperty("phoneNum", phone);
            u.remove("_oldPhoneVerifiedAt");
            return "手机号绑定成功";
        });
        s.patch("user/realnameAuth", true, c -> {
            JsonObject u = st.user(c.me());
            if ("1".equals(J.s(u, "izRealnameAuth"))) throw J.fail("已完成实名认证");
            String name = c.need("姓名", "realname");
            String id = c.need("证件号码", "idCardNo").toUpperCase();
            if (!id.matches("\\d{17}[\\dX]|\\d{15}")) throw J.fail("身份证号格式不正确");
            u.addProperty("realname", name);
            u.addProperty("idCardNo", id);
            u.addProperty("realnameAuthPhone", J.normPhone(c.pd("realnameAuthPhone", "")));
            u.addProperty("authImages", c.pd("authImages", ""));
            u.addProperty("izRealnameAuth", "3");
            u.addProperty("_realnameAt", J.now());
            return "实名认证已提交，等待审核";
        });
        s.post("user/bindInviter/{inviteCode}", true, c -> {
            JsonObject me = st.user(c.me());
            if (!J.empty(J.s(me, "inviter"))) throw J.fail("已绑定过邀请人");
            JsonObject inv = st.userByInviteCode(c.var("inviteCode"));
            if (inv == null) throw J.fail("邀请码不存在");
            if (inv == me) throw J.fail("不能填写自己的邀请码");
            if (c.me().equals(J.s(inv, "inviter"))) throw J.fail("不能互相邀请");
            bindInviter(st, me, inv);
            return "绑定成功";
        });
        s.get("user/myTeam", true, c -> {
            int level = c.pi(1, "type");
            List<JsonObject> direct = invitees(st, List.of(c.me()));
            List<JsonObject> list = level == 2 ? invitees(st, direct.stream().map(u -> J.s(u, "id")).toList()) : direct;
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject u : list) views.add(st.userView(u, c.me()));
            return c.page(views);
        });
        s.get("user/feedbackType", false, c -> {
            JsonArray a = st.seed.getAsJsonObject("feedbackTypes").getAsJsonArray(String.valueOf(c.pi(0, "type")));
            if (a == null) throw J.fail("反馈类型不存在");
            JsonArray out = new JsonArray();
            for (JsonObject t : J.objects(a)) { JsonObject v = J.copy(t); v.addProperty("label", J.s(t, "text")); v.addProperty("title", J.s(t, "text")); out.add(v); }
            return out;
        });
        s.post("user/feedback", false, c -> {
            String content = c.need("反馈内容", "content");
            if (content.length() > 500) throw J.fail("反馈内容不能超过500字");
            JsonObject f = J.obj("id", st.nextId("fb"), "userId", c.uid, "contactInfo", c.pd("contactInfo", ""), "content", content,
                    "images", c.pd("images", ""), "type", c.pi(0, "type"), "feedType", c.pd("feedType", ""), "createTime", J.nowTs());
            st.feedback.add(f);
            return "提交成功";
        });

        // ---------------------------------------------------------------- follows
        s.post("follow/{followId}", true, c -> {
            String target = c.var("followId");
            if (target.equals(c.me())) throw J.fail("不能关注自己");
            st.user(target);
            var set = st.followingOf(c.me());
            if (set.remove(target)) return "已取消关注";
            set.add(target);
            st.notify(target, c.me(), "follow", "新的关注", J.s(st.users.get(c.me()), "nickname") + " 关注了你", c.me(), null);
            return "关注成功";
        });
        s.get("follow/list/{type}", false, c -> {
            String uid = c.p("userId");
            if (J.empty(uid)) uid = c.me();
            st.user(uid);
            List<String> ids = new ArrayList<>();
            if ("fans".equals(c.var("type"))) {
                for (Map.Entry<String, java.util.LinkedHashSet<String>> e : st.follows.entrySet()) if (e.getValue().contains(uid)) ids.add(e.getKey());
            } else if ("follow".equals(c.var("type"))) {
                ids.addAll(st.followingOf(uid));
            } else throw J.fail("类型只能是 follow 或 fans");
            List<JsonObject> views = new ArrayList<>();
            for (String id : ids) if (st.users.containsKey(id)) views.add(st.userView(st.users.get(id), c.uid));
            java.util.Collections.reverse(views);
            return c.page(views);
        });

        // ---------------------------------------------------------------- notices
        s.get("notice/messageList", true, c -> {
            JsonArray out = new JsonArray();
            JsonObject titles = st.seed.getAsJsonObject("noticeTitles");
            for (String t : NOTICE_TYPES) {
                List<JsonObject> mine = notices(st, c.me(), t);
                JsonObject n = J.obj("type", t, "title", J.s(titles, t), "count", mine.stream().filter(m -> J.i(m, "izRead") == 0).count());
                if (!mine.isEmpty()) n.add("lastMessage", mine.get(0));
                out.add(n);
            }
            return out;
        });
        s.get("notice/page", true, c -> c.page(notices(st, c.me(), c.p("type"))));
        s.get("notice/unreadCount", true, c -> (int) notices(st, c.me(), null).stream().filter(m -> J.i(m, "izRead") == 0).count());
        s.get("notice/read", true, c -> {
            String id = c.need("消息ID", "id");
            for (JsonObject m : notices(st, c.me(), null)) if (id.equals(J.s(m, "id"))) { m.addProperty("izRead", 1); return J.obj("id", id, "izRead", 1); }
            throw J.fail("消息不存在");
        });
        s.get("notice/readAll", true, c -> {
            int n = 0;
            for (JsonObject m : notices(st, c.me(), c.p("type"))) if (J.i(m, "izRead") == 0) { m.addProperty("izRead", 1); n++; }
            return J.obj("type", c.pd("type", ""), "read", n);
        });

        // ---------------------------------------------------------------- public configuration
        s.get("conf/config/{key}", false, c -> {
            JsonObject cfg = st.configs.get(c.var("key"));
            if (cfg == null) throw J.fail("配置不存在: " + c.var("key"));
            return J.copy(cfg);
        });
        s.get("app/reviewConfig", false, c -> J.copy(st.seed.getAsJsonObject("reviewConfig")));
        s.get("conf/agreement/{key}", false, c -> {
            JsonObject a = st.agreements.get(c.var("key"));
            if (a == null) throw J.fail("协议不存在: " + c.var("key"));
            JsonObject v = J.copy(a);
            v.addProperty("id", "ag-" + c.var("key"));
            return v;
        });
        s.get("conf/banner", false, c -> {
            String type = c.p("type"), biz = c.p("bizType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : st.banners)
                if ((J.empty(type) || type.equals(J.s(b, "bannerType"))) && (J.empty(biz) || biz.equals(J.s(b, "bizType")))) list.add(J.copy(b));
            list.sort(Comparator.comparingInt(b -> J.i(b, "sortNo")));
            for (JsonObject b : list) b.addProperty("status", "1");
            return J.el(list);
        });
        s.get("activity/page", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : st.activities.values()) list.add(activityView(a));
            list.sort(Comparator.comparingInt((JsonObject a) -> "ongoing".equals(J.s(a, "activityStatus")) ? 0 : "upcoming".equals(J.s(a, "activityStatus")) ? 1 : 2)
                    .thenComparingInt(a -> J.i(a, "sortNo")));
            return c.page(list);
        });
        s.get("activity/{activityId}", false, c -> {
            JsonObject a = st.activities.get(c.var("activityId"));
            if (a == null) throw J.fail("活动不存在");
            return activityView(a);
        });
    }

    static JsonObject activityView(JsonObject a) {
        JsonObject v = Store.pub(a);
        long now = J.now();
        long start = J.millis(J.parseTime(J.s(a, "startTime"))), end = J.millis(J.parseTime(J.s(a, "endTime")));
        String status = now < start ? "upcoming" : now > end ? "ended" : "ongoing";
        v.addProperty("activityStatus", status);
        v.addProperty("status", "1");
        v.addProperty("status_dictText", Map.of("upcoming", "未开始", "ongoing", "进行中", "ended", "已结束").get(status));
        v.addProperty("jumpType_dictText", "1".equals(J.s(a, "jumpType")) ? "活动详情" : "外部链接");
        return v;
    }

    private static void checkCode(Store st, String phone, String code) {
        String expected = st.smsPending.get(phone);
        if (expected == null) throw J.fail("请先获取验证码");
        if (!expected.equals(code.trim())) throw J.fail("验证码错误");
        st.smsPending.remove(phone);
    }

    /** A new account: welcome notice, new-user coins, activity notices, optional inviter. */
    private static JsonObject register(Store st, String inviteCode) {
        JsonObject u = st.newUser(null, null);
        String uid = J.s(u, "id");
        int gift = st.setting("newUserCoins");
        if (gift > 0) st.change(uid, "1", gift, "13", "新人礼包", uid);
        st.notify(uid, null, "system", "欢迎加入", "欢迎加入！新人礼包 " + gift + " 金币已到账。", uid, null);
        for (JsonObject a : st.activities.values()) {
            if (J.b(a, "_notify") && "ongoing".equals(J.s(activityView(a), "activityStatus")))
                st.notify(uid, null, "activity", J.s(a, "title"), J.s(a, "summary"), J.s(a, "id"),
                        J.obj("cover", J.s(a, "coverUrl"), "targetId", J.s(a, "id"), "title", J.s(a, "title"), "type", "activity"));
        }
        if (!J.empty(inviteCode)) {
            JsonObject inv = st.userByInviteCode(inviteCode);
            if (inv != null) bindInviter(st, u, inv);
        }
        return u;
    }

    private static void bindInviter(Store st, JsonObject me, JsonObject inviter) {
        String iid = J.s(inviter, "id");
        me.addProperty("inviter", iid);
        int reward = J.i(st.configs.get("invite_reward_1"), "configValue");
        if (reward > 0) st.change(iid, "1", reward, "10", "邀请好友奖励：" + J.s(me, "nickname"), J.s(me, "id"));
        st.notify(iid, J.s(me, "id"), "system", "邀请成功", J.s(me, "nickname") + " 接受了你的邀请，奖励 " + reward + " 金币已到账。", J.s(me, "id"), null);
    }

    private static List<JsonObject> invitees(Store st, List<String> inviters) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.users.values()) if (inviters.contains(J.s(u, "inviter"))) out.add(u);
        return out;
    }

    /** The user's notices of a type (all when type is empty), newest first. */
    static List<JsonObject> notices(Store st, String uid, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.notices) if (uid.equals(J.s(n, "toUserId")) && (J.empty(type) || type.equals(J.s(n, "type")))) out.add(n);
        java.util.Collections.reverse(out);
        return out;
    }
}
