/*
 * Part of the backends' stand-in (see Server): the help app's group chats (the contacts' 群聊):
 * the groups a user is in (api/addressbook/getGroupList, by name holding the keyword, as
 * KpFriendBean's rows) and a group's detail by its chat group id (api/addressbook/getGroupDetail:
 * the group, its members, whether the user owns it; the details screen asks by the chat group's id,
 * its reloads after a rename or an added member by the group's own id, so either finds it) and the
 * members added to a group (api/addressbook/addGroupUser: ids, the users, and group_id, the group's
 * own id; no token is sent). Tables help_groups (name, cover, owner_id, hx_groupid: the chat group's
 * id) and help_group_members (group_id, member_id); nothing in the app makes a group
 * (api/addressbook/createGroup is never called), so a test puts them in.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpGroups {

    static final String GROUPS = "help_groups";
    static final String MEMBERS = "help_group_members";

    private HelpGroups() {
    }

    static void register() {
        Server.help("api/addressbook/getGroupList", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            String keyword = r.get("keyword") == null ? "" : r.get("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : Store.where(GROUPS, x -> String.valueOf(x.get("name")).contains(keyword))) {
                if (member(g, me)) {
                    rows.add(Store.record("head_img_url", g.get("cover"), "kphao", "", "member_id", g.get("owner_id"), "name", g.get("name"),
                            "group_id", String.valueOf(g.get("id")), "hx_groupid", g.get("hx_groupid"), "cover", g.get("cover"),
                            "status", "", "phone_num", ""));
                }
            }
            int size = r.num("pageSize", 10);
            int page = r.num("page", 1);
            return Help.ok(Store.record("current_page", page, "data", Store.page(rows, page, size, 1),
                    "last_page", Math.max(1, (rows.size() + size - 1) / size), "per_page", size, "total", rows.size()));
        });
        Server.help("api/addressbook/getGroupDetail", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Map<String, Object> g = Store.find(GROUPS, "hx_groupid", r.get("group_id"));
            if (g == null) {
                g = Store.find(GROUPS, "id", r.get("group_id"));
            }
            if (g == null || !member(g, me)) {
                return Help.fail(409, "群聊不存在");
            }
            String id = String.valueOf(g.get("id"));
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> m : Store.where(MEMBERS, x -> String.valueOf(x.get("group_id")).equals(id))) {
                Map<String, Object> u = Store.find(Help.USERS, "user_id", m.get("member_id"));
                if (u != null) {
                    members.add(Store.record("head_img_url", u.get("header_pic"), "member_id", u.get("member_id"), "select", false,
                            "relation_name", "", "pinyin", "", "name", u.get("nick_name")));
                }
            }
            return Help.ok(Store.record("datalist", members, "is_owner", me.equals(String.valueOf(g.get("owner_id"))) ? 1 : 0,
                    "group_detail", Store.record("cover", g.get("cover"), "gmt_create", "", "group_id", g.get("id"),
                            "hx_group_id", g.get("hx_groupid"), "is_not_disturb", 0, "name", g.get("name"),
                            "owner_id", g.get("owner_id"), "state", 1, "type", "")));
        });
        Server.help("api/addressbook/addGroupUser", r -> {
            Map<String, Object> g = Store.find(GROUPS, "id", r.get("group_id"));
            String ids = String.valueOf(r.get("ids"));
            if (g == null) {
                return Help.fail(409, "群聊不存在");
            }
            for (String user : ids.split(",")) {
                if (Store.find(Help.USERS, "user_id", user) == null) {
                    return Help.fail(409, "用户不存在");
                }
            }
            for (String user : ids.split(",")) {
                if (!member(g, user)) {
                    Store.add(MEMBERS, Store.record("group_id", g.get("id"), "member_id", user));
                }
            }
            return Help.ok(null);
        });
    }

    private static boolean member(Map<String, Object> group, String user) {
        return !Store.where(MEMBERS, m -> String.valueOf(m.get("group_id")).equals(String.valueOf(group.get("id")))
                && String.valueOf(m.get("member_id")).equals(user)).isEmpty();
    }
}
