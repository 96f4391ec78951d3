/*
 * Part of the backends' stand-in (see Server): the first data of the help app's two homes: the
 * family home's index (api/index/getIndexData: no banners, family-style page or service phone
 * here; recommended users, the other users; unread messages, none) and its feed's first page
 * (api/dynamic/getList: the family dynamics the store holds, table help_dynamics, newest first;
 * type 2, the "following" tab, only those of the members the user follows, HelpFans' table; those
 * the user shielded left out, see HelpFamilyDynamics), each with what its share sheet shares
 * (share_title its words, share_img_url its first picture, share_detail_url its page), as an
 * album's card (HelpAlbums).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HelpHome {

    static final String DYNAMICS = "help_dynamics";

    private HelpHome() {
    }

    static void register() {
        Server.help("api/index/getIndexData", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> other : Store.where(Help.USERS, u -> u != user)) {
                others.add(Store.record("member_id", String.valueOf(other.get("user_id")), "avatar", other.get("header_pic")));
            }
            return Help.ok(Store.record("banner", new ArrayList<>(),
                    "tuijian_user", Store.page(others, 1, 5, 1),
                    "xiaoxi", Store.record("count", 0, "user", new ArrayList<>())));
        });
        Server.help("api/dynamic/getList", r -> {
            Object me = Help.user(r).get("user_id");
            if (!"1".equals(r.get("type")) && !"2".equals(r.get("type"))) {
                System.out.println("not served: " + r.path + " type " + r.get("type"));
                throw Help.refuse(409, "not served");
            }
            List<Map<String, Object>> all = new ArrayList<>(Store.rows(DYNAMICS));
            if ("2".equals(r.get("type"))) {
                all.removeIf(d -> !HelpFans.follows(me, d.get("member_id")));
            }
            all.removeIf(d -> HelpFamilyDynamics.shielded(me, d));
            Collections.reverse(all);
            int page = r.num("page", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : Store.page(all, page, 10, 1)) {
                List<?> resource = (List<?>) d.get("resource");
                Map<String, Object> row = new LinkedHashMap<>(d);
                row.putAll(Store.record("share_title", d.get("content"), "share_img_url",
                        resource.isEmpty() ? "" : ((Map<?, ?>) resource.get(0)).get("resource_url"),
                        "share_detail_url", r.base + "dynamic/" + d.get("dynamic_id")));
                rows.add(row);
            }
            return Help.ok(Store.record("current_page", page, "data", rows,
                    "last_page", Math.max(1, (all.size() + 9) / 10), "per_page", 10, "total", all.size()));
        });
    }
}
