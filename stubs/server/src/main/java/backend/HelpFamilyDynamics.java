/*
 * Part of the backends' stand-in (see Server): a family dynamic (HelpHome's help_dynamics, by
 * dynamic_id) liked or unliked by the user of the token (api/dynamic/zan, a toggle; table
 * help_dynamic_zans), commented on (api/dynamic/addComment, a blank text refused; table
 * help_dynamic_comments) and its comments listed (api/dynamic/getDynamicComment), its poster
 * followed or unfollowed (api/member/attention, band_member_id, a toggle in HelpFans' table), the
 * dynamic as that user sees it (api/dynamic/getDetail by dynamic_id, answered through HelpCircle's
 * handler of that path), shielded from that user's feed (api/dynamic/shield: type 1 that dynamic,
 * 2 all its poster's; table help_dynamic_shields) and deleted by its poster
 * (api/member/delUserSelfDynamic by id, with its twin in the circle, see HelpDynamicPost).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HelpFamilyDynamics {

    static final String ZANS = "help_dynamic_zans";
    static final String COMMENTS = "help_dynamic_comments";
    static final String SHIELDS = "help_dynamic_shields";

    private HelpFamilyDynamics() {
    }

    static void register() {
        Server.help("api/dynamic/zan", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Object id = dynamic(r).get("dynamic_id");
            if (!Store.rows(ZANS).removeIf(z -> z.get("dynamic_id").equals(id) && z.get("member_id").equals(me))) {
                Store.add(ZANS, Store.record("dynamic_id", id, "member_id", me, "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/dynamic/addComment", r -> {
            Map<String, Object> me = Help.user(r);
            Object id = dynamic(r).get("dynamic_id");
            String content = r.get("content") == null ? "" : r.get("content").trim();
            if (content.isEmpty()) {
                throw Help.refuse(400, "请输入评论内容");
            }
            return Help.ok(Store.add(COMMENTS, Store.record("dynamic_id", id, "member_id", me.get("user_id"),
                    "content", content, "band_member_id", r.get("band_member_id"),
                    "first_level_comment_id", r.get("first_level_comment_id"), "created_at", HelpOrders.now())));
        });
        Server.help("api/dynamic/getDynamicComment", r -> {
            Help.user(r);
            Object id = dynamic(r).get("dynamic_id");
            return Help.ok(comments(Store.where(COMMENTS, c -> c.get("dynamic_id").equals(id)), String.valueOf(id), r.num("page", 1)));
        });
        Server.help("api/member/attention", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            String other = r.get("band_member_id");
            if (Store.find(Help.USERS, "user_id", other) == null) {
                throw Help.refuse(409, "用户不存在");
            }
            if (!Store.rows(HelpFans.FOLLOWS).removeIf(f -> f.get("member_id").equals(me) && f.get("to_member_id").equals(other))) {
                Store.add(HelpFans.FOLLOWS, Store.record("member_id", me, "to_member_id", other, "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/dynamic/shield", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Map<String, Object> d = dynamic(r);
            String type = r.get("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw Help.refuse(409, "参数错误");
            }
            if ("2".equals(type) && me.equals(String.valueOf(d.get("member_id")))) {
                throw Help.refuse(409, "不能屏蔽自己");
            }
            if (!shielded(me, d)) {
                Store.add(SHIELDS, Store.record("member_id", me, "type", type, "dynamic_id", d.get("dynamic_id"),
                        "shield_member_id", String.valueOf(d.get("member_id")), "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/member/delUserSelfDynamic", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Map<String, Object> d = Store.find(HelpHome.DYNAMICS, "dynamic_id", r.get("id"));
            if (d == null) {
                throw Help.refuse(409, "动态不存在");
            }
            if (!me.equals(String.valueOf(d.get("member_id")))) {
                throw Help.refuse(409, "只有自己发布的动态才能删除");
            }
            Store.rows(HelpHome.DYNAMICS).remove(d);
            Store.rows(HelpCircle.DYNAMICS).removeIf(c -> c.get("id").equals(d.get("circle_id")));
            return Help.ok(null);
        });
    }

    /** Whether the user shielded the dynamic (type 1) or its poster (type 2). */
    static boolean shielded(Object me, Map<String, Object> d) {
        String user = String.valueOf(me);
        return !Store.where(SHIELDS, s -> s.get("member_id").equals(user) && ("1".equals(s.get("type"))
                ? s.get("dynamic_id").equals(d.get("dynamic_id")) : s.get("shield_member_id").equals(String.valueOf(d.get("member_id"))))).isEmpty();
    }

    /** api/dynamic/getDetail by dynamic_id: the dynamic with its likes, comments and follow state for the user. */
    static Map<String, Object> detail(Request r) {
        String me = String.valueOf(Help.user(r).get("user_id"));
        Map<String, Object> d = new LinkedHashMap<>(dynamic(r));
        Object id = d.get("dynamic_id");
        List<Map<String, Object>> zans = new ArrayList<>();
        for (Map<String, Object> z : Store.where(ZANS, z -> z.get("dynamic_id").equals(id))) {
            zans.add(Store.record("member_id", z.get("member_id"), "user_name", name(z.get("member_id")), "name", name(z.get("member_id"))));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : Store.where(COMMENTS, c -> c.get("dynamic_id").equals(id))) {
            comments.add(Store.record("id", c.get("id"), "member_id", c.get("member_id"), "user_name", name(c.get("member_id")),
                    "comtent", c.get("content"), "content_type", 0));
        }
        d.put("zanlist", zans);
        d.put("laud_num", zans.size());
        d.put("is_laud", Store.where(ZANS, z -> z.get("dynamic_id").equals(id) && z.get("member_id").equals(me)).isEmpty() ? 0 : 1);
        d.put("comment", comments);
        d.put("comment_num", comments.size());
        d.put("is_guanzhu", HelpFans.follows(me, d.get("member_id")) ? 1 : 0);
        return Help.ok(Store.record("detail", d));
    }

    /** One page of the comments (each under dynamic_id, the id of what they comment on) in the app's shape. */
    static Map<String, Object> comments(List<Map<String, Object>> all, String id, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.page(all, page, 10, 1)) {
            Map<String, Object> author = Store.find(Help.USERS, "user_id", c.get("member_id"));
            rows.add(Store.record("id", c.get("id"), "dynamic_id", id, "member_id", c.get("member_id"),
                    "band_member_id", c.get("band_member_id"), "name", author.get("nick_name"), "head_img_url", author.get("header_pic"),
                    "content", c.get("content"), "content_type", 0, "create_time", c.get("created_at"), "comment_num", 0, "laud_num", 0,
                    "level", "0".equals(String.valueOf(c.get("first_level_comment_id"))) ? 1 : 2,
                    "to_discuss_user", Store.record("id", c.get("band_member_id"), "name", name(c.get("band_member_id")))));
        }
        return Store.record("current_page", page, "data", rows, "last_page", Math.max(1, (all.size() + 9) / 10),
                "per_page", 10, "total", all.size());
    }

    private static Map<String, Object> dynamic(Request r) {
        Map<String, Object> d = Store.find(HelpHome.DYNAMICS, "dynamic_id", r.get("dynamic_id"));
        if (d == null) {
            throw Help.refuse(409, "动态不存在");
        }
        return d;
    }

    static Object name(Object memberId) {
        Map<String, Object> user = Store.find(Help.USERS, "user_id", memberId);
        return user == null ? "" : user.get("nick_name");
    }
}
