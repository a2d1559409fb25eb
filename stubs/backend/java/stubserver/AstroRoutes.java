// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Astrology routes: profile CRUD, charts computed from the profile's birth data with low-precision
// formulas (sun, moon, circular-orbit planets, ascendant, equal houses), interpretation texts,
// fortunes, tarot and the answer book, all deterministic functions of profile, user and date.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Registers astrology routes on a BackendServer and does the work in chart, texts and fortune.
 * chart turns a profile's birth time and place into planet longitudes through planets and angles,
 * puts each planet in a sign and house, and adds aspects. It then adds a second set of positions
 * chosen by chart type and records every placement as a token in textForm.fallInto, which texts
 * later parses back into interpretation entries. fortune scores each dimension from a hash of
 * profile and period, shifted by how the natal sun sign relates to a transiting body's sign.
 */
final class AstroRoutes {
    private AstroRoutes() {}

    private static final Set<String> CHART_TYPES = Set.of("natal", "transit", "developed", "secondarylimit", "solarreturndouble",
            "lunarreturndouble", "thirdprogresseddouble", "solararc");
    // mean longitude at J2000 (deg), daily motion (deg/day), orbit radius (AU); index 2 is Earth
    private static final double[][] ORBITS = {{252.25, 4.092317, 0.387}, {181.98, 1.602136, 0.723}, {100.46, 0.985609, 1.0},
            {355.43, 0.524071, 1.524}, {34.35, 0.083085, 5.203}, {50.08, 0.033459, 9.537}, {314.06, 0.011733, 19.19},
            {304.35, 0.005981, 30.07}, {238.93, 0.003968, 39.48}};

