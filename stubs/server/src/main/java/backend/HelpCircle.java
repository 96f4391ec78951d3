/*
 * Part of the backends' stand-in (see Server): the help app's circle. Its dynamics (table
 * help_circle: member_id, content, files as one comma-joined text, file_type, created_at, the place
 * it was posted with, see HelpDynamicPost; the family feed's help_dynamics keeps a twin of each posted
 * one in the fields of its rows) are listed (api/app/circles/dynamic:
 * "hot" by praises, "new" newest first, "following" those of the members the uid follows, see
 * HelpFans), shown (api/dynamic/getDetail by id; the family feed's call by dynamic_id is answered
 * by HelpFamilyDynamics) and praised or unpraised by the user of the token (api/app/dynamic/DynamicPraise,
 * DynamicCancelPraise; table help_circle_praises) or commented on (api/app/dynamic/comment; table
 * help_circle_comments); the users recommended to the uid (api/app/circles/recommendUser: every
 * other user, order 1 men first, 2 women first); the circle's help tab (api/app/circles/help: the paid
 * helps of HelpPublish, newest first, order 1 men's first, 2 women's first, 3 nearest the call's place).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpCircle {

    static final String DYNAMICS = "help_circle";
    static final String PRAISES = "help_circle_praises";
    static final String COMMENTS = "help_circle_comments";

    private HelpCircle() {
    }

    static void register() {
        Server.help("api/app/circles/dynamic", r -> {
            List<Map<String, Object>> all = new ArrayList<>(Store.rows(DYNAMICS));
            Collections.reverse(all);
            if ("1".equals(r.get("type"))) {
                all.sort(Comparator.comparingInt(d -> -praises(d).size()));
            } else if ("3".equals(r.get("type"))) {
                all.removeIf(d -> !HelpFans.follows(r.get("uid"), d.get("member_id")));
            } else if (!"2".equals(r.get("type"))) {
                System.out.println("not served: " + r.path + " type " + r.get("type"));
                throw Help.refuse(409, "not served");
            }
            return list(r, all);
        });
        // HelpBean.Data.DataX of each paid help: HelpOrders' order with the uid's praise and sign-up.
        Server.help("api/app/circles/help", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : Store.where(HelpOrders.HELPS, h -> "1".equals(String.valueOf(h.get("pay_status"))))) {
                rows.add(0, helpRow(h, r));
            }
            String order = r.get("order");
            if ("3".equals(order)) {
                rows.sort(Comparator.comparingDouble(h -> (Double) h.get("metres")));
            } else if ("1".equals(order) || "2".equals(order)) {
                rows.sort(Comparator.comparingInt(h -> order.equals(String.valueOf(h.get("sex"))) ? 0 : 1));
            }
            int page = r.num("page", 1);
            rows.forEach(h -> h.remove("metres"));
            return Help.ok(Store.record("count", rows.size(), "data", Store.page(rows, page, r.num("pageSize", 10), 1), "page", page));
        });
        // RecommandUserBean.Data.DataX of each user; attention as HelpFans answers it.
        Server.help("api/app/circles/recommendUser", r -> {
            List<Map<String, Object>> users = Store.where(Help.USERS, u -> !String.valueOf(u.get("user_id")).equals(r.get("uid")));
            String first = "1".equals(r.get("order")) ? "male" : "2".equals(r.get("order")) ? "female" : null;
            users.sort(Comparator.comparingInt(u -> first != null && first.equals(u.get("sex")) ? 0 : 1));
            int page = r.num("page", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : Store.page(users, page, r.num("pageSize", 10), 1)) {
                rows.add(recommended(u, r.get("uid")));
            }
            return Help.ok(Store.record("count", users.size(), "data", rows, "page", page));
        });
        Server.help("api/dynamic/getDetail", r -> {
            if (r.get("id") == null) {
                return HelpFamilyDynamics.detail(r);
            }
            Map<String, Object> d = Store.find(DYNAMICS, "id", r.get("id"));
            if (d == null) {
                throw Help.refuse(404, "动态不存在");
            }
            Map<String, Object> row = answer(d, r.get("uid"));
            row.put("apply_count", 0);
            row.put("publish_date", d.get("created_at"));
            return Help.ok(row);
        });
        Server.help("api/app/dynamic/DynamicPraise", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> d = dynamic(r);
            if (!praises(d).contains(String.valueOf(user.get("user_id")))) {
                Store.add(PRAISES, Store.record("dynamic_id", d.get("id"), "member_id", user.get("user_id"),
                        "created_at", HelpOrders.now()));
            }
            return Help.ok(Store.record());
        });
        Server.help("api/app/dynamic/DynamicCancelPraise", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> d = dynamic(r);
            Store.rows(PRAISES).removeIf(p -> p.get("dynamic_id").equals(d.get("id"))
                    && String.valueOf(p.get("member_id")).equals(String.valueOf(user.get("user_id"))));
            return Help.ok(Store.record());
        });
        Server.help("api/app/dynamic/comment", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> d = dynamic(r);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String files = r.get("files") == null ? "" : r.get("files");
            Map<String, Object> comment = Store.add(COMMENTS, Store.record("dynamic_id", String.valueOf(d.get("id")),
                    "member_id", user.get("user_id"), "comment", r.get("comment"), "created_at", now, "updated_at", now,
                    "publish_id", "", "estimate_id", 0, "file_type", r.get("file_type") == null ? "" : r.get("file_type"),
                    "files", files.isEmpty() ? new ArrayList<>() : List.of(files.split(","))));
            return Help.ok(comment);
        });
    }

    private static Map<String, Object> dynamic(Request r) {
        Map<String, Object> d = Store.find(DYNAMICS, "id", r.get("dynamic_id"));
        if (d == null) {
            throw Help.refuse(404, "动态不存在");
        }
        return d;
    }

    /** The ids (as text) of the users who praised the dynamic. */
    static List<String> praises(Map<String, Object> d) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> p : Store.where(PRAISES, p -> p.get("dynamic_id").equals(d.get("id")))) {
            ids.add(String.valueOf(p.get("member_id")));
        }
        return ids;
    }

    /** The help as the circle's help row shows it to the uid, with its distance from the call's place. */
    private static Map<String, Object> helpRow(Map<String, Object> help, Request r) {
        Map<String, Object> row = HelpOrders.order(help, null);
        String id = String.valueOf(help.get("id"));
        double metres = help.get("latitude") == null || help.get("longitude") == null ? Double.MAX_VALUE
                : HelpMap.metres(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")),
                Double.parseDouble(String.valueOf(help.get("latitude"))), Double.parseDouble(String.valueOf(help.get("longitude"))));
        row.putAll(Store.record("metres", metres, "dist", metres == Double.MAX_VALUE ? "" : HelpMap.dist(metres), "apply_member_count", row.get("apply_count"),
                "can_apply", help.get("apply_member_id") == null ? 1 : 0,
                "has_praise", Store.where(HelpOrders.PRAISES, p -> id.equals(String.valueOf(p.get("publish_id")))
                        && String.valueOf(p.get("member_id")).equals(r.get("uid"))).isEmpty() ? 0 : 1,
                "has_apply", HelpOrders.apply(help, r.get("uid")) == null ? 0 : 1));
        return row;
    }

    /** The user as RecommandUserBean.Data.DataX reads him, with the attention the uid has to him. */
    static Map<String, Object> recommended(Map<String, Object> u, String uid) {
        Object id = u.get("user_id");
        int attention = HelpFans.attention(uid, id);
        return Store.record("member_id", id, "fans_id", id, "nick_name", u.get("nick_name"), "header_pic", u.get("header_pic"),
                "sex", HelpLogin.sexCode(u), "age", HelpLogin.info(u).get("age"),
                "signature", u.get("signature") == null ? "" : u.get("signature"), "dist", "", "visitor_count", 0,
                "estimate_count", Store.where(DYNAMICS, d -> String.valueOf(d.get("member_id")).equals(String.valueOf(id))).size(),
                "fans_count", HelpFans.fans(id), "attention", attention, "one_another", attention == 3 ? 1 : 0, "isLike", 0);
    }

    /** The request's page of the dynamics in HomeCircleDynamicBean's shape. */
    static Map<String, Object> list(Request r, List<Map<String, Object>> all) {
        int page = r.num("page", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : Store.page(all, page, r.num("pageSize", 10), 1)) {
            Map<String, Object> row = answer(d, r.get("uid"));
            String files = String.valueOf(d.get("files"));
            row.put("files", files.isEmpty() ? new ArrayList<>() : List.of(files.split(",")));
            row.put("file_type", String.valueOf(d.get("file_type")));
            row.put("dist", dist(d, r));
            rows.add(row);
        }
        return Help.ok(Store.record("count", all.size(), "data", rows, "page", page));
    }

    /** The dynamic with its author and counts, as the user of the uid sees it. */
    static Map<String, Object> answer(Map<String, Object> d, String uid) {
        Map<String, Object> author = Store.find(Help.USERS, "user_id", d.get("member_id"));
        List<String> praised = praises(d);
        return Store.record("id", d.get("id"), "member_id", d.get("member_id"), "content", d.get("content"),
                "detail", "", "files", d.get("files"), "file_type", d.get("file_type"), "created_at", d.get("created_at"),
                "estimate_date", d.get("created_at"), "nick_name", author.get("nick_name"), "header_pic", author.get("header_pic"),
                "sex", HelpLogin.sexCode(author), "age", 0,
                "signature", "", "province", place(d, "province"), "city", place(d, "city"), "area", place(d, "area"), "dist", "",
                "latitude", place(d, "latitude"), "longitude", place(d, "longitude"),
                "praise_count", praised.size(), "has_praise", praised.contains(uid) ? 1 : 0,
                "comment_count", Store.where(COMMENTS, c -> c.get("dynamic_id").equals(String.valueOf(d.get("id")))).size(), "visit_count", 0);
    }

    private static String place(Map<String, Object> d, String key) {
        return d.get(key) == null ? "" : String.valueOf(d.get(key));
    }

    /** The distance from the call's place to the dynamic's, as the app shows it; "" while either is unknown. */
    private static String dist(Map<String, Object> d, Request r) {
        try {
            return HelpMap.dist(HelpMap.metres(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")),
                    Double.parseDouble(place(d, "latitude")), Double.parseDouble(place(d, "longitude"))));
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }
}
