/*
 * Part of the backends' stand-in (see Server): a published help (table help_orders, as
 * HelpPublish keeps it) seen by others: its detail (api/app/publish/helpDetail), its comments
 * (api/app/publish/helpCommentList, api/app/comment/comment; table help_comments), praise
 * (api/app/praise/praise, cancelPraise, of a help or a red packet; table help_praises) and the sign-ups of other users
 * (api/app/apply/apply, cancelApply; table help_applies); then the orders: the my-help tabs
 * (api/app/publish/myHelp, MyJoinHelp), an order's detail for its publisher and for one who signed
 * up (helpOrderDetail, joinHelpOrderDetail: refused to one who did not), the sign-ups (api/app/apply/applyList), choosing the
 * helper (agreeApply; refuseApply), the publisher's reminder to the helper in service
 * (api/app/order/servicesToRemind: services_to_remind 1), finishing (api/app/order/FinishOrder: the helper's, then the
 * publisher's, which moves the reward to the helper's wallet, HelpWallet) and cancelling
 * (api/app/publish/cancelPublish; the sign-ups' list, deletes and comments on red packets: HelpMyHelp,
 * HelpComments). An order's state (order_status): 0 unpaid, 1 waiting for a
 * helper, 2 in service, 6 the helper finished, 3 finished, -1 cancelled; a sign-up's (status):
 * 0 waiting, 1 chosen, 2 refused, 3 another was chosen.
 */
package backend;

