/*
 * Part of the backends' stand-in (see Server): the help home's search (api/addressbook/search2,
 * sent without a token: the users whose nick name, phone or kp number holds the keyword, as
 * KpSearchBean's users; group chats are not kept here, so its groups are none).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpSearch {

    private HelpSearch() {
    }

    static void register() {
        Server.help("api/addressbook/search2", r -> {
            String word = r.get("keyword") == null ? "" : r.get("keyword");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : Store.where(Help.USERS, u -> String.valueOf(u.get("nick_name")).contains(word)
                    || String.valueOf(u.get("mobile")).contains(word) || String.valueOf(u.get("kphao")).contains(word))) {
                users.add(Store.record("id", u.get("user_id"), "member_id", u.get("member_id"), "type", 1,
                        "name", u.get("nick_name"), "head_img_url", u.get("header_pic"), "cover", u.get("header_pic"),
                        "kphao", u.get("kphao"), "phone_num", u.get("mobile"), "relation_name", ""));
            }
            return Help.ok(Store.record("groups", new ArrayList<>(), "users", users));
        });
    }
}
