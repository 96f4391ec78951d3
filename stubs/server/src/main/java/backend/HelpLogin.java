/*
 * Part of the backends' stand-in (see Server): the help app's sign-in calls (api/sms/sendCode,
 * api/login/*, api/app/auth/*, the user's own profile under api/app/user/*, the OSS upload
 * credentials api/alioss/getSts and the start page api/banner/getStartPage; a random nickname,
 * api/app/user/getRandNickName, one of NICK_WORDS' pairs). A phone that logs in
 * by SMS code for the first time becomes a user (sex "unselect", which sends the app to the
 * profile set-up).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class HelpLogin {

    /** The two halves a random nickname is made of. */
    private static final String[][] NICK_WORDS = {{"快乐的", "安静的", "勇敢的", "温柔的"}, {"小鹿", "海豚", "白云", "松果"}};
    private static final Random RANDOM = new Random();

    private HelpLogin() {
    }

    static void register() {
        Server.help("api/sms/sendCode", r -> {
            Store.sendCode(phone(r));
            return Help.ok(null);
        });
        Server.help("api/login/mobileSmsLogin", r -> {
            Map<String, Object> user = "1".equals(r.get("type")) ? byPassword(r.get("mobile"), r.get("password"))
                    : byCode(r.get("mobile"), r.get("code"));
            return Help.ok(Store.record("user_info", info(login(user))));
        });
        Server.help("api/login/checkCode", r -> {
            checkCode(r.get("mobile"), r.get("code"));
            return Help.ok(null);
        });
        Server.help("api/login/reg", r -> {
            checkCode(r.get("mobile"), r.get("code"));
            if (Store.find(Help.USERS, "mobile", r.get("mobile")) != null) {
                throw Help.refuse(400, "该手机号已注册");
            }
            Map<String, Object> user = newUser(r.get("mobile"));
            setPassword(user, r.get("password"));
            return Help.ok(Store.record("user_info", info(user)));
        });
        Server.help("api/login/findpwd", r -> Help.ok(Store.record("user_info",
                info(resetPassword(r.get("mobile"), r.get("code"), r.get("password"))))));
        Server.help("api/app/user/checkCodeNotLogin", r -> {
            checkCode(r.get("phone"), r.get("code"));
            return Help.ok(null);
        });
        Server.help("api/app/user/forgotPassword", r -> {
            resetPassword(r.get("phone"), r.get("code"), r.get("password"));
            return Help.ok(null);
        });
        Server.help("api/app/auth/loginByPhone", r -> {
            Map<String, Object> user = login(byCode(r.get("phone"), r.get("code")));
            return Help.ok(Store.record("token", user.get("token"), "uid", user.get("uid"), "mobile", user.get("mobile"),
                    "nick_name", user.get("nick_name"), "header_pic", user.get("header_pic"),
                    "accounts", user.get("accounts"), "sex", sexCode(user), "invitation_code", user.get("invitation_code")));
        });
        // The quick login of a remembered phone: with no carrier check here, the phone is to be
        // verified by SMS code (207, which sends the app to the phone login).
        Server.help("api/app/auth/fastLogin", r -> Help.fail(207, "请验证手机号"));
        Server.help("api/app/user/MyInfo", r -> Help.ok(info(Help.user(r))));
        Server.help("api/app/user/setBirthAndSex", r -> {
            Map<String, Object> user = Help.user(r);
            user.put("sex", "1".equals(r.get("sex")) ? "male" : "2".equals(r.get("sex")) ? "female" : "unselect");
            user.put("birthday", r.get("birthday"));
            return Help.ok(null);
        });
        Server.help("api/app/user/changeHeaderPic", r -> {
            Map<String, Object> user = Help.user(r);
            user.put("header_pic", r.get("header_pic"));
            user.put("head_img_url", r.get("header_pic"));
            return Help.ok(null);
        });
        Server.help("api/app/user/getRandNickName", r -> Help.ok(Store.record("nick_name",
                NICK_WORDS[0][RANDOM.nextInt(4)] + NICK_WORDS[1][RANDOM.nextInt(4)])));
        Server.help("api/app/user/changeNickName", r -> {
            Map<String, Object> user = Help.user(r);
            user.put("nick_name", r.get("nick_name"));
            user.put("name", r.get("nick_name"));
            return Help.ok(null);
        });
        // What OSSAuthCredentialsProvider reads; the file store takes the puts unsigned.
        Server.help("api/alioss/getSts", r -> Store.record("StatusCode", 200, "AccessKeyId", "STS.standin",
                "AccessKeySecret", "standin", "SecurityToken", "standin", "Expiration", "2099-01-01T00:00:00Z"));
        // The stand-in has no start-page picture: the app goes on to the login splash.
        Server.help("api/banner/getStartPage", r -> Help.ok(Store.record("pics", null)));
    }

    /**
     * The user's profile as UserInfoBean.Data reads it (the password stays on the server; the age
     * counted from the birthday, empty without one).
     */
    static Map<String, Object> info(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        String birthday = String.valueOf(user.get("birthday"));
        info.put("age", birthday.matches("\\d{4}-.*") ? String.valueOf(java.time.Period.between(
                java.time.LocalDate.parse(birthday.substring(0, 10)), java.time.LocalDate.now()).getYears()) : "");
        return info;
    }

    private static String phone(Request r) {
        return r.get("mobile") != null ? r.get("mobile") : r.get("phone");
    }

    private static void checkCode(String phone, String code) {
        if (!Store.checkCode(phone, code)) {
            throw Help.refuse(400, "验证码错误");
        }
    }

    private static Map<String, Object> byCode(String phone, String code) {
        checkCode(phone, code);
        Map<String, Object> user = Store.find(Help.USERS, "mobile", phone);
        return user != null ? user : newUser(phone);
    }

    private static Map<String, Object> byPassword(String phone, String password) {
        Map<String, Object> user = Store.find(Help.USERS, "mobile", phone);
        if (user == null || password == null || !password.equals(user.get("password"))) {
            throw Help.refuse(400, "账号或密码错误");
        }
        return user;
    }

    private static Map<String, Object> resetPassword(String phone, String code, String password) {
        checkCode(phone, code);
        Map<String, Object> user = Store.find(Help.USERS, "mobile", phone);
        if (user == null) {
            throw Help.refuse(400, "该手机号未注册");
        }
        setPassword(user, password);
        return user;
    }

    private static void setPassword(Map<String, Object> user, String password) {
        user.put("password", password);
        user.put("set_password", 1);
    }

    private static Map<String, Object> newUser(String phone) {
        Map<String, Object> user = Store.add(Help.USERS, Store.record("mobile", phone, "cellphone", phone,
                "phone_num", phone, "accounts", phone, "login_name", phone, "nick_name", phone, "name", phone,
                "sex", "unselect", "birthday", "", "header_pic", "", "head_img_url", "", "set_password", 0));
        Object id = user.get("id");
        user.put("user_id", id);
        user.put("member_id", id);
        user.put("uid", String.valueOf(id));
        user.put("kphao", String.valueOf(id));
        user.put("invitation_code", "I" + id);
        return user;
    }

    /** Gives the user a new token. */
    private static Map<String, Object> login(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString());
        return user;
    }

    static int sexCode(Map<String, Object> user) {
        return "male".equals(user.get("sex")) ? 1 : "female".equals(user.get("sex")) ? 2 : 0;
    }
}
