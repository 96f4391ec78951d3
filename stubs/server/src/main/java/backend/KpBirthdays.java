/*
 * Part of the backends' stand-in (see Server): the kp5000 birthday encyclopedia's share
 * (api/wk/birthday_detail.htm): the title and text a member shares about a relative's birthday,
 * made from the relative's name and birthday on the store.
 */
package backend;

import java.util.Map;

final class KpBirthdays {

    private KpBirthdays() {
    }

    static void register() {
        Server.kp("api/wk/birthday_detail.htm", r -> {
            Kp.member(r);
            Map<String, Object> relative = Store.find(Kp.MEMBERS, "id", r.get("mbId"));
            Object day = relative == null ? null : relative.get("birthdaySun");
            if (day == null) {
                throw Kp.refuse(101, "该亲人还没有设置生日");
            }
            Object name = relative.get("name");
            return Kp.ok("title", name + "的生日百科", "content", name + "生于" + day + "，看看这一天的生日百科");
        });
    }
}
