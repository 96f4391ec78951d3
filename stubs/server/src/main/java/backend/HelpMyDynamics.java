/*
 * Part of the backends' stand-in (see Server): one member's circle dynamics, as the person centre's
 * "my dynamics" and a member's page list them (api/app/dynamic/dynamic: the dynamics of
 * other_member_id in HelpCircle's table, newest first, paged as the circle's lists), and deleting
 * one's own (api/app/dynamic/delDynamic by id: only a dynamic of the user of the token, with its
 * twin in the family feed).
 */
package backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpMyDynamics {

    private HelpMyDynamics() {
    }

    static void register() {
        // HomeCircleDynamicBean, as HelpCircle answers its lists.
        Server.help("api/app/dynamic/dynamic", r -> {
            List<Map<String, Object>> his = Store.where(HelpCircle.DYNAMICS, d -> String.valueOf(d.get("member_id")).equals(r.get("other_member_id")));
            Collections.reverse(his);
            return HelpCircle.list(r, his);
        });
        Server.help("api/app/dynamic/delDynamic", r -> {
            Object me = Help.user(r).get("user_id");
            if (!Store.rows(HelpCircle.DYNAMICS).removeIf(d -> String.valueOf(d.get("id")).equals(r.get("id"))
                    && String.valueOf(d.get("member_id")).equals(String.valueOf(me)))) {
                throw Help.refuse(404, "动态不存在");
            }
            Store.rows(HelpHome.DYNAMICS).removeIf(f -> String.valueOf(f.get("circle_id")).equals(r.get("id")));
            return Help.ok(Store.record());
        });
    }
}
