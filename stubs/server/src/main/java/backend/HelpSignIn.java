/*
 * Part of the backends' stand-in (see Server): the help app's family daily sign-in
 * (api/signin/*): a sign-in records the user's day (table help_signs, sign_time "yyyy-MM-dd
 * HH:mm:ss"), once a day; the sign-in page's data lists the signs of the asked date's month and
 * counts them. No almanac (calendar_details) is served: the page keeps its own texts.
 * The person centre's points (api/app/signin/*, api/app/integral/*): a sign-in once a day (table
 * help_point_signs) earns the points of its running day by the rules (SignInRule), kept on the
 * user (integral) with one record a move (table help_integral_flows: user_id, type 1 sign-in, 2
 * invitation (put in by a test: nothing here invites), 3 the points a help is paid with and those
 * given back by its refund or cancel (HelpPublish, HelpRefunds), 4-8 the tasks, desc, integral,
 * total_integral, date_time); the points detail lists them, newest first; a task is finished when
 * such a record of its type exists; the invitation order ranks the users by invitation points.
 */
package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HelpSignIn {

    static final String SIGNS = "help_signs";
    static final String POINT_SIGNS = "help_point_signs";
    static final String POINTS = "help_integral_flows";
    /** The points of the first, second, ... running day; the seventh and later earn the last. */
    private static final int[] RULE = {5, 5, 10, 10, 15, 15, 20};
    private static final String[][] TASKS = {{"4", "发布动态", "10"}, {"5", "完善个人资料", "10"},
        {"6", "绑定手机号", "10"}, {"7", "分享二维码", "10"}};

    private HelpSignIn() {
    }

    static void register() {
        Server.help("api/signin/doSign", r -> {
            Map<String, Object> user = Help.user(r);
            String day = r.get("date");
            if (day == null || day.isEmpty()) {
                day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            if (!signs(user, day).isEmpty()) {
                throw Help.refuse(409, "今日已签到");
            }
            Store.add(SIGNS, Store.record("user_id", user.get("user_id"),
                    "sign_time", day + new SimpleDateFormat(" HH:mm:ss").format(new Date())));
            return Help.ok(null);
        });
        Server.help("api/signin/getHomeData", r -> {
            Map<String, Object> user = Help.user(r);
            String day = r.get("date") == null ? "" : r.get("date");
            List<Map<String, Object>> month = signs(user, day.length() >= 7 ? day.substring(0, 7) : day);
            return Help.ok(Store.record("sign_data", month, "sign_info", Store.record("sum", signs(user, "").size(),
                    "signed", signs(user, day).isEmpty() ? "0" : "1")));
        });
        registerPoints();
    }

    private static void registerPoints() {
        Server.help("api/app/signin/SignInRule", r -> {
            List<Map<String, Object>> rules = new ArrayList<>();
            for (int day = 1; day <= RULE.length; day++) {
                rules.add(Store.record("desc", "连续签到第" + day + "天", "img", "", "finished", 0, "integral", RULE[day - 1], "type", 1));
            }
            return Help.ok(rules);
        });
        Server.help("api/app/signin/SignIn", r -> {
            Map<String, Object> user = Help.user(r);
            if (signedToday(user) == 1) {
                throw Help.refuse(409, "今日已签到");
            }
            Store.add(POINT_SIGNS, Store.record("user_id", user.get("user_id"), "day", LocalDate.now().toString()));
            int points = RULE[Math.min(runningDays(user), RULE.length) - 1];
            point(user, 1, "签到", points);
            return Help.ok(Store.record("integral", String.valueOf(points), "running_days", runningDays(user), "today_sign", 1));
        });
        Server.help("api/app/signin/getRunningDays", r -> {
            Map<String, Object> user = Help.user(r);
            return Help.ok(Store.record("integral", String.valueOf(user.getOrDefault("integral", "0")),
                    "running_days", runningDays(user), "today_sign", signedToday(user)));
        });
        Server.help("api/app/integral/IntegralTask", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (String[] task : TASKS) {
                boolean done = !Store.where(POINTS, f -> f.get("user_id").equals(user.get("user_id"))
                        && task[0].equals(String.valueOf(f.get("type")))).isEmpty();
                tasks.add(Store.record("desc", task[1], "img", "", "finished", done ? 1 : 0,
                        "integral", Integer.parseInt(task[2]), "type", Integer.parseInt(task[0])));
            }
            return Help.ok(tasks);
        });
        Server.help("api/app/integral/IntegralDetail", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> all = Store.where(POINTS, f -> f.get("user_id").equals(user.get("user_id")));
            Collections.reverse(all);
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", all.size(), "page", page, "data", Store.page(all, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/integral/invitationOrder", r -> {
            Help.user(r);
            String weekAgo = LocalDate.now().minusDays(7).toString();
            Map<Object, Integer> sums = new LinkedHashMap<>();
            Map<Object, Integer> lastWeek = new LinkedHashMap<>();
            for (Map<String, Object> flow : Store.where(POINTS, f -> "2".equals(String.valueOf(f.get("type"))))) {
                sums.merge(flow.get("user_id"), (Integer) flow.get("integral"), Integer::sum);
                if (((String) flow.get("date_time")).compareTo(weekAgo) >= 0) {
                    lastWeek.merge(flow.get("user_id"), (Integer) flow.get("integral"), Integer::sum);
                }
            }
            List<Map<String, Object>> ranking = new ArrayList<>();
            sums.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                Map<String, Object> member = Store.find(Help.USERS, "user_id", e.getKey());
                ranking.add(Store.record("member_id", e.getKey(), "nick_name", member.get("nick_name"),
                        "header_pic", member.get("header_pic"), "integral", String.valueOf(e.getValue())));
            });
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", ranking.size(), "page", page, "data", Store.page(ranking, page, r.num("pageSize", 10), 1),
                    "last_week_get_integral", lastWeek.values().stream().max(Integer::compare).orElse(0)));
        });
    }

    /** The days signed in a row up to today (or up to yesterday while today is not signed). */
    static int runningDays(Map<String, Object> user) {
        LocalDate day = LocalDate.now().minusDays(1 - signedToday(user));
        int days = 0;
        while (signed(user, day)) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    static int signedToday(Map<String, Object> user) {
        return signed(user, LocalDate.now()) ? 1 : 0;
    }

    private static boolean signed(Map<String, Object> user, LocalDate day) {
        return !Store.where(POINT_SIGNS, s -> s.get("user_id").equals(user.get("user_id")) && day.toString().equals(s.get("day"))).isEmpty();
    }

    /** Moves the points into (positive) or out of the user's points, as one record (answered). */
    static Map<String, Object> point(Map<String, Object> user, int type, String desc, int points) {
        int total = Integer.parseInt(String.valueOf(user.getOrDefault("integral", "0"))) + points;
        user.put("integral", String.valueOf(total));
        return Store.add(POINTS, Store.record("user_id", user.get("user_id"), "type", type, "desc", desc, "integral", points,
                "total_integral", total, "send_back_integral", "0",
                "date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** The user's signs whose sign_time starts with the prefix. */
    private static List<Map<String, Object>> signs(Map<String, Object> user, String prefix) {
        return Store.where(SIGNS, s -> s.get("user_id").equals(user.get("user_id"))
                && ((String) s.get("sign_time")).startsWith(prefix));
    }
}
