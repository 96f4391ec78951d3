/*
 * Part of the backends' stand-in (see Server): posting a dynamic (api/dynamic/addDynamic, from the
 * circle and from the family feed alike): the user of the token's dynamic goes into HelpCircle's
 * table with its text, its photos' URLs in the file store (resource, comma separated, as the app
 * sends them), its file type, its visibility (limits, kept as sent) and the place it was posted
 * with (kept for api/app/dynamic/getPoint, see HelpPoint); and into the family feed's table
 * (HelpHome's help_dynamics, circle_id naming the circle's row) in the fields of the feed's rows.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpDynamicPost {

    static final String[] PLACE = {"province", "city", "area", "street", "position", "latitude", "longitude"};

    private HelpDynamicPost() {
    }

    static void register() {
        Server.help("api/dynamic/addDynamic", r -> {
            Map<String, Object> me = Help.user(r);
            String now = HelpOrders.now();
            String files = r.get("resource") == null ? "" : r.get("resource");
            Map<String, Object> post = Store.add(HelpCircle.DYNAMICS, Store.record("member_id", me.get("user_id"), "content", r.get("content"),
                    "files", files, "file_type", r.get("type"), "limits", r.get("limits"), "created_at", now));
            for (String key : PLACE) {
                post.put(key, r.get(key) == null ? "" : r.get(key));
            }
            Map<String, Object> row = Store.add(HelpHome.DYNAMICS, Store.record("circle_id", post.get("id"), "member_id", me.get("user_id"),
                    "name", me.get("nick_name"), "head_img_url", me.get("header_pic"), "content", post.get("content"),
                    "create_time", now, "update_time", now, "position", post.get("position"), "latitude", post.get("latitude"),
                    "longitude", post.get("longitude"), "file_type", HelpOrders.number(r.get("type")), "zanlist", new ArrayList<>(),
                    "comment", new ArrayList<>(), "laud_num", 0, "comment_num", 0, "share_num", 0, "look_num", 0, "limits", r.get("limits")));
            row.put("dynamic_id", String.valueOf(row.get("id")));
            List<Map<String, Object>> resource = new ArrayList<>();
            for (String url : files.isEmpty() ? new String[0] : files.split(",")) {
                resource.add(Store.record("dynamic_id", row.get("id"), "resource_url", url, "cover_url", "", "type", row.get("file_type")));
            }
            row.put("resource", resource);
            return Help.ok(post);
        });
    }
}