import java.math.BigDecimal;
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
                    "order_status", orderStatus(help), "created_at", help.getOrDefault("created_at", help.get("publish_date")),
                    "get_money", help.get("money"), "comment_count", comments(help).size(),
                    "praise_count", praises(help).size(), "apply_count", String.valueOf(applicants.size()),
                    "apply_member", applicants, "can_apply", open ? 1 : 0,
                    "has_apply", mine(applies(help), uid) ? 1 : 0, "has_praise", mine(praises(help), uid) ? 1 : 0));
            return Help.ok(detail);
        });
        Server.help("api/app/publish/helpCommentList", r -> commentPage(r, help(r.get("id"))));
        Server.help("api/app/comment/comment", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = HelpComments.publish(r.get("publish_id"));
            String now = now();
            Map<String, Object> comment = Store.add(COMMENTS, Store.record("publish_id", String.valueOf(help.get("id")),
                    "member_id", user.get("member_id"), "comment", r.get("comment"), "files", files(r.get("files")),
                    "file_type", r.get("file_type"), "created_at", now, "updated_at", now, "estimate_id", 0));
            return Help.ok(comment);
        });
        Server.help("api/app/praise/praise", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = HelpComments.publish(r.get("publish_id"));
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
            if (r.get("order_sn") != null) {
                return HelpRefunds.cancel(r);
            }
            Map<String, Object> user = Help.user(r);
            Store.rows(APPLIES).removeIf(a -> String.valueOf(a.get("publish_id")).equals(r.get("publish_id"))
                    && user.get("member_id").equals(a.get("member_id")));
            return Help.ok(null);
        });
        registerOrders();
    }

    private static void registerOrders() {
        Server.help("api/app/publish/myHelp", r -> {
            Object me = Help.user(r).get("member_id");
            return orders(r, Store.where(HELPS, h -> me.equals(h.get("member_id"))), null);
        });
        Server.help("api/app/publish/MyJoinHelp", r -> {
            Object me = Help.user(r).get("member_id");
            return orders(r, Store.where(HELPS, h -> {
                Map<String, Object> apply = apply(h, me);
                return apply != null && apply.get("deleted") == null;
            }), me);
        });
        Server.help("api/app/publish/helpOrderDetail", r -> Help.ok(order(help(r.get("id")), null)));
        Server.help("api/app/publish/joinHelpOrderDetail", r -> {
            Map<String, Object> help = help(r.get("id"));
            Object me = Help.user(r).get("member_id");
            if (apply(help, me) == null) {
                throw Help.refuse(404, "您未报名该订单");
            }
            return Help.ok(order(help, me));
        });
        Server.help("api/app/apply/applyList", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> apply : applies(help(r.get("publish_id")))) {
                Map<String, Object> row = publisher(apply.get("member_id"));
                row.putAll(apply);
                row.putAll(Store.record("apply_date", apply.get("created_at"), "apply_at", apply.get("created_at"), "content", ""));
                all.add(row);
            }
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", all.size(), "page", page, "data", Store.page(all, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/apply/agreeApply", r -> {
            Help.user(r);
            Map<String, Object> help = help(r.get("publish_id"));
            Map<String, Object> chosen = apply(help, r.get("uid"));
            for (Map<String, Object> apply : applies(help)) {
                apply.put("status", apply == chosen ? 1 : 3);
            }
            help.putAll(Store.record("apply_member_id", chosen.get("member_id"), "answer_at", now(), "order_status", 2, "status", 3));
            return Help.ok(null);
        });
        Server.help("api/app/apply/refuseApply", r -> {
            Help.user(r);
            apply(help(r.get("publish_id")), r.get("uid")).put("status", 2);
            return Help.ok(null);
        });
        Server.help("api/app/order/servicesToRemind", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = bySn(r.get("order_sn"));
            if (!me.equals(help.get("member_id"))) {
                throw Help.refuse(409, "只有发布者可以提醒服务");
            }
            if (help.get("apply_member_id") == null || orderStatus(help) != 2) {
                throw Help.refuse(409, "订单不在服务中");
            }
            if (number(help.get("services_to_remind")) == 1) {
                throw Help.refuse(409, "已提醒服务");
            }
            help.put("services_to_remind", 1);
            return Help.ok(null);
        });
        Server.help("api/app/order/FinishOrder", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = bySn(r.get("order_sn"));
            if (me.equals(help.get("apply_member_id"))) {
                help.put("order_status", 6);
            } else {
                help.putAll(Store.record("order_status", 3, "status", 6, "finish_at", now()));
                HelpWallet.flow(help.get("apply_member_id"), "求助酬劳", new BigDecimal(String.valueOf(help.get("money"))));
            }
            return Help.ok(null);
        });
        Server.help("api/app/publish/cancelPublish", r -> {
            Help.user(r);
            bySn(r.get("order_sn")).putAll(Store.record("order_status", -1,
                    "cancel_reason", r.get("reason") == null || r.get("reason").isEmpty() ? "发布者取消了订单" : r.get("reason")));
            return Help.ok(null);
        });
    }

    /** A page of the comments on the help or red packet (PublishComment's rows), newest first. */
    static Map<String, Object> commentPage(Request r, Map<String, Object> publish) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> comment : comments(publish)) {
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
    }

    /** The help as an order (the fields of the my-help rows and of OrderDetailBean); the viewer's sign-up state, if given. */
    static Map<String, Object> order(Map<String, Object> help, Object viewer) {
        Map<String, Object> order = texts();
        for (String key : new String[] {"finish_at", "answer_at", "pay_at", "cancel_reason", "publish_date", "radius",
                "latitude", "longitude", "header_pic", "nick_name", "signature", "order_status_name", "myself_got_money"}) {
            order.put(key, "");
        }
        help.forEach((key, value) -> order.put(key, value != null ? value : order.get(key)));
        order.putAll(publisher(help.get("member_id")));
        List<Object> applicants = new ArrayList<>();
        for (Map<String, Object> apply : applies(help)) {
            applicants.add(publisher(apply.get("member_id")).get("header_pic"));
        }
        Object helper = help.get("apply_member_id");
        Map<String, Object> info = helper == null ? null : publisher(helper);
        if (info != null) {
            info.putAll(Store.record("member_id", String.valueOf(helper), "accept_at", help.get("answer_at")));
        }
        order.putAll(Store.record("id", help.get("id"), "files", files(help.get("files")), "file_type", number(help.get("file_type")),
                "reward", number(help.get("reward")), "theme_key", number(help.get("theme_key")), "target", number(help.get("target")),
                "order_status", orderStatus(help), "status", viewer == null ? status(help) : number(apply(help, viewer).get("status")),
                "created_at", help.get("publish_date"), "get_money", help.get("money"), "integral", HelpPublish.integral(help), "service_charge", "0",
                "apply_member", applicants, "apply_count", applicants.size(), "apply_member_id", number(helper), "apply_member_info", info,
                "comment_count", comments(help).size(), "praise_count", praises(help).size(), "pay_second", 900,
                "is_estimate", number(help.get("is_estimate")), "has_refund", number(help.get("has_refund"))));
        return order;
    }

    private static Map<String, Object> orders(Request r, List<Map<String, Object>> helps, Object viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> help : helps) {
            rows.add(0, order(help, viewer));
        }
        int page = r.num("page", 1);
        return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, r.num("pageSize", 10), 1)));
    }

    /** The order's state in the my-help lists: unpaid or waiting until something moved it. */
    static int orderStatus(Map<String, Object> help) {
        return help.get("order_status") != null ? number(help.get("order_status")) : number(help.get("pay_status")) == 0 ? 0 : 1;
    }

    static Map<String, Object> bySn(String orderSn) {
        Map<String, Object> help = Store.find(HELPS, "order_sn", orderSn);
        if (help == null) {
            throw Help.refuse(409, "订单不存在");
        }
        return help;
    }

    /** The member's sign-up for the help, or null. */
    static Map<String, Object> apply(Map<String, Object> help, Object memberId) {
        return applies(help).stream().filter(a -> String.valueOf(a.get("member_id")).equals(String.valueOf(memberId)))
                .findFirst().orElse(null);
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
                "sex", HelpLogin.sexCode(user));
    }

    static List<Map<String, Object>> applies(Map<String, Object> help) {
        return Store.where(APPLIES, a -> String.valueOf(help.get("id")).equals(String.valueOf(a.get("publish_id"))));
    }

    private static List<Map<String, Object>> comments(Map<String, Object> help) {
        return Store.where(COMMENTS, c -> String.valueOf(help.get("id")).equals(String.valueOf(c.get("publish_id"))));
    }

    static List<Map<String, Object>> praises(Map<String, Object> help) {
        return Store.where(PRAISES, p -> String.valueOf(help.get("id")).equals(String.valueOf(p.get("publish_id"))));
    }

    static boolean mine(List<Map<String, Object>> rows, String memberId) {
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
