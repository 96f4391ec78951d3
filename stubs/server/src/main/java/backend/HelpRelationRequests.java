/*
 * Part of the backends' stand-in (see Server): the relations other members ask the user to confirm
 * (table help_relation_requests: member_id, the user asked; band_member_id, the member asking; and
 * the fields of KpFamilyCallBean's Datalist; a test puts them in), listed in HelpFamily's
 * api/staff/getFamilyCall, and dealt with (api/staff/dealNodealData: deal_flag 1 keeps the
 * relation under the call chosen in HelpFamily's help_relations, 0 declines it; either way the
 * request is gone).
 */
package backend;

import java.util.List;
import java.util.Map;

final class HelpRelationRequests {

    static final String REQUESTS = "help_relation_requests";

    private HelpRelationRequests() {
    }

    static void register() {
        Server.help("api/staff/dealNodealData", r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> request = pending(me).stream()
                    .filter(q -> String.valueOf(q.get("band_member_id")).equals(r.get("band_member_id"))).findFirst()
                    .orElseThrow(() -> Help.refuse(409, "请求不存在"));
            Store.rows(REQUESTS).remove(request);
            if ("1".equals(r.get("deal_flag"))) {
                Store.add(HelpFamily.RELATIONS, Store.record("user_id", me, "member_id", request.get("band_member_id"),
                        "relation_id", r.get("relation_id"), "relation_name", r.get("relation_name"), "relation_degree", r.get("relation_degree")));
            }
            return Help.ok(null);
        });
    }

    /** The requests waiting for the user. */
    static List<Map<String, Object>> pending(Object user) {
        return Store.where(REQUESTS, q -> String.valueOf(q.get("member_id")).equals(String.valueOf(user)));
    }
}
