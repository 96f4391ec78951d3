/*
 * Part of the backends' stand-in (see Server): posting to the help app's circle
 * (api/dynamic/addDynamic): the user of the token's dynamic goes into HelpCircle's table with its
 * text, its photos' URLs in the file store (resource, comma separated, as the app sends them), its
 * file type and its visibility (limits, kept as sent).
 */
package backend;

import java.util.Map;

final class HelpDynamicPost {

    private HelpDynamicPost() {
    }

    static void register() {
        Server.help("api/dynamic/addDynamic", r -> {
            Map<String, Object> me = Help.user(r);
            String now = HelpOrders.now();
            return Help.ok(Store.add(HelpCircle.DYNAMICS, Store.record("member_id", me.get("user_id"), "content", r.get("content"),
                    "files", r.get("resource") == null ? "" : r.get("resource"), "file_type", r.get("type"), "limits", r.get("limits"),
                    "position", r.get("position"), "created_at", now)));
        });
    }
}
