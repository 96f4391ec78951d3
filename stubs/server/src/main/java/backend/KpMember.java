/*
 * Part of the backends' stand-in (see Server): the kp5000 member module (api/mb/*): SMS codes,
 * login by code (registering a new phone, or confirming the member a relative added under it) and
 * by password (phone or account name), the account name's change, the token check, member info and
 * the password reset. A password is kept as the client's digest digested once more (change_pwd
 * sends that form; login and get_back_pwd send the client's digest).
 */
package backend;

import java.math.BigInteger;
import java.security.MessageDigest;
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
            // A member a relative added under this phone who never signed in: the phone's owner says who he is (register_confirm).
            if (member != null && member.get("bringIntoPeopleId") != null && member.get("token") == null) {
                member.put("confirmPhone", phone);
                return Kp.ok("newMbFlag", 1, "mbId", member.get("id"), "name", KpContacts.name(member),
                        "sex", "male".equals(member.get("sex")) ? "男" : "女", "headImgUrl", member.get("headImgUrl"));
            }
            String type = "login";
            if (member == null) {
                member = Store.add(Kp.MEMBERS, Store.record("phoneNum", phone, "name", phone, "sex", "男"));
                type = "register";
            }
            return login(member, "type", type, "newMbFlag", 0, "name", member.get("name"), "sex", member.get("sex"),
                    "headImgUrl", member.get("headImgUrl"), "setPwdFlag", member.containsKey("password") ? 0 : 1);
        });
        // 确定 (cfgFlag 1) signs in as that member; 取消 (0) leaves him without the phone and registers a new member for it.
        Server.kp("api/mb/register_confirm.htm", r -> {
            String phone = r.get("phoneNum");
            Map<String, Object> member = Store.find(Kp.MEMBERS, "id", r.get("cfgMbId"));
            if (member == null || phone == null || !phone.equals(member.remove("confirmPhone"))) {
                throw Kp.refuse(101, "验证码错误");
            }
            if (!"1".equals(r.get("cfgFlag"))) {
                member.remove("phoneNum");
                member = Store.add(Kp.MEMBERS, Store.record("phoneNum", phone, "name", phone, "sex", "男"));
            }
            return login(member, "type", "register", "newMbFlag", 0, "setPwdFlag", 1);
        });
        Server.kp("api/mb/login.htm", r -> {
            Map<String, Object> member = Store.find(Kp.MEMBERS, "phoneNum", r.get("loginName"));
            member = member == null ? Store.find(Kp.MEMBERS, "loginName", r.get("loginName")) : member;
            if (member == null || !md5(r.get("passWord")).equals(member.get("password"))) {
                throw Kp.refuse(404, "密码错误");
            }
            return login(member, "type", "login");
        });
        // The account name a member signs in with besides the phone; one held by another member is refused.
        Server.kp("api/mb/change_login_name.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> holder = Store.find(Kp.MEMBERS, "loginName", r.get("loginName"));
            if (holder != null && holder != me) {
                throw Kp.refuse(101, "该账号已被使用");
            }
            me.put("loginName", r.get("loginName"));
            return Kp.ok();
        });
        Server.kp("api/mb/token_verify.htm", r -> Kp.ok("mbId", Kp.member(r).get("id")));
        Server.kp("api/mb/mb_info.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> member = r.get("mbId") == null ? me : Store.find(Kp.MEMBERS, "id", r.get("mbId"));
            Map<String, Object> card = KpContacts.card(member);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(member);
            answer.putAll(card);
            answer.remove("token");
            answer.remove("password");
            return answer;
        });
        Server.kp("api/mb/installation_save.htm", r -> {
            Kp.member(r).put("installationId", r.get("installationId"));
            return Kp.ok();
        });
        // Forgotten password (the code sent to the phone), or a member setting the password of its own phone.
        Server.kp("api/mb/change_pwd.htm", r -> resetPassword(r, r.get("randCode"), r.get("newPwd")));
        Server.kp("api/mb/get_back_pwd.htm", r -> resetPassword(r, r.get("smsValidateCode"), md5(r.get("newPwd"))));
        Server.kp("api/mb/is_factor.htm", r -> Kp.ok("mbId", Kp.member(r).get("id"), "flag_factor", 0, "flag_withdraw", 0));
    }

    private static Map<String, Object> resetPassword(Request r, String code, String password) {
        String phone = r.get("phoneNum");
        Map<String, Object> member = Store.find(Kp.MEMBERS, "phoneNum", phone);
        boolean own = member != null && r.get("token") != null && r.get("token").equals(member.get("token"));
        // A code given is checked, also from a logged-in member (ResetPwdAct sends one).
        if (code != null && !code.isEmpty() ? !Store.checkCode(phone, code) : !own) {
            throw Kp.refuse(101, "验证码错误");
        }
        if (member == null) {
            throw Kp.refuse(101, "该手机号未注册");
        }
        member.put("password", password);
        return Kp.ok();
    }

    /** The upper-case hex MD5 digest of the text, as the app digests passwords. */
    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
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
