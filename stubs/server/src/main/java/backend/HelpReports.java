/*
 * Part of the backends' stand-in (see Server): the help app's reports (举报, KpJubaoActivity) of a
 * member (api/member/jubaoUser, user_id his member id) or of a family dynamic
 * (api/dynamic/jubao, dynamic_id), each with its text (content) and the uploaded pictures'
 * addresses (images, comma-joined). The app sends no token with them, so a report names no
 * reporter. Table help_reports.
 */
package backend;

import java.util.Map;

final class HelpReports {

    static final String REPORTS = "help_reports";

    private HelpReports() {
    }

    static void register() {
        Server.help("api/member/jubaoUser", r -> report(r, "user_id", Store.find(Help.USERS, "member_id", r.get("user_id"))));
        Server.help("api/dynamic/jubao", r -> report(r, "dynamic_id", Store.find(HelpHome.DYNAMICS, "dynamic_id", r.get("dynamic_id"))));
    }

    private static Map<String, Object> report(Request r, String key, Map<String, Object> target) {
        if (target == null) {
            throw Help.refuse(409, "举报对象不存在");
        }
        Store.add(REPORTS, Store.record(key, r.get(key), "content", r.get("content"),
                "images", r.get("images"), "created_at", HelpOrders.now()));
        return Help.ok(null);
    }
}
