/*
 * Part of the backends' stand-in (see Server): the kp5000 member module (api/mb/*): SMS codes,
 * login by code (registering a new phone) and by password.
 */
package backend;

import java.util.Map;
import java.util.UUID;

final class KpMember {

    private KpMember() {
    }

    static void register() {
        Server.kp("api/mb/register_randcode.htm", r -> {
            Store.sendCode(r.get("phoneNum"));
            return Kp.ok();
        });
        Server.kp("api/mb/login_register.htm", r -> {
            String phone = r.get("phoneNum");
            if (!Store.checkCode(phone, r.get("smsValidateCode"))) {
                throw Kp.refuse(101, "验证码错误");
            }
            Map<String, Object> member = Store.find(Kp.MEMBERS, "phoneNum", phone);
            String type = "login";
            if (member == null) {
                member = Store.add(Kp.MEMBERS, Store.record("phoneNum", phone, "name", phone, "sex", "男"));
                type = "register";
            }
            return login(member, "type", type, "newMbFlag", 0, "name", member.get("name"), "sex", member.get("sex"),
                    "headImgUrl", member.get("headImgUrl"), "setPwdFlag", member.containsKey("password") ? 1 : 0);
        });
        Server.kp("api/mb/login.htm", r -> {
            Map<String, Object> member = Store.find(Kp.MEMBERS, "phoneNum", r.get("loginName"));
            if (member == null || !String.valueOf(r.get("passWord")).equals(member.get("password"))) {
                throw Kp.refuse(404, "密码错误");
            }
            return login(member, "type", "login");
        });
    }

    /** Gives the member a new token and answers it with the member's id and the given pairs. */
    private static Map<String, Object> login(Map<String, Object> member, Object... pairs) {
        member.put("token", UUID.randomUUID().toString());
        Map<String, Object> answer = Kp.ok(pairs);
        answer.put("mbId", member.get("id"));
        answer.put("token", member.get("token"));
        return answer;
    }
}
