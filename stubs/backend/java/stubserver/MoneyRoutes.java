// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Routes for the wallet and its ledger, recharge/withdraw templates and orders (orders are created,
// never marked paid: the payment services are not rebuilt), exchange, donations, bank cards,
// daily sign-in, welfare tasks counted from the user's events, reward claims and red packets.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

final class MoneyRoutes {
    private MoneyRoutes() {}

    static void register(BackendServer s, Store st) {
        wallet(s, st);
        welfare(s, st);
    }

    // ---------------------------------------------------------------- wallet, orders, cards

    private static void wallet(BackendServer s, Store st) {
        s.get("wallet", true, c -> st.wallet(c.me()));
        s.get("wallet/pageByType", true, c -> {
            String type = c.pd("type", "1");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : st.ledger) {
                if (!c.me().equals(J.s(r, "userId"))) continue;
                if ("2".equals(type) && J.d(r, "changeAmount") <= 0) continue;
                if ("3".equals(type) && !"7".equals(J.s(r, "changeType"))) continue;
                list.add(r);
            }
            Collections.reverse(list);
            return c.page(list);
        });
        s.get("wallet/exchange", true, c -> {
            int count = c.pi(0, "count");
            int rate = st.setting("exchangeRate");
            if (count < rate) throw J.fail("兑换金币数量至少为" + rate);
            String biz = st.nextId("ex");
            st.change(c.me(), "1", -count, "6", "金币兑换现金", biz);
            double cash = J.round2((double) count / rate);
            st.change(c.me(), "2", cash, "6", count + "金币兑换" + cash + "元", biz);
            return "兑换成功，到账" + cash + "元";
        });
        s.get("wallet/template/recharge/list", false, c -> {
            String region = c.pd("regionType", "CN");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : st.rechargeTemplates.values()) {
                if (!region.equalsIgnoreCase(J.s(t, "regionType"))) continue;
                JsonObject v = J.copy(t);
                for (String k : new String[]{"createBy", "createTime", "updateBy", "updateTime", "sysOrgCode"}) v.addProperty(k, "");
                v.addProperty("localeCode", "CN".equalsIgnoreCase(region) ? "zh_CN" : "en_US");
                v.addProperty("status", "1");
                list.add(v);
            }
            list.sort(Comparator.comparingInt(t -> J.i(t, "sortNo")));
            return J.el(list);
        });
        s.get("wallet/template/withdraw/list", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : st.withdrawTemplates.values()) { JsonObject v = J.copy(t); v.addProperty("status", "1"); list.add(v); }
            list.sort(Comparator.comparingInt(t -> J.i(t, "sortNo")));
            return J.el(list);
        });
        s.post("pay/recharge/create", true, c -> {
            JsonObject t = st.rechargeTemplates.get(c.need("充值模板", "templateId"));
            if (t == null) throw J.fail("充值模板不存在");
            String channel = c.pd("channel", "google").toLowerCase();
            if (!List.of("google", "wechat", "alipay").contains(channel)) throw J.fail("不支持的支付渠道: " + channel);
            String id = st.nextId("ro"), orderNo = "R" + System.currentTimeMillis() + id.substring(2);
            JsonObject order = J.obj("id", id, "orderNo", orderNo, "bizType", "recharge", "userId", c.me(), "templateId", J.s(t, "id"),
                    "payChannel", channel, "amount", J.d(t, "rechargeAmount"), "coins", J.i(t, "productNum") + J.i(t, "rewardNum"),
                    "status", "0", "remark", "待支付（支付服务未接入，订单不会被标记为已支付）", "createTime", J.nowTs());
            st.orders.put(id, order);
            // Nonce and sign are derived from a local hash of the order number, and the Alipay and
            // WeChat fields below carry fixed placeholder ids, so these values cannot complete a
            // payment with those SDKs; the order created above stays at status 0.
            String nonce = Long.toHexString(J.hash("nonce", orderNo));
            String ts = String.valueOf(J.now() / 1000);
            String sign = Long.toHexString(J.hash("sign", orderNo, nonce, ts)).toUpperCase();
            return J.obj("id", id, "orderNo", orderNo, "channel", channel,
                    "orderStr", "alipay".equals(channel) ? "app_id=stub&out_trade_no=" + orderNo + "&total_amount=" + J.d(t, "rechargeAmount") + "&subject=" + J.s(t, "templateName") + "&sign=" + sign : "",
                    "appId", "wechat".equals(channel) ? "wx-stub" : "", "partnerId", "wechat".equals(channel) ? "stub-partner" : "",
                    "prepayId", "wechat".equals(channel) ? "wx" + orderNo : "", "nonceStr", nonce, "timeStamp", ts,
                    "packageValue", "wechat".equals(channel) ? "Sign=WXPay" : "", "sign", sign, "packageName", "",
                    "productId", J.s(t, "googleProductId"), "purchaseToken", "", "payUrl", "");
        });
        s.post("pay/google/verify", true, c -> {
            String token = c.need("purchaseToken", "purchaseToken");
            // The token is stored on the user's most recent Google recharge order that matches
            // templateId, or on the most recent one of any template when templateId is empty; the
            // route then always fails, so no coins are credited and the order stays pending.
            st.orders.values().stream().filter(o -> "recharge".equals(J.s(o, "bizType")) && c.me().equals(J.s(o, "userId")) && "google".equals(J.s(o, "payChannel"))
                    && (J.s(o, "templateId").equals(c.p("templateId")) || J.empty(c.p("templateId")))).reduce((a, b) -> b)
                    .ifPresent(o -> o.addProperty("purchaseToken", token));
            throw J.fail("支付凭证无法校验：支付服务未接入，订单保持待支付");
        });
        s.post("pay/withdraw/create", true, c -> {
            JsonObject t = st.withdrawTemplates.get(c.need("提现模板", "templateId", "withdrawTemplateId"));
            if (t == null) throw J.fail("提现模板不存在");
            String channel = c.p("channel", "payMethod");
            if (channel == null || !List.of("wechat", "alipay").contains(channel.toLowerCase())) throw J.fail("请选择提现方式（wechat 或 alipay）");
            int limit = J.i(t, "limitTimesPerDay");
            long today = st.orders.values().stream().filter(o -> "withdraw".equals(J.s(o, "bizType")) && c.me().equals(J.s(o, "userId"))
                    && J.s(o, "templateId").equals(J.s(t, "id")) && J.s(o, "createTime").startsWith(J.today())).count();
            if (limit > 0 && today >= limit) throw J.fail("该档位今日提现次数已用完");
            double amount = J.i(t, "withdrawAmount"), feeRate = J.d(t, "withdrawFee");
            double fee = J.round2(feeRate < 1 ? amount * feeRate : feeRate);
            String id = st.nextId("wo"), orderNo = "W" + System.currentTimeMillis() + id.substring(2);
            st.change(c.me(), "2", -amount, "7", "提现申请（" + channel + "）", id);
            // With autoReview the order only moves to status 1: the stub makes no payout, and the
            // cash has already been taken from the wallet by the change call above.
            boolean auto = "1".equals(J.s(t, "autoReview"));
            JsonObject order = J.obj("id", id, "orderNo", orderNo, "bizType", "withdraw", "userId", c.me(), "amount", amount, "feeAmount", fee,
                    "realAmount", J.round2(amount - fee), "currency", "CNY", "payChannel", channel.toLowerCase(), "templateId", J.s(t, "id"),
                    "status", auto ? "1" : "0", "remark", auto ? "已自动审核，等待打款（打款服务未接入）" : "待审核", "createTime", J.nowTs());
            st.orders.put(id, order);
            st.notify(c.me(), null, "system", "提现申请已提交", "提现" + amount + "元申请已提交，" + J.s(order, "remark") + "。", id, null);
            return order;
        });
        s.get("bankCard/list", true, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : st.bankCards.values()) if (c.me().equals(J.s(b, "userId"))) list.add(b);
            list.sort(Comparator.comparing((JsonObject b) -> !"1".equals(J.s(b, "izDefault"))));
            return J.el(list);
        });
        s.post("bankCard", true, c -> {
            String number = c.need("银行卡号", "cardNumber").replaceAll("\\s", "");
            if (!number.matches("\\d{12,19}")) throw J.fail("银行卡号格式不正确");
            for (JsonObject b : st.bankCards.values()) if (c.me().equals(J.s(b, "userId")) && number.equals(J.s(b, "cardNumber"))) throw J.fail("该银行卡已绑定");
            // the app sends no holder: the card is bound to the user's verified real name
            String holder = c.p("cardHolderName");
            if (holder == null || holder.isBlank()) holder = J.s(st.user(c.me()), "realname");
            if (holder == null || holder.isBlank()) throw J.fail("请先完成实名认证");
            String bank = c.need("开户行", "bankName");
            String phone = J.normPhone(c.pd("phone", ""));
            boolean first = st.bankCards.values().stream().noneMatch(b -> c.me().equals(J.s(b, "userId")));
            boolean def = first || "1".equals(c.p("izDefault"));
            String id = st.nextId("bc");
            JsonObject card = J.obj("id", id, "userId", c.me(), "cardNumber", number, "cardHolderName", holder, "bankName", bank,
                    "cardType", c.pd("cardType", "1"), "country", "CN", "phone", phone, "izDefault", def ? "1" : "0", "createTime", J.nowTs());
            if (def) setDefault(st, c.me(), id);
            st.bankCards.put(id, card);
            return card;
        });
        s.delete("bankCard", true, c -> {
            JsonObject card = st.bankCards.get(c.need("银行卡ID", "id"));
            if (card == null || !c.me().equals(J.s(card, "userId"))) throw J.fail("银行卡不存在");
            st.bankCards.remove(J.s(card, "id"));
            if ("1".equals(J.s(card, "izDefault")))
                st.bankCards.values().stream().filter(b -> c.me().equals(J.s(b, "userId"))).findFirst().ifPresent(b -> b.addProperty("izDefault", "1"));
            return J.obj("id", J.s(card, "id"), "deleted", true);
        });
        s.get("bankCard/setDefaultCard", true, c -> {
            JsonObject card = st.bankCards.get(c.need("银行卡ID", "bankCardId", "id"));
            if (card == null || !c.me().equals(J.s(card, "userId"))) throw J.fail("银行卡不存在");
            setDefault(st, c.me(), J.s(card, "id"));
            card.addProperty("izDefault", "1");
            return J.obj("id", J.s(card, "id"), "izDefault", "1");
        });
        s.get("novelOperation/donate/conf", false, c -> st.setting("donateCoins"));
        s.post("novelOperation/donate/{authorId}/{novelId}", true, c -> {
            JsonObject n = st.novel(c.var("novelId"));
            String author = c.var("authorId");
            if (!author.equals(J.s(n, "author"))) throw J.fail("作者与作品不匹配");
            if (author.equals(c.me())) throw J.fail("不能打赏自己的作品");
            int coins = st.setting("donateCoins");
            String biz = st.nextId("dn");
            JsonObject rec = st.change(c.me(), "1", -coins, "8", "打赏《" + J.s(n, "title") + "》", biz);
            st.authorIncome(author, J.s(n, "id"), coins, "9", "收到打赏：《" + J.s(n, "title") + "》", biz);
            st.notify(author, c.me(), "donate", "收到打赏", J.s(st.users.get(c.me()), "nickname") + " 打赏了《" + J.s(n, "title") + "》" + coins + "金币", J.s(n, "id"), st.novelTarget(n));
            return J.obj("coins", coins, "coinBalance", J.i(st.wallet(c.me()), "coinBalance"), "recordId", J.s(rec, "id"));
        });
    }

    private static void setDefault(Store st, String uid, String id) {
        for (JsonObject b : st.bankCards.values()) if (uid.equals(J.s(b, "userId"))) b.addProperty("izDefault", id.equals(J.s(b, "id")) ? "1" : "0");
    }

    // ---------------------------------------------------------------- sign-in and tasks

    private static int signReward(Store st, int streak) {
        JsonArray r = st.settings.getAsJsonArray("signRewards");
        return r.get(Math.min(Math.max(streak, 1), r.size()) - 1).getAsInt();
    }

    /** Consecutive signed days ending the day before {@code day}. */
    private static int streakBefore(TreeMap<String, Integer> signed, LocalDate day) {
        int n = 0;
        for (LocalDate d = day.minusDays(1); signed.containsKey(d.format(J.DAY)); d = d.minusDays(1)) n++;
        return n;
    }

    private static JsonObject signDay(Store st, TreeMap<String, Integer> signed, LocalDate day, LocalDate today) {
        String key = day.format(J.DAY);
        int streak;
        if (day.isAfter(today)) {
            // projection: assume every day from today on gets signed
            int base = signed.containsKey(today.format(J.DAY)) ? streakBefore(signed, today) + 1 : streakBefore(signed, today);
            streak = base + (int) (day.toEpochDay() - today.toEpochDay()) + (signed.containsKey(today.format(J.DAY)) ? 0 : 1);
        } else {
            streak = streakBefore(signed, day) + 1;
        }
        boolean done = signed.containsKey(key);
        return J.obj("date", key, "signed", done ? 1 : 0, "actualReward", done ? signed.get(key) : 0,
                "projectedReward", signReward(st, streak), "continuousIfSigned", streak);
    }

    private static Set<String> claimsOf(Store st, String uid) { return st.claims.computeIfAbsent(uid, k -> new HashSet<>()); }

    private static String claimKey(JsonObject task, String suffix) {
        return J.s(task, "id") + suffix + ("once".equals(J.s(task, "scope")) ? "@ever" : "@" + J.today());
    }

    private static long progress(Store st, String uid, JsonObject task) {
        return st.eventCount(uid, J.s(task, "event"), !"once".equals(J.s(task, "scope")));
    }

    /** "0" in progress, "1" done and claimable, "2" claimed. */
    private static String status(Store st, String uid, JsonObject task) {
        Set<String> cl = claimsOf(st, uid);
        if ("RESERVATION".equals(J.s(task, "type"))) {
            if (cl.contains(claimKey(task, ""))) return "2";
            TreeMap<String, Boolean> res = st.welfareReservations.getOrDefault(uid, new TreeMap<>());
            return res.headMap(J.today()).containsValue(false) ? "1" : "0";
        }
        if (task.has("stages")) {
            boolean anyOpen = false, allClaimed = true;
            long sec = progress(st, uid, task);
            for (JsonObject sg : J.objects(task.getAsJsonArray("stages"))) {
                boolean claimed = cl.contains(claimKey(task, "#" + J.i(sg, "stage")));
                allClaimed &= claimed;
                anyOpen |= !claimed && sec >= J.i(sg, "seconds");
            }
            return allClaimed ? "2" : anyOpen ? "1" : "0";
        }
        if (cl.contains(claimKey(task, ""))) return "2";
        return progress(st, uid, task) >= J.i(task, "target") ? "1" : "0";
    }

    private static JsonObject taskView(Store st, String uid, JsonObject task) {
        JsonObject v = J.obj("id", J.s(task, "id"), "taskName", J.s(task, "taskName"), "taskDesc", J.s(task, "taskDesc"), "type", J.s(task, "type"),
                "taskType", J.s(task, "type"), "taskStatus", status(st, uid, task), "taskIcon", st.root + "media/img/icon-" + J.s(task, "id") + ".png",
                "groupType", J.s(task, "group"), "redPacket", J.b(task, "redPacket"));
        long prog = progress(st, uid, task);
        if (task.has("stages")) {
            JsonArray stages = new JsonArray();
            int total = 0, last = 0;
            for (JsonObject sg : J.objects(task.getAsJsonArray("stages"))) {
                total += J.i(sg, "reward");
                last = J.i(sg, "seconds");
                stages.add(J.obj("stage", J.i(sg, "stage"), "seconds", J.i(sg, "seconds"), "reward", J.i(sg, "reward"),
                        "completed", prog >= J.i(sg, "seconds"), "claimed", claimsOf(st, uid).contains(claimKey(task, "#" + J.i(sg, "stage")))));
            }
            v.addProperty("stage", stages.toString());
            v.addProperty("rewardValue", total);
            v.addProperty("molecule", Math.min(prog, last));
            v.addProperty("denominator", last);
        } else {
            v.addProperty("rewardValue", J.i(task, "rewardValue"));
            v.addProperty("molecule", Math.min(prog, J.i(task, "target")));
            v.addProperty("denominator", J.i(task, "target"));
            v.addProperty("stage", "");
        }
        return v;
    }

    private static JsonObject task(Store st, String id) {
        JsonObject t = id == null ? null : st.tasks.get(id);
        if (t == null) throw J.fail("任务不存在");
        return t;
    }

    private static void welfare(BackendServer s, Store st) {
        s.get("benefic/getSignInData", true, c -> {
            TreeMap<String, Integer> signed = st.signIns.getOrDefault(c.me(), new TreeMap<>());
            LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
            JsonArray week = new JsonArray();
            for (int k = 0; k < 7; k++) week.add(signDay(st, signed, monday.plusDays(k), today));
            return week;
        });
        s.post("benefic/signIn", true, c -> {
            TreeMap<String, Integer> signed = st.signIns.computeIfAbsent(c.me(), k -> new TreeMap<>());
            LocalDate today = LocalDate.now();
            if (signed.containsKey(today.format(J.DAY))) throw J.fail("今日已签到");
            int streak = streakBefore(signed, today) + 1, reward = signReward(st, streak);
            signed.put(today.format(J.DAY), reward);
            st.change(c.me(), "1", reward, "2", "连续签到第" + streak + "天", today.format(J.DAY));
            return signDay(st, signed, today, today);
        });
        s.get("benefic/taskList", true, c -> {
            JsonObject out = new JsonObject();
            for (String g : st.seed.getAsJsonObject("taskGroups").keySet()) out.add(g, new JsonArray());
            for (JsonObject t : st.tasks.values()) out.getAsJsonArray(J.s(t, "group")).add(taskView(st, c.me(), t));
            return out;
        });
        s.get("benefic/claimReward", true, c -> {
            JsonObject t = task(st, c.p("taskId"));
            if (J.b(t, "redPacket")) throw J.fail("红包任务请领取红包");
            String status = status(st, c.me(), t);
            if ("2".equals(status)) throw J.fail("奖励已领取");
            if (!"1".equals(status)) throw J.fail("任务尚未完成");
            int reward;
            if (t.has("stages")) {
                long sec = progress(st, c.me(), t);
                JsonObject open = null;
                for (JsonObject sg : J.objects(t.getAsJsonArray("stages")))
                    if (open == null && sec >= J.i(sg, "seconds") && !claimsOf(st, c.me()).contains(claimKey(t, "#" + J.i(sg, "stage")))) open = sg;
                claimsOf(st, c.me()).add(claimKey(t, "#" + J.i(open, "stage")));
                reward = J.i(open, "reward");
            } else {
                claimsOf(st, c.me()).add(claimKey(t, ""));
                reward = J.i(t, "rewardValue");
                if ("RESERVATION".equals(J.s(t, "type"))) {
                    TreeMap<String, Boolean> res = st.welfareReservations.get(c.me());
                    res.headMap(J.today()).replaceAll((d, used) -> true);
                }
            }
            st.change(c.me(), "1", reward, "3", J.s(t, "taskName"), J.s(t, "id"));
            return "领取成功，获得" + reward + "金币";
        });
        s.get("benefic/claimRedPacket", true, c -> {
            JsonObject t = task(st, c.p("taskId"));
            if (!J.b(t, "redPacket")) throw J.fail("该任务没有红包");
            int amount = c.pi(0, "amount");
            if (amount < 1 || amount > J.i(t, "rewardValue")) throw J.fail("红包金额无效（1-" + J.i(t, "rewardValue") + "）");
            String status = status(st, c.me(), t);
            if ("2".equals(status)) throw J.fail("红包已领取");
            if (!"1".equals(status)) throw J.fail("任务尚未完成");
            claimsOf(st, c.me()).add(claimKey(t, ""));
            st.change(c.me(), "1", amount, "11", J.s(t, "taskName"), J.s(t, "id"));
            return "领取成功，获得" + amount + "金币";
        });
        s.get("benefic/readTime", true, c -> {
            long seconds = c.pi(0, "seconds");
            if (seconds < 0) throw J.fail("时长不能为负数");
            seconds = Math.min(seconds, st.setting("maxReadSecondsPerReport"));
            String type = "1".equals(c.p("type")) ? "1" : "0";
            st.event(c.me(), "readTime" + type, seconds);
            return String.valueOf(st.eventCount(c.me(), "readTime" + type, true));
        });
        s.post("benefic/doShare", true, c -> {
            st.event(c.me(), "share", 1);
            return J.obj("shareCount", st.eventCount(c.me(), "share", true));
        });
        s.post("benefic/doReservation", true, c -> {
            TreeMap<String, Boolean> res = st.welfareReservations.computeIfAbsent(c.me(), k -> new TreeMap<>());
            if (res.containsKey(J.today())) throw J.fail("今日已预约，明天再来领取奖励");
            res.put(J.today(), false);
            st.event(c.me(), "reservation", 1);
            return J.obj("reservationDate", J.today(), "claimDate", LocalDate.now().plusDays(1).format(J.DAY));
        });
    }
}
