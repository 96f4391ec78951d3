/*
 * Part of the backends' stand-in (see Server): the help app's person centre under api/app/user/*
 * (the profile fields the edit screen saves one call each, and the unread counts of the person
 * page: the follows not yet listed (HelpMessages.unreadFans); the visitors from HelpVisitors) and
 * the settings' password change by SMS code (api/member/updatePassword), another member's page
 * (api/member/center: its fans and whether the user follows it, from HelpFans; opening it is a
 * visit), and the basic info of the details page (api/member/getBaseInfo,
 * api/member/modifyBaseInfo: the fields sent are kept on the user; the schooling, work and places
 * that HelpProfile keeps), and the family me tab's page (api/member/home); the chat users' names
 * and heads by their chat ids, the user ids the chat signs in with
 * (api/app/messages/getNickNameAndHeaderPicByEasemobId, ids[]).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpMember {

    /** The customer service's number the family me tab dials. */
    static final String KEFU_PHONE = "4008005000";

    private HelpMember() {
    }

    static void register() {
        field("setSignature", "signature");
        field("setJob", "job");
        field("setSchool", "school");
        field("setMonthIncome", "month_income");
        field("setBirthday", "birthday");
        field("changeBackgroundImage", "background_image");
        field("setAreas", "province", "city", "area");
        field("setHometownAreas", "hometown_province", "hometown_city", "hometown_area");
        Server.help("api/app/user/setSex", r -> {
            Help.user(r).put("sex", "1".equals(r.get("sex")) ? "male" : "2".equals(r.get("sex")) ? "female" : "unselect");
            return Help.ok(null);
        });
        // What IntegralBean.Data reads on the person page.
        Server.help("api/app/user/countNoRead", r -> {
            Object user = Help.user(r).get("user_id");
            return Help.ok(Store.record("fans_count", HelpMessages.unreadFans(user), "visitor_count", HelpVisitors.unread(user),
                    "apply_count", 0));
        });
        // UserInfoBean.Data of the publisher's page; OtherUserInfoBean reads its "member".
        Server.help("api/member/center", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> member = Store.find(Help.USERS, "member_id", r.get("member_id"));
            if (member == null) {
                throw Help.refuse(400, "用户不存在");
            }
            HelpVisitors.visit(user, member);
            Map<String, Object> info = HelpLogin.info(member);
            info.putAll(Store.record("attention", HelpFans.attention(user.get("user_id"), member.get("member_id")),
                    "fans_count", HelpFans.fans(member.get("member_id")), "member", Store.record("id", member.get("member_id"),
                    "name", member.get("nick_name"), "head_img_url", member.get("header_pic"), "kphao", member.get("kphao"))));
            return Help.ok(info);
        });
        // KpCommonInfoBean.Data; the birthday "yyyy-MM-dd" answered in parts, unpadded.
        Server.help("api/member/getBaseInfo", r -> {
            Map<String, Object> user = Help.user(r);
            String date = String.valueOf(user.get("birthday"));
            String[] birthday = date.matches("\\d+-\\d+-\\d+") ? date.split("-") : new String[0];
            Map<String, Object> base = Store.record("id", user.get("user_id"), "name", user.get("name"), "login_name", user.get("login_name"),
                    "phone_num", user.get("phone_num"), "sex", user.get("sex"), "head_img_url", user.get("head_img_url"),
                    "signature", user.get("signature"), "birthday_type", user.get("birthday_type"),
                    "birthday_year", birthday.length == 3 ? birthday[0] : "", "birthday_month", birthday.length == 3 ? String.valueOf(Integer.parseInt(birthday[1])) : "",
                    "birthday_day", birthday.length == 3 ? String.valueOf(Integer.parseInt(birthday[2])) : "");
            for (String name : new String[] {"phone_num_visible", "login_name_visible", "birthday_visible", "blood_type", "blood_type_visible",
                    "feeling_state", "feeling_state_visible"}) {
                base.put(name, user.getOrDefault(name, 0));
            }
            return Help.ok(Store.record("baseinfo", base, "left_place", HelpProfile.place(user.get("user_id")), "education", HelpProfile.of(HelpProfile.EDUCATIONS, user.get("user_id")),
                    "work_record", HelpProfile.of(HelpProfile.WORKS, user.get("user_id"))));
        });
        Server.help("api/member/modifyBaseInfo", r -> {
            Map<String, Object> user = Help.user(r);
            r.params.forEach((name, value) -> {
                if (!name.equals("token")) {
                    user.put(name, value);
                }
            });
            return Help.ok(null);
        });
        // KpMyBean.Data of the family me tab: the user, the family birthdays (HelpBirthdays), the coming
        // festival (HelpFestivals) and the customer service's number.
        Server.help("api/member/home", r -> {
            Map<String, Object> user = Help.user(r);
            return Help.ok(Store.record("user_info", Store.record("name", user.get("name"), "head_img_url", user.get("head_img_url"),
                    "kphao", user.get("kphao"), "is_factor", user.getOrDefault("is_factor", 0)), "birthday_data", HelpBirthdays.list(user.get("user_id")),
                    "festival_data", HelpFestivals.next(r), "kefu_phone", KEFU_PHONE));
        });
        bySmsCode("api/member/updatePassword", "password", "set_password");
        Server.help("api/app/messages/getNickNameAndHeaderPicByEasemobId", r -> {
            Help.user(r);
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : String.valueOf(r.get("ids[]")).split(",")) {
                Map<String, Object> user = Store.find(Help.USERS, "user_id", id);
                if (user != null) {
                    users.add(Store.record("username", id, "nick_name", user.get("nick_name"), "header_pic", user.get("header_pic"),
                            "type", 1, "member_id", user.get("member_id"), "is_owner", 0, "member_header_pic", List.of()));
                }
            }
            return Help.ok(users);
        });
    }

    /** A password that the phone's user sets with the SMS code sent to it: the field and its set flag. */
    static void bySmsCode(String path, String field, String flag) {
        Server.help(path, r -> {
            Map<String, Object> user = Store.find(Help.USERS, "mobile", r.get("mobile"));
            if (user == null || !Store.checkCode(r.get("mobile"), r.get("code"))) {
                throw Help.refuse(400, "验证码错误");
            }
            user.put(field, r.get("password"));
            user.put(flag, 1);
            return Help.ok(null);
        });
    }

    /** A call that stores its params under the same names on the user. */
    private static void field(String action, String... names) {
        Server.help("api/app/user/" + action, r -> {
            Map<String, Object> user = Help.user(r);
            for (String name : names) {
                user.put(name, r.get(name));
            }
            return Help.ok(null);
        });
    }
}
