/*
 * Part of the backends' stand-in (see Server): a published help (table help_orders, as
 * HelpPublish keeps it) seen by others: its detail (api/app/publish/helpDetail), its comments
 * (api/app/publish/helpCommentList, api/app/comment/comment; table help_comments), praise
 * (api/app/praise/praise, cancelPraise; table help_praises) and the sign-ups of other users
 * (api/app/apply/apply, cancelApply; table help_applies).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpOrders {

    /** HelpPublish's table of published helps (publishHelp adds them). */
    static final String HELPS = "help_orders";
    static final String COMMENTS = "help_comments";
    static final String PRAISES = "help_praises";
    static final String APPLIES = "help_applies";

    private HelpOrders() {
    }

    static void register() {
        Server.help("api/app/publish/helpDetail", r -> {
            Map<String, Object> help = help(r.get("id"));
            String uid = r.get("uid");
            Map<String, Object> detail = texts();
            help.forEach((key, value) -> detail.put(key, value != null ? value : detail.get(key)));
            detail.putAll(publisher(help.get("member_id")));
            List<Object> applicants = new ArrayList<>();
            for (Map<String, Object> apply : applies(help)) {
                applicants.add(publisher(apply.get("member_id")).get("header_pic"));
            }
            boolean open = help.get("apply_member_id") == null;
            detail.putAll(Store.record("id", help.get("id"), "files", files(help.get("files")),
                    "file_type", number(help.get("file_type")), "reward", number(help.get("reward")),
                    "theme_key", number(help.get("theme_key")), "status", status(help),
                    "order_status", number(help.get("order_status")), "created_at", help.getOrDefault("created_at", help.get("publish_date")),
                    "get_money", help.get("money"), "comment_count", comments(help).size(),
                    "praise_count", praises(help).size(), "apply_count", String.valueOf(applicants.size()),
                    "apply_member", applicants, "can_apply", open ? 1 : 0,
                    "has_apply", mine(applies(help), uid) ? 1 : 0, "has_praise", mine(praises(help), uid) ? 1 : 0));
            return Help.ok(detail);
        });
        Server.help("api/app/publish/helpCommentList", r -> {
            Map<String, Object> help = help(r.get("id"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> comment : comments(help)) {
                Map<String, Object> row = Store.record();
                row.putAll(comment);
                row.putAll(publisher(comment.get("member_id")));
                row.putAll(Store.record("id", comment.get("id"), "comment_date", comment.get("created_at"),
                        "comment_back", new ArrayList<>(), "estimate_id", 0));
                all.add(row);
            }
            Collections.reverse(all);
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", all.size(), "page", page,
                    "data", Store.page(all, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/comment/comment", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = help(r.get("publish_id"));
            String now = now();
            Map<String, Object> comment = Store.add(COMMENTS, Store.record("publish_id", String.valueOf(help.get("id")),
                    "member_id", user.get("member_id"), "comment", r.get("comment"), "files", files(r.get("files")),
                    "file_type", r.get("file_type"), "created_at", now, "updated_at", now, "estimate_id", 0));
            return Help.ok(comment);
        });
        Server.help("api/app/praise/praise", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = help(r.get("publish_id"));
            if (!mine(praises(help), String.valueOf(user.get("member_id")))) {
                Store.add(PRAISES, Store.record("publish_id", help.get("id"), "member_id", user.get("member_id")));
            }
            return Help.ok(null);
        });
        Server.help("api/app/praise/cancelPraise", r -> {
            Map<String, Object> user = Help.user(r);
            Store.rows(PRAISES).removeIf(p -> String.valueOf(p.get("publish_id")).equals(r.get("id"))
                    && user.get("member_id").equals(p.get("member_id")));
            return Help.ok(null);
        });
        Server.help("api/app/apply/apply", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = help(r.get("publish_id"));
            if (user.get("member_id").equals(help.get("member_id"))) {
                throw Help.refuse(409, "不能报名自己的求助");
            }
            if (mine(applies(help), String.valueOf(user.get("member_id")))) {
                throw Help.refuse(409, "您已报名");
            }
            Store.add(APPLIES, Store.record("publish_id", help.get("id"), "member_id", user.get("member_id"),
                    "desc", r.get("desc"), "files", files(r.get("files")), "file_type", r.get("file_type"),
                    "status", 0, "created_at", now()));
            return Help.ok(null);
        });
        Server.help("api/app/apply/cancelApply", r -> {
            Map<String, Object> user = Help.user(r);
            Store.rows(APPLIES).removeIf(a -> String.valueOf(a.get("publish_id")).equals(r.get("publish_id"))
                    && user.get("member_id").equals(a.get("member_id")));
            return Help.ok(null);
        });
    }

    /** The help's text fields as empty texts (the app reads them without a null check). */
    static Map<String, Object> texts() {
        Map<String, Object> texts = Store.record();
        for (String key : new String[] {"content", "hope", "detail", "dist", "date_time", "province", "city", "area",
                "theme_name", "target_name", "voice", "pay_type", "integral", "money", "pay_money", "order_sn"}) {
            texts.put(key, "");
        }
        return texts;
    }

    static Map<String, Object> help(String id) {
        Map<String, Object> help = Store.find(HELPS, "id", id);
        if (help == null) {
            throw Help.refuse(409, "求助不存在");
        }
        return help;
    }

    /** The user's fields that the help's and comments' beans show. */
    static Map<String, Object> publisher(Object memberId) {
        Map<String, Object> user = Store.find(Help.USERS, "member_id", memberId);
        if (user == null) {
            return Store.record();
        }
        return Store.record("member_id", user.get("member_id"), "nick_name", user.get("nick_name"),
                "header_pic", user.get("header_pic"), "signature", user.get("signature"), "age", number(user.get("age")),
                "sex", "male".equals(user.get("sex")) ? 1 : "female".equals(user.get("sex")) ? 2 : 0);
    }

    static List<Map<String, Object>> applies(Map<String, Object> help) {
        return Store.where(APPLIES, a -> String.valueOf(help.get("id")).equals(String.valueOf(a.get("publish_id"))));
    }

    private static List<Map<String, Object>> comments(Map<String, Object> help) {
        return Store.where(COMMENTS, c -> String.valueOf(help.get("id")).equals(String.valueOf(c.get("publish_id"))));
    }

    private static List<Map<String, Object>> praises(Map<String, Object> help) {
        return Store.where(PRAISES, p -> String.valueOf(help.get("id")).equals(String.valueOf(p.get("publish_id"))));
    }

    private static boolean mine(List<Map<String, Object>> rows, String memberId) {
        return rows.stream().anyMatch(row -> String.valueOf(row.get("member_id")).equals(memberId));
    }

    /** The order's state as OrderDetailBean reads it: 1 unpaid, 2 waiting for a helper, then what it was moved to (3 accepted, 6 finished, 7 refunded). */
    static int status(Map<String, Object> help) {
        return number(help.get("pay_status")) == 0 ? 1 : help.get("apply_member_id") == null ? 2 : number(help.get("status"));
    }

    static List<String> files(Object files) {
        return files == null || String.valueOf(files).isEmpty() ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(String.valueOf(files).split(",")));
    }

    static int number(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
