/*
 * Part of the backends' stand-in (see Server): a member's follows and fans lists
 * (api/app/fans/otherAttention: whom other_member_id follows; api/app/fans/otherFans: who follows
 * him; newest first, paged), from HelpFans' help_follows, each row a user as the circle's
 * recommended users are answered, with the attention the uid has to him.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpFollowLists {

    private HelpFollowLists() {
    }

    static void register() {
        Server.help("api/app/fans/otherAttention", r -> list(r, "member_id", "to_member_id"));
        Server.help("api/app/fans/otherFans", r -> list(r, "to_member_id", "member_id"));
    }

    /** The users on the "listed" side of the follows whose "whose" side is other_member_id. */
    private static Map<String, Object> list(Request r, String whose, String listed) {
        Help.user(r);
        List<Map<String, Object>> follows = Store.where(HelpFans.FOLLOWS, f -> f.get(whose).equals(r.get("other_member_id")));
        Collections.reverse(follows);
        int page = r.num("page", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : Store.page(follows, page, r.num("pageSize", 10), 1)) {
            Map<String, Object> u = Store.find(Help.USERS, "member_id", f.get(listed));
            if (u != null) {
                rows.add(HelpCircle.recommended(u, r.get("uid")));
            }
        }
        return Help.ok(Store.record("count", follows.size(), "data", rows, "page", page));
    }
}
