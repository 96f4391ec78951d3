/*
 * Part of the backends' stand-in (see Server): the help app's message centre lists, computed from
 * the circle (HelpCircle) and the follows (HelpFans): the comments others made on the user's
 * dynamics (api/app/messages/commentMessagesList, type 13), their praises of them
 * (praiseMessagesList, type 15) and who followed the user (attentionMessagesList; the list reads
 * those follows, so countNoRead's fans_count, unreadFans, counts only the follows not listed yet).
 * Newest first; rows as PraiseMessageListBean.Data.DataX reads them.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpMessages {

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