    static void register(BackendServer s, Store st) {
        JsonObject astro = st.seed.getAsJsonObject("astro");
        s.get("astrology/basic/config", false, c -> J.copy(st.seed.getAsJsonObject("astroBasicConfig")));
        s.get("astrology/config/list", true, c -> J.el(profilesOf(st, c.me())));
        s.post("astrology/config", true, c -> {
            String id = st.nextId("pf");
            JsonObject p = J.obj("id", id, "userId", c.me(), "createTime", J.nowTs(), "own", "2");
            fill(c, st, astro, p, true);
            st.profiles.put(id, p);
            return p;
        });
        s.patch("astrology/config", true, c -> {
            JsonObject p = st.profiles.get(c.need("档案ID", "id"));
            if (p == null || !c.me().equals(J.s(p, "userId"))) throw J.fail("档案不存在");
            fill(c, st, astro, p, false);
            return p;
        });
        s.delete("astrology/config", true, c -> {
            int n = 0;
            for (String id : J.csv(c.need("档案ID", "ids", "id"))) {
                JsonObject p = st.profiles.get(id);
                if (p != null && c.me().equals(J.s(p, "userId"))) { st.profiles.remove(id); n++; }
            }
            if (n == 0) throw J.fail("档案不存在");
            return J.obj("deleted", n);
        });
        s.get("astrology/{type}", true, c -> {
            String type = c.var("type");
            if (!CHART_TYPES.contains(type)) throw J.fail("不支持的星盘类型: " + type);
            JsonObject p = st.profiles.get(c.need("档案ID", "configId"));
            if (p == null || !c.me().equals(J.s(p, "userId"))) throw J.fail("档案不存在");
            LocalDateTime when = J.parseTime(c.p("transitday"));
            return chart(astro, p, type, when == null ? LocalDateTime.now() : when);
        });
        s.post("astrology/textList", false, c -> {
            String type = c.pd("chartType", "natal");
            String fall = c.pd("fallInto", "");
            return J.obj("textList", texts(astro, type, fall));
        });
        s.get("astrology/fortune/{type}", true, c -> fortune(st, astro, currentProfile(st, c.me()), c.var("type")));
        s.get("astrology/horoscope", false, c -> {
            LocalDateTime d = J.parseTime(c.p("date"));
            String date = (d == null ? LocalDate.now() : d.toLocalDate()).format(J.DAY);
            String signName = c.pd("constellation", "白羊座");
            int sign = Math.max(0, signs(astro).indexOf(signName));
            String[] words = {"平稳", "向好", "活跃", "需留意", "亮眼"};
            JsonObject info = J.obj("sign_id", sign, "sign", signs(astro).get(sign));
            String[][] dims = {{"love", "爱情运"}, {"wealth", "财运"}, {"career", "事业运"}, {"month", "本月运势"}, {"overall", "整体运势"}};
            for (String[] k : dims)
                info.addProperty(k[0], signs(astro).get(sign) + k[1] + words[(int) (J.hash("horoscope", date, sign, k[0]) % words.length)]);
            return J.obj("date", date, "sign", J.el(signs(astro)), "info", info);
        });
        s.get("astrology/tarot", false, c -> {
            int number = Math.max(1, Math.min(5, c.pi(1, "number")));
            List<JsonObject> deck = J.objects(st.seed.getAsJsonArray("tarot"));
            List<Integer> picked = new ArrayList<>();
            JsonArray data = new JsonArray();
            for (int k = 0; picked.size() < number; k++) {
                int idx = (int) (J.hash("tarot", c.uid == null ? "guest" : c.uid, J.today(), k) % deck.size());
                if (picked.contains(idx)) continue;
                picked.add(idx);
                JsonObject card = deck.get(idx);
                int negative = (int) (J.hash("tarot-reversed", c.uid, J.today(), idx) % 2);
                JsonObject meaning = card.getAsJsonObject(negative == 0 ? "upright" : "reversed");
                data.add(J.obj("id", J.i(card, "id"), "title", J.s(card, "title"), "figure", J.s(card, "figure"), "negative", negative,
                        "explain", J.s(meaning, "explain"), "love", J.s(meaning, "love"), "work", J.s(meaning, "work"), "friend", J.s(meaning, "friend")));
            }
            return J.obj("msg", "ok", "code", 0, "data", data, "exe_time", "0.001");
        });
        s.get("astrology/type/list", false, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : J.objects(st.seed.getAsJsonArray("answerBookTypes")))
                out.add(J.obj("value", J.s(t, "value"), "text", J.s(t, "text"), "label", J.s(t, "text"), "title", J.s(t, "text"), "color", "", "jsonObject", ""));
            return out;
        });
        s.get("astrology/answerbook/ask", false, c -> {
            String type = c.pd("type", "0");
            JsonArray answers = st.seed.getAsJsonObject("answers").getAsJsonArray(type);
            if (answers == null) throw J.fail("答案之书类型不存在: " + type);
            String who = c.uid == null ? "guest" : c.uid;
            int n = st.answerAsks.merge(who + "|" + J.today() + "|" + type, 1, Integer::sum);
            return new BackendServer.Msg("操作成功！", answers.get((int) (J.hash("answer", who, J.today(), type, n) % answers.size())).getAsString());
        });
    }

    // ---------------------------------------------------------------- profiles

    static List<JsonObject> profilesOf(Store st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.profiles.values()) if (uid.equals(J.s(p, "userId"))) out.add(p);
        out.sort(Comparator.comparing((JsonObject p) -> !"1".equals(J.s(p, "own"))).thenComparing(p -> J.s(p, "createTime")));
        return out;
    }

    static JsonObject currentProfile(Store st, String uid) {
        List<JsonObject> list = profilesOf(st, uid);
        if (list.isEmpty()) throw J.fail("请先添加星盘档案");
        return list.get(0);
    }

    private static void fill(BackendServer.Ctx c, Store st, JsonObject astro, JsonObject p, boolean creating) {
        String nick = c.p("nickname", "name"), birthday = c.p("birthday"), sex = c.p("sex", "gender"), tz = c.p("timeZone", "style"),
                place = c.p("birthPlaceStr", "birthPlace"), json = c.p("astrologyJson"), own = c.p("own"), remark = c.p("remark", "notes");
        if (creating) {
            if (J.empty(nick)) throw J.fail("昵称不能为空");
            if (J.empty(birthday)) throw J.fail("出生时间不能为空");
        }
        if (nick != null) p.addProperty("nickname", nick);
        if (birthday != null) {
            LocalDateTime t = J.parseTime(birthday);
            if (t == null) throw J.fail("出生时间格式不正确");
            if (t.isAfter(LocalDateTime.now())) throw J.fail("出生时间不能晚于现在");
            p.addProperty("birthday", t.format(J.TS));
        }
        if (sex != null) { if (!sex.matches("[12]")) throw J.fail("性别只能为 1 或 2"); p.addProperty("sex", sex); } else if (creating) p.addProperty("sex", "1");
        if (tz != null) { zone(tz); p.addProperty("timeZone", tz); } else if (creating) p.addProperty("timeZone", "8");
        if (json != null) p.addProperty("astrologyJson", json);
        if (remark != null) p.addProperty("remark", remark);
        if (own != null) {
            if ("1".equals(own)) for (JsonObject o : profilesOf(st, J.s(p, "userId"))) o.addProperty("own", "2");
            p.addProperty("own", "1".equals(own) ? "1" : "2");
        }
        if (place != null || creating) {
            String where = place == null ? "" : place;
            JsonObject city = null;
            for (JsonObject ct : J.objects(astro.getAsJsonArray("cities"))) if (where.contains(J.s(ct, "name"))) city = ct;
            double lon = city != null ? J.d(city, "lon") : zoneHours(J.s(p, "timeZone")) * 15, lat = city != null ? J.d(city, "lat") : 30.0;
            p.addProperty("birthPlaceStr", where);
            p.addProperty("birthplace", city != null ? J.s(city, "name") : where);
            String givenLon = c.p("longitude"), givenLat = c.p("latitude");
            boolean given = givenLon != null && givenLat != null;
            p.addProperty("longitude", given ? givenLon : String.format("%.2f", lon));
            p.addProperty("latitude", given ? givenLat : String.format("%.2f", lat));
        }
        for (String k : new String[]{"currentResidence", "currentLongitude", "currentLatitude"}) {
            String v = c.p(k);
            if (v != null) p.addProperty(k, v);
        }
        p.addProperty("updateTime", J.nowTs());
    }

    private static ZoneId zone(String tz) {
        try {
            if (tz.matches("[+-]?\\d+(\\.\\d+)?")) return ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(tz) * 3600));
            return ZoneId.of(tz);
        } catch (RuntimeException e) {
            throw J.fail("时区格式不正确: " + tz);
        }
    }

    private static double zoneHours(String tz) {
        ZoneId z = zone(tz == null ? "8" : tz);
        return z.getRules().getOffset(java.time.Instant.now()).getTotalSeconds() / 3600.0;
    }

    // ---------------------------------------------------------------- ephemeris (low precision)

    private static double norm(double deg) { deg %= 360; return deg < 0 ? deg + 360 : deg; }

    private static double days(LocalDateTime utc) { return utc.toEpochSecond(ZoneOffset.UTC) / 86400.0 + 2440587.5 - 2451545.0; }

    /** Geocentric ecliptic longitudes of sun, moon, mercury .. pluto (ids 0..9) at d days from J2000. */
    static double[] planets(double d) {
        double[] out = new double[10];
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        out[0] = norm(280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double mm = Math.toRadians(134.963 + 13.064993 * d);
        out[1] = norm(218.316 + 13.176396 * d + 6.289 * Math.sin(mm));
        double le = Math.toRadians(ORBITS[2][0] + ORBITS[2][1] * d);
        int[] map = {0, 1, 3, 4, 5, 6, 7, 8};
        for (int k = 0; k < map.length; k++) {
            double[] o = ORBITS[map[k]];
            double l = Math.toRadians(o[0] + o[1] * d);
            out[k + 2] = norm(Math.toDegrees(Math.atan2(o[2] * Math.sin(l) - Math.sin(le), o[2] * Math.cos(l) - Math.cos(le))));
        }
        return out;
    }

    /** Ascendant and midheaven (degrees) for a place. */
    static double[] angles(double d, double lon, double lat) {
        double ramc = Math.toRadians(norm(280.46061837 + 360.98564736629 * d + lon)), e = Math.toRadians(23.4393), phi = Math.toRadians(lat);
        double asc = norm(Math.toDegrees(Math.atan2(Math.cos(ramc), -(Math.sin(ramc) * Math.cos(e) + Math.tan(phi) * Math.sin(e)))));
        double mc = norm(Math.toDegrees(Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(e))));
        return new double[]{asc, mc};
    }

    private static LocalDateTime birthUtc(JsonObject p) {
        LocalDateTime local = J.parseTime(J.s(p, "birthday"));
        return local.atZone(zone(J.s(p, "timeZone", "8"))).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    private static List<String> signs(JsonObject astro) {
        List<String> out = new ArrayList<>();
        astro.getAsJsonArray("signs").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static JsonArray positions(JsonObject astro, double[] lon, double asc, String prefix, StringBuilder fall) {
        JsonArray out = new JsonArray();
        List<JsonObject> names = J.objects(astro.getAsJsonArray("planets"));
        for (int k = 0; k < lon.length; k++) {
            int sign = (int) (lon[k] / 30), house = (int) (norm(lon[k] - asc) / 30) + 1;
            double inSign = lon[k] - sign * 30;
            out.add(J.obj("id", k, "name", J.s(names.get(k), "name"), "longitude", Math.round(lon[k] * 100) / 100.0, "sign_id", sign,
                    "sign", signs(astro).get(sign), "degree", (int) inSign + "°" + String.format("%02d", (int) ((inSign % 1) * 60)) + "'", "house", house));
            if (fall.length() > 0) fall.append(',');
            fall.append(prefix).append(k).append('-').append(sign).append('-').append(house);
        }
        return out;
    }

    private static JsonArray aspects(double[] a, double[] b, StringBuilder fall, String tag) {
        int[] angles = {0, 60, 90, 120, 180};
        JsonArray out = new JsonArray();
        for (int i = 0; i < a.length; i++) {
            for (int j = (b == a ? i + 1 : 0); j < b.length; j++) {
                double diff = Math.abs(norm(a[i] - b[j] + 180) - 180);
                for (int ang : angles) {
                    double orb = Math.abs(diff - ang);
                    if (orb <= (i < 2 || j < 2 ? 8 : 6)) {
                        out.add(J.obj("p1", i, "p2", j, "aspect", ang, "orb", Math.round(orb * 100) / 100.0));
                        fall.append(',').append(tag).append(i).append('-').append(j).append('-').append(ang);
                    }
                }
            }
        }
        return out;
    }

    /** NatalChartData: the app reads textForm {chartType, fallInto}; positions, houses and aspects come along. */
    static JsonObject chart(JsonObject astro, JsonObject p, String type, LocalDateTime whenLocal) {
        LocalDateTime birth = birthUtc(p);
        LocalDateTime when = whenLocal.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
        double lon = J.d(p, "longitude"), lat = J.d(p, "latitude");
        double d0 = days(birth);
        double[] natal = planets(d0);
        double[] ang = angles(d0, lon, lat);
        StringBuilder fall = new StringBuilder();
        JsonObject out = J.obj("type", type, "configId", J.s(p, "id"), "nickname", J.s(p, "nickname"), "birthday", J.s(p, "birthday"),
                "transitday", whenLocal.format(J.TS), "ascendant", Math.round(ang[0] * 100) / 100.0, "midheaven", Math.round(ang[1] * 100) / 100.0);
        out.add("planets", positions(astro, natal, ang[0], "", fall));
        JsonArray houses = new JsonArray();
        for (int h = 0; h < 12; h++) {
            double cusp = norm(ang[0] + h * 30);
            houses.add(J.obj("house", h + 1, "longitude", Math.round(cusp * 100) / 100.0, "sign", signs(astro).get((int) (cusp / 30))));
        }
        out.add("houses", houses);
        out.add("aspects", aspects(natal, natal, fall, "A"));
        double elapsed = days(when) - d0;
        double[] second = null;
        double d2 = Double.NaN;
        switch (type) {
            case "transit" -> d2 = days(when);
            case "secondarylimit" -> d2 = d0 + elapsed / 365.2422;
            case "thirdprogresseddouble" -> d2 = d0 + elapsed / 27.321582;
            case "solararc" -> {
                double arc = norm(planets(d0 + elapsed / 365.2422)[0] - natal[0]);
                second = new double[natal.length];
                for (int k = 0; k < natal.length; k++) second[k] = norm(natal[k] + arc);
                out.addProperty("arc", Math.round(arc * 100) / 100.0);
            }
            case "solarreturndouble" -> d2 = returnTime(d0 + Math.floor(elapsed / 365.2422) * 365.2422, natal[0], 0, 0.9856);
            case "lunarreturndouble" -> d2 = returnTime(days(when) - 27.321582 / 2, natal[1], 1, 13.176);
            case "developed" -> {
                double age = elapsed / 365.2422, acc = 0;
                for (var e : astro.getAsJsonArray("firdaria")) {
                    JsonArray f = e.getAsJsonArray();
                    if (age < acc + f.get(1).getAsDouble() || acc + f.get(1).getAsDouble() >= 75) {
                        out.add("firdaria", J.obj("lord", f.get(0).getAsString(), "startAge", acc, "endAge", acc + f.get(1).getAsDouble(), "age", Math.round(age * 10) / 10.0));
                        fall.append(",F").append(f.get(0).getAsString());
                        break;
                    }
                    acc += f.get(1).getAsDouble();
                }
            }
            default -> { }
        }
        if (!Double.isNaN(d2)) second = planets(d2);
        if (second != null) {
            if (!Double.isNaN(d2)) out.addProperty("secondTime", J.ts((long) ((d2 + 2451545.0 - 2440587.5) * 86_400_000L)));
            out.add("planets2", positions(astro, second, ang[0], "T", fall));
            out.add("aspects2", aspects(second, natal, fall, "B"));
        }
        out.add("textForm", J.obj("chartType", type, "fallInto", fall.toString()));
        out.addProperty("svg", svg(type, ang[0], natal, second));
        return out;
    }

    private static final String[] SIGN_GLYPHS = {"♈", "♉", "♊", "♋", "♌", "♍", "♎", "♏", "♐", "♑", "♒", "♓"};
    private static final String[] PLANET_GLYPHS = {"☉", "☽", "☿", "♀", "♂", "♃", "♄", "♅", "♆", "♇"};

    /** Screen point at radius r for ecliptic longitude lon, with the ascendant on the left (the app's natal.txt wheel). */
    private static String xy(double r, double lon, double asc, String xName, String yName) {
        double t = Math.toRadians(180 + lon - asc);
        return String.format(java.util.Locale.ROOT, "%s=\"%.1f\" %s=\"%.1f\"", xName, 300 + r * Math.cos(t), yName, 300 - r * Math.sin(t));
    }

    /**
     * The chart wheel as SVG, laid out as the app's asset natal.txt (600x600, rings 290/240/150, equal house cusps,
     * sign and house glyphs) but turned to this chart's ascendant, with the planets (outer ring) and, for double
     * charts, the second set (inner ring) at their longitudes.
     */
    static String svg(String type, double asc, double[] natal, double[] second) {
        StringBuilder b = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"600\" viewBox=\"0 0 600 600\" data-chart=\"" + type + "\">\n");
        b.append("<g fill=\"none\" stroke=\"#333333\" stroke-width=\"1.5\">\n");
        for (int r : new int[]{290, 240, 150}) b.append("<circle cx=\"300\" cy=\"300\" r=\"").append(r).append("\"/>\n");
        for (int h = 0; h < 12; h++) b.append("<line ").append(xy(150, asc + h * 30, asc, "x1", "y1")).append(' ').append(xy(290, asc + h * 30, asc, "x2", "y2")).append("/>\n");
        b.append("</g>\n<g font-family=\"ixingpan\" font-size=\"28\" fill=\"#E93A36\" text-anchor=\"middle\" dominant-baseline=\"central\">\n");
        for (int k = 0; k < 12; k++) b.append("<text ").append(xy(265, k * 30 + 15, asc, "x", "y")).append('>').append(SIGN_GLYPHS[k]).append("</text>\n");
        b.append("</g>\n<g font-family=\"ixingpan\" font-size=\"18\" fill=\"#666666\" text-anchor=\"middle\" dominant-baseline=\"central\">\n");
        for (int h = 0; h < 12; h++) b.append("<text ").append(xy(162, asc + h * 30 + 15, asc, "x", "y")).append('>').append(h + 1).append("</text>\n");
        b.append("</g>\n<g font-family=\"ixingpan\" font-size=\"22\" fill=\"#333333\" text-anchor=\"middle\" dominant-baseline=\"central\">\n");
        for (int k = 0; k < natal.length; k++)
            b.append("<text data-planet=\"").append(k).append("\" data-sign=\"").append((int) (natal[k] / 30)).append("\" ").append(xy(205, natal[k], asc, "x", "y")).append('>').append(PLANET_GLYPHS[k]).append("</text>\n");
        if (second != null)
            for (int k = 0; k < second.length; k++)
                b.append("<text data-planet2=\"").append(k).append("\" data-sign=\"").append((int) (second[k] / 30)).append("\" fill=\"#3A6EE9\" ").append(xy(120, second[k], asc, "x", "y")).append('>').append(PLANET_GLYPHS[k]).append("</text>\n");
        return b.append("</g>\n</svg>").toString();
    }

    /** Time (days from J2000) near {@code start} when body (0 sun, 1 moon) is back at {@code target} longitude. */
    private static double returnTime(double start, double target, int body, double speed) {
        double t = start;
        for (int k = 0; k < 20; k++) {
            double diff = norm(target - planets(t)[body] + 180) - 180;
            t += diff / speed;
            if (Math.abs(diff) < 1e-4) break;
        }
        return t;
    }

    /** Interpretation texts for the tokens in fallInto ("p-s-h" placements, "Ap-q-angle" aspects, "F<lord>"). */
    static JsonArray texts(JsonObject astro, String type, String fall) {
        List<String> sg = signs(astro);
        List<JsonObject> planets = J.objects(astro.getAsJsonArray("planets"));
        JsonArray traits = astro.getAsJsonArray("signTraits"), houses = astro.getAsJsonArray("houses");
        JsonObject phases = new JsonObject();
        phases.addProperty("0", "合相");
        phases.addProperty("60", "六分相");
        phases.addProperty("90", "四分相");
        phases.addProperty("120", "三分相");
        phases.addProperty("180", "对分相");
        JsonArray out = new JsonArray();
        for (String tok : J.csv(fall)) {
            try {
                if (tok.startsWith("F")) {
                    out.add(J.obj("title", "法达主星：" + tok.substring(1), "content", "当前人生阶段由" + tok.substring(1) + "主导，这一时期的课题围绕它所象征的领域展开。"));
                } else if (tok.startsWith("A") || tok.startsWith("B")) {
                    String[] x = tok.substring(1).split("-");
                    String p1 = J.s(planets.get(Integer.parseInt(x[0])), "name"), p2 = J.s(planets.get(Integer.parseInt(x[1])), "name");
                    String ph = J.s(phases, x[2]);
                    boolean soft = x[2].equals("60") || x[2].equals("120");
                    out.add(J.obj("title", (tok.startsWith("B") ? "行运" : "") + p1 + ph + p2,
                            "content", p1 + "（" + J.s(planets.get(Integer.parseInt(x[0])), "meaning") + "）与" + p2 + "（" + J.s(planets.get(Integer.parseInt(x[1])), "meaning") + "）形成" + ph
                                    + (soft ? "，两者配合顺畅，容易发挥优势。" : x[2].equals("0") ? "，两股力量融为一体，影响集中而强烈。" : "，两者之间存在张力，需要在冲突中找到平衡。")));
                } else {
                    boolean second = tok.startsWith("T");
                    String[] x = (second ? tok.substring(1) : tok).split("-");
                    JsonObject pl = planets.get(Integer.parseInt(x[0]));
                    int sign = Integer.parseInt(x[1]), house = Integer.parseInt(x[2]);
                    out.add(J.obj("title", (second ? "行运" : "") + J.s(pl, "name") + "落" + sg.get(sign) + "，第" + house + "宫",
                            "content", J.s(pl, "name") + "代表" + J.s(pl, "meaning") + "，落在" + sg.get(sign) + "，表现为" + traits.get(sign).getAsString()
                                    + "；位于第" + house + "宫，相关议题集中在" + houses.get(house - 1).getAsString() + "。"));
                }
            } catch (RuntimeException e) {
                throw J.fail("fallInto 格式不正确: " + tok);
            }
        }
        if (out.isEmpty()) throw J.fail("没有可解读的星盘数据（" + type + "）");
        return out;
    }

    // ---------------------------------------------------------------- fortune

    private static int element(int sign) { return sign % 4; }

    static JsonObject fortune(Store st, JsonObject astro, JsonObject p, String type) {
        LocalDate today = LocalDate.now();
        String period;
        double d;
        int transitBody;
        switch (type) {
            case "day" -> { period = today.format(J.DAY); d = days(today.atTime(12, 0)); transitBody = 1; }
            case "moon" -> { period = today.withDayOfMonth(1).format(J.DAY).substring(0, 7); d = days(today.withDayOfMonth(15).atTime(12, 0)); transitBody = 0; }
            case "year" -> { period = String.valueOf(today.getYear()); d = days(today.withDayOfYear(180).atTime(12, 0)); transitBody = 5; }
            default -> throw J.fail("运势类型只能是 day、moon 或 year");
        }
        double d0 = days(birthUtc(p));
        double[] natal = planets(d0);
        double[] ang = angles(d0, J.d(p, "longitude"), J.d(p, "latitude"));
        int sun = (int) (natal[0] / 30), transit = (int) (planets(d)[transitBody] / 30);
        int rel = Math.floorMod(transit - sun, 12);
        int harmony = rel == 0 || rel == 4 || rel == 8 ? 12 : rel == 2 || rel == 10 ? 6 : rel == 3 || rel == 9 || rel == 6 ? -8 : 0;
        if (element(sun) == element(transit)) harmony += 3;
        String[] dims = {"love", "wealth", "career", "study", "mood", "healthy", "communication", "family", "travel"};
        JsonObject out = new JsonObject();
        int sum = 0;
        for (String dim : dims) {
            int v = Math.max(30, Math.min(100, 55 + (int) (J.hash("fortune", J.s(p, "id"), J.s(p, "birthday"), period, dim) % 36) + harmony));
            out.addProperty(dim, v);
            sum += v;
        }
        int avg = Math.round((float) sum / dims.length);
        out.addProperty("average", avg);
        List<String> sg = signs(astro);
        long h = J.hash("lucky", J.s(p, "id"), period);
        List<JsonObject> colors = J.objects(astro.getAsJsonArray("colors"));
        JsonObject color = colors.get((int) (h % colors.size()));
        out.addProperty("lucky_sign", sg.get((int) (h / 7 % 12)));
        out.addProperty("lucky_number", (int) (h / 101 % 9) + 1);
        out.addProperty("lucky_color", J.s(color, "hex"));
        out.addProperty("lucky_color_str", J.s(color, "name"));
        JsonArray life = new JsonArray();
        List<JsonObject> planets = J.objects(astro.getAsJsonArray("planets"));
        life.add(J.obj("planet_id", 0, "planet_chinese", J.s(planets.get(0), "name"), "sign_id", sun, "sign_chinese", sg.get(sun)));
        int moon = (int) (natal[1] / 30), asc = (int) (ang[0] / 30);
        life.add(J.obj("planet_id", 1, "planet_chinese", J.s(planets.get(1), "name"), "sign_id", moon, "sign_chinese", sg.get(moon)));
        life.add(J.obj("planet_id", 10, "planet_chinese", "上升", "sign_id", asc, "sign_chinese", sg.get(asc)));
        out.add("life_title", life);
        for (var e : astro.getAsJsonArray("fortuneTitles")) {
            JsonArray t = e.getAsJsonArray();
            if (avg >= t.get(0).getAsInt()) {
                out.addProperty("title", t.get(1).getAsString());
                out.addProperty("desc", sg.get(sun) + "的你，" + t.get(2).getAsString());
                break;
            }
        }
        out.addProperty("period", period);
        return out;
    }
}
