/*
 * Part of the backends' stand-in (see Server): a help-app group handed to a new owner
 * (api/addressbook/setGroupNewowner: group_id, the group's own id, and member_id, the new owner,
 * who must be a member of the group). The tables are HelpGroups'.
 */
package backend;

import java.util.Map;

final class HelpGroupOwner {

    private HelpGroupOwner() {
    }

    static void register() {
        Server.help("api/addressbook/setGroupNewowner", r -> {
            // The app sends no token here: the group and its new owner are all it names.
            Map<String, Object> g = Store.find(HelpGroups.GROUPS, "id", r.num("group_id", 0));
            if (g == null) {
                return Help.fail(409, "群聊不存在");
            }
            String owner = r.get("member_id");
            if (Store.where(HelpGroups.MEMBERS, m -> String.valueOf(m.get("group_id")).equals(String.valueOf(g.get("id")))
                    && String.valueOf(m.get("member_id")).equals(owner)).isEmpty()) {
                return Help.fail(409, "不是群成员");
            }
            g.put("owner_id", owner);
            return Help.ok(null);
        });
    }
}
