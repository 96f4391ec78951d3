/*
 * Part of the backends' stand-in (see Server): family me's details kept per user (schooling,
 * api/member/modifyUserEdu, table help_educations; work, api/member/modifyUserWork, table
 * help_works: id 0 adds, another id edits the user's own; the home and hometown,
 * api/member/modifyUserLifeplace, one record a user in table help_places, hm_time when last set; HelpMember's
 * getBaseInfo answers them). Its account security calls, questions and feedback are HelpAccount's.
 */
package backend;

import java.util.List;
import java.util.Map;

final class HelpProfile {

    static final String EDUCATIONS = "help_educations";
    static final String WORKS = "help_works";
    static final String PLACES = "help_places";

    private HelpProfile() {
    }

    static void register() {
        keep("api/member/modifyUserEdu", EDUCATIONS, "school", "graduate_describe", "begin_date", "end_date", "graduate_flag", "visible");
        keep("api/member/modifyUserWork", WORKS, "company", "position", "province", "city", "area", "work_describe", "begin_date",
                "end_date", "work_flag", "visible");
        Server.help("api/member/modifyUserLifeplace", r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> place = place(me) != null ? place(me) : Store.add(PLACES, Store.record("user_id", me));
            for (String field : new String[]{"hm_province", "hm_city", "hm_area", "hm_visible", "ht_province", "ht_city", "ht_area", "ht_visible"}) {
                place.put(field, r.get(field));
            }
            place.put("hm_time", HelpOrders.now());
            return Help.ok(null);
        });
    }

    /** The user's records of the table (as KpCommonInfoBean's lists read them). */
    static List<Map<String, Object>> of(String table, Object user) {
        return Store.where(table, record -> record.get("user_id").equals(user));
    }

    /** The user's home and hometown (KpCommonInfoBean's left_place), or null. */
    static Map<String, Object> place(Object user) {
        return Store.find(PLACES, "user_id", user);
    }

    /** A call that adds (id 0) or edits one of the user's records of the table with the fields sent. */
    private static void keep(String path, String table, String... fields) {
        Server.help(path, r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> record = "0".equals(r.get("id")) ? Store.add(table, Store.record("user_id", me)) : Store.find(table, "id", r.get("id"));
            if (record == null || !record.get("user_id").equals(me)) {
                throw Help.refuse(409, "记录不存在");
            }
            for (String field : fields) {
                record.put(field, r.get(field));
            }
            return Help.ok(null);
        });
    }
}
