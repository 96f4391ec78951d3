/*
 * Part of the backends' stand-in (see Server): the help app's visitors. Opening another member's
 * page (api/member/center, HelpMember) records the visit (table help_visits: visitor_id visited
 * member_id, the last visit_date, num unread visits); the visited member's visitors list
 * (api/app/user/myVisitMember, latest first), reading a visitor's visits (api/app/user/readVisitor)
 * and the person page's count of visitors with unread visits (countNoRead's visitor_count).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpVisitors {

    static final String VISITS = "help_visits";

    private HelpVisitors() {
    }

    static void register() {
        // BlackListBean.Data of the visitors screen: each row the visitor (the fields the screen
        // reads), the date and the unread visits.
        Server.help("api/app/user/myVisitMember", r -> {
            List<Map<String, Object>> visits = visits(Help.user(r).get("user_id"));
            visits.sort(Collections.reverseOrder((a, b) -> String.valueOf(a.get("visit_date")).compareTo(String.valueOf(b.get("visit_date")))));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> visit : Store.page(visits, Integer.parseInt(r.get("page")), Integer.parseInt(r.get("pageSize")), 1)) {
                Map<String, Object> user = HelpLogin.info(Store.find(Help.USERS, "member_id", visit.get("visitor_id")));
                Map<String, Object> visitor = Store.record("member_id", user.get("member_id"), "nick_name", user.get("nick_name"),
                        "header_pic", user.get("header_pic"), "sex", HelpLogin.sexCode(user),
                        "age", String.valueOf(user.get("age")).isEmpty() ? 0 : user.get("age"),
                        "signature", user.get("signature") == null ? "" : user.get("signature"),
                        "visit_date", visit.get("visit_date"), "num", visit.get("num"));
                rows.add(visitor);
            }
            return Help.ok(Store.record("count", visits.size(), "page", r.get("page"), "data", rows));
        });
        Server.help("api/app/user/readVisitor", r -> {
            for (Map<String, Object> visit : visits(Help.user(r).get("user_id"))) {
                if (String.valueOf(visit.get("visitor_id")).equals(r.get("visit_member_id"))) {
                    visit.put("num", 0);
                }
            }
            return Help.ok(null);
        });
    }

    /** The user opened the member's page: a visit, unless it is his own. */
    static void visit(Map<String, Object> user, Map<String, Object> member) {
        if (String.valueOf(user.get("member_id")).equals(String.valueOf(member.get("member_id")))) {
            return;
        }
        Map<String, Object> visit = null;
        for (Map<String, Object> v : visits(member.get("member_id"))) {
            visit = String.valueOf(v.get("visitor_id")).equals(String.valueOf(user.get("member_id"))) ? v : visit;
        }
        if (visit == null) {
            visit = Store.add(VISITS, Store.record("member_id", member.get("member_id"), "visitor_id", user.get("member_id"), "num", 0));
        }
        visit.put("visit_date", HelpOrders.now());
        visit.put("num", (Integer) visit.get("num") + 1);
    }

    /** How many visitors of the member have visits not read. */
    static int unread(Object member) {
        return (int) visits(member).stream().filter(v -> (Integer) v.get("num") > 0).count();
    }

    private static List<Map<String, Object>> visits(Object member) {
        return Store.where(VISITS, v -> String.valueOf(v.get("member_id")).equals(String.valueOf(member)));
    }
}
