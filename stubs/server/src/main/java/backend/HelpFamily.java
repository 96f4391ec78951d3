/*
 * Part of the backends' stand-in (see Server): the help app's family members. The user's
 * relatives are the records of table help_relations (user_id, member_id, relation_name, and the
 * contact's own fields when the app added it: name, phone_num, ...); the address book
 * (api/Addressbook/getListData) and the family list (api/staff/getContactAndPriv2) list them,
 * api/staff/addContact and updateContact add and edit them, api/staff/deleteRelation removes one
 * (the relation whose id is the row's contact_id, with its member_id); api/staff/getFamilyCall offers the
 * first-degree calls (KpRelatives.CALLS) the user has no relative for yet (and the relations
 * waiting for the user's confirmation, HelpRelationRequests), and
 * api/staff/getAllRelativeCall all of them for the family tree.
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
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> c : relatives(r)) {
                contacts.add(Store.record("name", c.get("name"), "member_id", String.valueOf(c.get("member_id")),
                        "head_img_url", c.get("head_img_url"), "name_py", "", "relation_name", c.get("relation_name"),
                        "pinyin", "", "select", false));
            }
            return Help.ok(Store.record("datalist", Store.record("data", contacts)));
        });
        Server.help("api/staff/getContactAndPriv2", r -> Help.ok(Store.record("data", relatives(r))));
        Server.help("api/staff/getFamilyCall", r -> {
            List<Map<String, Object>> relatives = relatives(r);
            List<Map<String, Object>> calls = new ArrayList<>();
            for (Map<String, Object> call : KpRelatives.CALLS) {
                if (KpRelatives.num(call.get("degree")) == 1 && relatives.stream().noneMatch(c -> same(c.get("relation_id"), call.get("id")))) {
                    calls.add(Store.record("sex", call.get("sex"), "degree", String.valueOf(call.get("degree")),
                            "name", call.get("name"), "relative_id", call.get("id"), "select", false));
                }
            }
            return Help.ok(Store.record("call_list", calls, "datalist", HelpRelationRequests.pending(Help.user(r).get("user_id"))));
        });
        Server.help("api/staff/getAllRelativeCall", r -> {
            Help.user(r);
            List<Map<String, Object>> calls = new ArrayList<>();
            for (Map<String, Object> call : KpRelatives.CALLS) {
                if (KpRelatives.num(call.get("id")) != 0) {
                    calls.add(Store.record("relation_id", call.get("id"), "super_id", call.get("superId"), "relation_name", call.get("name"),
                            "relation_degree", call.get("degree"), "seniority", call.get("seniority"), "sex", call.get("sex"), "head_img_url", ""));
                }
            }
            return Help.ok(calls);
        });
        Server.help("api/staff/addContact", r -> {
            Map<String, Object> me = Help.user(r);
            Map<String, Object> member = Store.find(Help.USERS, "mobile", r.get("phone_num"));
            save(r, Store.add(RELATIONS, Store.record("user_id", me.get("user_id"), "member_id", member == null ? 0 : member.get("user_id"))));
            return Help.ok(null);
        });
        Server.help("api/staff/updateContact", r -> {
            Object me = Help.user(r).get("user_id");
            for (Map<String, Object> relation : Store.where(RELATIONS, x -> same(me, x.get("user_id")) && same(r.get("band_member_id"), x.get("member_id")))) {
                save(r, relation);
            }
            return Help.ok(null);
        });
        Server.help("api/staff/deleteRelation", r -> {
            Object me = Help.user(r).get("user_id");
            if (!Store.rows(RELATIONS).removeIf(x -> same(me, x.get("user_id")) && same(r.get("member_id"), x.get("member_id"))
                    && same(r.get("contact_id"), x.get("id")))) {
                throw Help.refuse(409, "亲人不存在");
            }
            return Help.ok(null);
        });
    }

    /** The user's relatives as KpFamilyBean's members: the relation's own fields, else its member's. */
    private static List<Map<String, Object>> relatives(Request r) {
        Object me = Help.user(r).get("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> relation : Store.where(RELATIONS, x -> same(me, x.get("user_id")))) {
            Map<String, Object> member = Store.find(Help.USERS, "user_id", relation.get("member_id"));
            Map<String, Object> c = Store.record("contact_id", relation.get("id"), "member_id", relation.get("member_id"),
                    "name", member == null ? "" : member.get("name"), "head_img_url", member == null ? "" : member.get("head_img_url"),
                    "phone_num", member == null ? "" : member.get("mobile"), "sex", "", "birthday", "", "birthday_type", "sun_cld",
                    "relation_name", "", "relatives_name", "", "relation_id", 0, "relation_degree", 0,
                    "father_uid", 0, "mother_uid", 0, "spouse_uid", 0, "pid", 0);
            for (String key : c.keySet()) {
                if (relation.get(key) != null && !key.equals("contact_id")) {
                    c.put(key, relation.get(key));
                }
            }
            list.add(c);
        }
        return list;
    }

    /** The contact's fields as AddContactActivity sends them, kept under KpFamilyBean's names. */
    private static void save(Request r, Map<String, Object> relation) {
        String[][] names = {{"name", "name"}, {"phone_num", "phone_num"}, {"birthday_date", "birthday"},
                {"birthday_type", "birthday_type"}, {"avatar", "head_img_url"}, {"relative_name", "relation_name"},
                {"relatives_name", "relatives_name"}, {"relation_id", "relation_id"}, {"relative_degree", "relation_degree"},
                {"father_uid", "father_uid"}, {"mother_uid", "mother_uid"}, {"spouse_uid", "spouse_uid"}};
        for (String[] name : names) {
            String value = r.get(name[0]);
            if (value != null && !value.isEmpty()) {
                relation.put(name[1], value);
            }
        }
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
