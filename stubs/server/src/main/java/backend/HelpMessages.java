/*
 * Part of the backends' stand-in (see Server): the help app's message centre lists, computed from
 * the circle (HelpCircle) and the follows (HelpFans): the comments others made on the user's
 * dynamics (api/app/messages/commentMessagesList, type 13), their praises of them
 * (praiseMessagesList, type 15) and who followed the user (attentionMessagesList; the list reads
 * those follows, so countNoRead's fans_count, unreadFans, counts only the follows not listed yet).
 * The system messages (serverMessagesList) are the sign-ups on the user's helps (HelpOrders,
 * type 2: the screen opens the help) and the grabs of his red packets (HelpRedPackets, type 16: it
 * opens the packet), and his wallet's flows (HelpWallet), which the screen opens by messageInfo
 * (HelpWalletDetails) as a change (零钱, types 32, 33, 36, 37) or help coin (help币, 34, 35) detail:
 * a top-up 32, a withdraw 33, paying a help 34, its refund 35, a red packet's share 36, a help's
 * reward 37 (the points have no type there: the screen shows each of them as money); the
 * invitations (invitationMessagesList) are the rows of help_invitations
 * (invitation_code used, member_id of the member invited, created_at; put in by HelpInvitationCode
 * when a new member gives a code) with the user's code; the official notices (api/app/notice/noticeMessagesList) are
 * the rows of help_notices (title, cover, read_count, publish_at; put in by a test), their
 * praises (api/app/notice/praise, cancelPraise) kept in help_notice_praises. No unread counts
 * kept for these three.
 * Newest first; rows as PraiseMessageListBean.Data.DataX reads them.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HelpMessages {

    static final String INVITATIONS = "help_invitations";
    static final String NOTICES = "help_notices";
    static final String NOTICE_PRAISES = "help_notice_praises";
    /** The system message type of a wallet flow, by its title. */
    private static final Map<Object, Integer> FLOW_TYPES = Map.of("充值", 32, "提现", 33, "发布求助", 34, "求助退款", 35,
            "取消求助退款", 35, "红包", 36, "求助酬劳", 37);

    private HelpMessages() {
    }

    static void register() {
        Server.help("api/app/messages/commentMessagesList", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            return list(r, Store.where(HelpCircle.COMMENTS, c -> !me.equals(String.valueOf(c.get("member_id"))) && mine(me, c)), c -> {
                Map<String, Object> row = row(c, 13, "评论了你的动态", dynamic(c));
                row.putAll(Store.record("comment_at", c.get("created_at"), "sub_iid", c.get("id"), "comment",
                        Store.record("files", c.get("files"), "file_type", c.get("file_type"), "comment", c.get("comment"))));
                return row;
            });
        });
        Server.help("api/app/messages/praiseMessagesList", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            return list(r, Store.where(HelpCircle.PRAISES, p -> !me.equals(String.valueOf(p.get("member_id"))) && mine(me, p)), p -> {
                Map<String, Object> row = row(p, 15, "赞了你的动态", dynamic(p));
                row.put("praise_at", p.get("created_at"));
                return row;
            });
        });
        Server.help("api/app/messages/attentionMessagesList", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            List<Map<String, Object>> follows = Store.where(HelpFans.FOLLOWS, f -> me.equals(f.get("to_member_id")));
            follows.forEach(f -> f.put("read", 1));
            return list(r, follows, f -> {
                Map<String, Object> row = row(f, 0, "关注了你", null);
                row.put("attention_at", f.get("created_at"));
                return row;
            });
        });
        registerOthers();
    }

    private static void registerOthers() {
        Server.help("api/app/messages/serverMessagesList", r -> {
            String me = String.valueOf(Help.user(r).get("member_id"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> apply : Store.rows(HelpOrders.APPLIES)) {
                Map<String, Object> help = Store.find(HelpOrders.HELPS, "id", apply.get("publish_id"));
                if (help != null && me.equals(String.valueOf(help.get("member_id")))) {
                    records.add(system(apply, 2, "报名了你的求助", "求助", help));
                }
            }
            for (Map<String, Object> grab : Store.rows(HelpRedPackets.GRABS)) {
                Map<String, Object> red = Store.find(HelpMap.RED_PACKETS, "id", grab.get("publish_id"));
                if (red != null && me.equals(String.valueOf(red.get("member_id")))) {
                    records.add(system(grab, 16, "领取了你的红包", "红包", Store.record("id", red.get("id"), "content", red.get("red_content"))));
                }
            }
            for (Map<String, Object> flow : Store.where(HelpWallet.FLOWS,
                    f -> me.equals(String.valueOf(f.get("user_id"))) && FLOW_TYPES.containsKey(f.get("title")))) {
                int type = FLOW_TYPES.get(flow.get("title"));
                boolean coins = type == 34 || type == 35;
                records.add(system(Store.record("id", flow.get("id"), "member_id", flow.get("user_id"), "created_at", flow.get("trade_time")),
                        type, coins ? "help币变动" : "零钱变动", (String) flow.get("title"), Store.record("id", flow.get("id"), "content", flow.get("amt") + (coins ? "币" : "元"))));
            }
            records.sort(Comparator.comparing(m -> String.valueOf(m.get("created_at"))));
            return list(r, records, m -> m);
        });
        Server.help("api/app/messages/invitationMessagesList", r -> {
            Object code = Help.user(r).get("invitation_code");
            return list(r, Store.where(INVITATIONS, i -> code.equals(i.get("invitation_code"))), i -> {
                Map<String, Object> row = row(i, 0, "接受了你的邀请", null);
                row.putAll(Store.record("member_id", row.get("from_member_id"), "at", i.get("created_at")));
                return row;
            });
        });
        Server.help("api/app/notice/noticeMessagesList", r -> {
            Object me = Help.user(r).get("member_id");
            List<Map<String, Object>> notices = new ArrayList<>(Store.rows(NOTICES));
            notices.sort(Comparator.comparing(n -> String.valueOf(n.get("publish_at"))));
            return list(r, notices, n -> {
                List<Map<String, Object>> praises = Store.where(NOTICE_PRAISES, p -> n.get("id").equals(p.get("notice_id")));
                Map<String, Object> row = new HashMap<>(n);
                row.putAll(Store.record("read_count", String.valueOf(n.getOrDefault("read_count", 0)), "praise_count", praises.size(),
                        "is_praise", praises.stream().anyMatch(p -> me.equals(p.get("member_id"))) ? 1 : 0, "created_at", n.get("publish_at")));
                return row;
            });
        });
        Server.help("api/app/notice/praise", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> notice = Store.find(NOTICES, "id", r.num("notice_id", 0));
            if (notice == null) {
                throw Help.refuse(409, "公告不存在");
            }
            if (Store.where(NOTICE_PRAISES, p -> notice.get("id").equals(p.get("notice_id")) && me.equals(p.get("member_id"))).isEmpty()) {
                Store.add(NOTICE_PRAISES, Store.record("notice_id", notice.get("id"), "member_id", me, "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/app/notice/cancelPraise", r -> {
            Object me = Help.user(r).get("member_id");
            Store.rows(NOTICE_PRAISES).removeIf(p -> p.get("notice_id").equals(r.num("notice_id", 0)) && me.equals(p.get("member_id")));
            return Help.ok(null);
        });
    }

    /** A system message's row: who caused it (the record's member_id), what it is about (id, content). */
    private static Map<String, Object> system(Map<String, Object> record, int type, String message, String title, Map<String, Object> about) {
        Map<String, Object> row = row(record, type, message, null);
        row.putAll(Store.record("iid", about.get("id"), "sub_title", title, "content", about.get("content")));
        return row;
    }

    /** The follows of the member that the follow messages list has not shown yet. */
    static int unreadFans(Object member) {
        return Store.where(HelpFans.FOLLOWS, f -> f.get("to_member_id").equals(String.valueOf(member)) && f.get("read") == null).size();
    }

    private static boolean mine(String me, Map<String, Object> record) {
        Map<String, Object> d = dynamic(record);
        return d != null && me.equals(String.valueOf(d.get("member_id")));
    }

    private static Map<String, Object> dynamic(Map<String, Object> record) {
        return Store.find(HelpCircle.DYNAMICS, "id", record.get("dynamic_id"));
    }

    private static Map<String, Object> list(Request r, List<Map<String, Object>> records,
            java.util.function.Function<Map<String, Object>, Map<String, Object>> row) {
        Collections.reverse(records);
        int page = r.num("page", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : Store.page(records, page, r.num("pageSize", 10), 1)) {
            rows.add(row.apply(record));
        }
        return Help.ok(Store.record("count", records.size(), "data", rows, "page", page));
    }

    /** The row of one message: who sent it (the record's member_id) and the dynamic it is about. */
    private static Map<String, Object> row(Map<String, Object> record, int type, String message, Map<String, Object> d) {
        Map<String, Object> from = Store.find(Help.USERS, "user_id", record.get("member_id"));
        String files = d == null ? "" : String.valueOf(d.get("files"));
        return Store.record("id", record.get("id"), "type", type, "message", message, "from_member_id", from.get("user_id"),
                "nick_name", from.get("nick_name"), "header_pic", from.get("header_pic"),
                "sex", HelpLogin.sexCode(from), "age", 0,
                "iid", d == null ? 0 : d.get("id"), "sub_iid", 0, "second_iid", "0", "content", d == null ? "" : d.get("content"),
                "file", files.isEmpty() ? "" : files.split(",")[0], "file_type", d == null ? "" : String.valueOf(d.get("file_type")),
                "created_at", record.get("created_at"));
    }
}
