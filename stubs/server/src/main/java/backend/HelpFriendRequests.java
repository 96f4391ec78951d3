/*
 * Part of the backends' stand-in (see Server): the help app's new friends (api/addressbook/search,
 * the contacts' 新的朋友): the friend requests to the user, table help_friend_requests (user_id:
 * who asks, friend_id: who is asked, status "0" waiting, "1" agreed, "2" refused), newest first,
 * as KpFriendBean's rows with the asker's name, head and numbers; a request dealt with
 * (api/addressbook/confirmFriend, member_id the asker's: deal_flag 1 agrees, 0 refuses); a request
 * made (api/addressbook/addFriend: band_member_id, the member asked, with reason and remark, which
 * the 人脉 rows' 添加 (MemberPresenter.removeBandMember) sends without; the add screen asks for one).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpFriendRequests {

    static final String REQUESTS = "help_friend_requests";

    private HelpFriendRequests() {
    }

    static void register() {
        Server.help("api/addressbook/addFriend", r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> asked = Store.find(Help.USERS, "member_id", r.get("band_member_id"));
            if (asked == null) {
                throw Help.refuse(400, "用户不存在");
            }
            Object other = asked.get("user_id");
            if (asked(me, other)) {
                throw Help.refuse(400, "已经申请过了");
            }
            Store.add(REQUESTS, Store.record("user_id", me, "friend_id", other, "status", "0",
                    "reason", r.get("reason"), "remark", r.get("remark")));
            return Help.ok(null);
        });
        Server.help("api/addressbook/search", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> request : Store.where(REQUESTS, x -> me.equals(String.valueOf(x.get("friend_id"))))) {
                Map<String, Object> u = Store.find(Help.USERS, "user_id", request.get("user_id"));
                if (u != null) {
                    rows.add(0, Store.record("member_id", u.get("member_id"), "name", u.get("nick_name"), "head_img_url", u.get("header_pic"),
                            "cover", u.get("header_pic"), "kphao", u.get("kphao"), "phone_num", u.get("mobile"),
                            "status", String.valueOf(request.get("status")), "group_id", "", "hx_groupid", ""));
                }
            }
            int size = r.num("pageSize", 10);
            int page = r.num("page", 1);
            return Help.ok(Store.record("current_page", page, "data", Store.page(rows, page, size, 1),
                    "last_page", Math.max(1, (rows.size() + size - 1) / size), "per_page", size, "total", rows.size()));
        });
        Server.help("api/addressbook/confirmFriend", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Map<String, Object> asker = Store.find(Help.USERS, "member_id", r.get("member_id"));
            Map<String, Object> request = asker == null ? null
                    : Store.where(REQUESTS, x -> pair(x, asker.get("user_id"), me)).stream().findFirst().orElse(null);
            if (request == null) {
                throw Help.refuse(409, "请求不存在");
            }
            request.put("status", "1".equals(r.get("deal_flag")) ? "1" : "2");
            return Help.ok(null);
        });
    }

    /** Whether a friend request stands between the two members, either way. */
    static boolean asked(Object one, Object other) {
        return !Store.where(REQUESTS, x -> pair(x, one, other) || pair(x, other, one)).isEmpty();
    }

    private static boolean pair(Map<String, Object> request, Object asker, Object asked) {
        return String.valueOf(asker).equals(String.valueOf(request.get("user_id")))
                && String.valueOf(asked).equals(String.valueOf(request.get("friend_id")));
    }
}
