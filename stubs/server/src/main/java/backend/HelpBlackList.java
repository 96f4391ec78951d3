/*
 * Part of the backends' stand-in (see Server): the help app's black list (table help_defriends:
 * user_id blocked member_id, defriend_date): blocking a member from his page or the circle and
 * removing him from the list (api/app/user/defriend, defriend 1 or 0, uid the member), and the
 * settings' black list screen (api/app/user/defriendList, latest first).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpBlackList {

    static final String DEFRIENDS = "help_defriends";

    private HelpBlackList() {
    }

    static void register() {
        Server.help("api/app/user/defriend", r -> {
            Object user = Help.user(r).get("user_id");
            List<Map<String, Object>> blocked = Store.where(DEFRIENDS, d -> String.valueOf(d.get("user_id")).equals(String.valueOf(user))
                    && String.valueOf(d.get("member_id")).equals(r.get("uid")));
            Store.rows(DEFRIENDS).removeAll(blocked);
            if ("1".equals(r.get("defriend"))) {
                Store.add(DEFRIENDS, Store.record("user_id", user, "member_id", r.get("uid"),
                        "defriend_date", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        // BlackListBean.Data: each row the blocked member (the fields the screen reads) and the date.
        Server.help("api/app/user/defriendList", r -> {
            Object user = Help.user(r).get("user_id");
            List<Map<String, Object>> blocked = Store.where(DEFRIENDS, d -> String.valueOf(d.get("user_id")).equals(String.valueOf(user)));
            Collections.reverse(blocked);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : Store.page(blocked, Integer.parseInt(r.get("page")), Integer.parseInt(r.get("pageSize")), 1)) {
                Map<String, Object> member = HelpLogin.info(Store.find(Help.USERS, "member_id", d.get("member_id")));
                rows.add(Store.record("member_id", member.get("member_id"), "nick_name", member.get("nick_name"),
                        "header_pic", member.get("header_pic"), "sex", HelpLogin.sexCode(member),
                        "age", String.valueOf(member.get("age")).isEmpty() ? 0 : member.get("age"),
                        "signature", member.get("signature") == null ? "" : member.get("signature"), "defriend_date", d.get("defriend_date")));
            }
            return Help.ok(Store.record("count", blocked.size(), "page", r.get("page"), "data", rows));
        });
    }
}
