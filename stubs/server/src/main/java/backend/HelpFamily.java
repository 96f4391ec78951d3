/*
 * Part of the backends' stand-in (see Server): the help app's family members. The user's
 * relatives are the records of table help_relations (user_id, member_id, relation_name); the
 * address book (api/Addressbook/getListData) lists them with each member's name and head.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpFamily {

    static final String RELATIONS = "help_relations";

    private HelpFamily() {
    }

    static void register() {
        Server.help("api/Addressbook/getListData", r -> {
            Object me = Help.user(r).get("user_id");
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> relation : Store.where(RELATIONS, x -> String.valueOf(me).equals(String.valueOf(x.get("user_id"))))) {
                Map<String, Object> member = Store.find(Help.USERS, "user_id", relation.get("member_id"));
                contacts.add(Store.record("name", member.get("name"), "member_id", String.valueOf(member.get("user_id")),
                        "head_img_url", member.get("head_img_url"), "name_py", "", "relation_name", relation.get("relation_name"),
                        "pinyin", "", "select", false));
            }
            return Help.ok(Store.record("datalist", Store.record("data", contacts)));
        });
    }
}
