/*
 * Part of the backends' stand-in (see Server): the help app's account settings. The phone change
 * (api/member/checkPassword: the login password of the user of the token; api/member/updatephone:
 * the new phone with the SMS code sent to it, not another user's; account and security's two
 * steps, api/app/user/checkCode with the current phone's code, then api/app/user/editPhone; a
 * wrong code answers 202 there; the login password set after that check,
 * api/app/user/changePassword; the one a user has changed with it, api/app/user/editPassword:
 * old_password is to be the kept one), the pay password by SMS code
 * (api/member/updatePayPassword: the user of the phone, the pay_password HelpWallet checks),
 * feedback (api/feedback/doPost; table help_feedback: info, member_id when a token comes,
 * created_at), the common questions (api/feedback/getQuestionList, from help-questions.json), the
 * function introduction's address (api/feedback/getIntroUrl: the page help-intro.html, which the
 * file store serves), closing the account (api/member/zhuxiao: the user is removed, his token with him),
 * the real-name check's session (api/app/userreal/DescribeVerifyToken: a BizId and VerifyToken
 * kept in help_verify_tokens) and the Alipay authorization string (api/app/user/aliAccredit).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class HelpAccount {

    static final String FEEDBACK = "help_feedback";
    static final String VERIFY_TOKENS = "help_verify_tokens";

    private HelpAccount() {
    }

    static void register() {
        Server.help("api/member/checkPassword", r -> {
            if (r.get("password") == null || !r.get("password").equals(Help.user(r).get("password"))) {
                throw Help.refuse(400, "密码错误");
            }
            return Help.ok(null);
        });
        Server.help("api/member/updatephone", r -> {
            Map<String, Object> user = Help.user(r);
            String phone = r.get("phone_num");
            if (!Store.checkCode(phone, r.get("code"))) {
                throw Help.refuse(400, "验证码错误");
            }
            changePhone(user, phone);
            return Help.ok(null);
        });
        // Account and security's two steps: the current phone's code, then the new phone's; a
        // wrong code answers 202, which these screens read as such.
        Server.help("api/app/user/checkCode", r -> {
            Map<String, Object> user = Help.user(r);
            if (!String.valueOf(r.get("phone")).equals(user.get("mobile"))) {
                throw Help.refuse(400, "不是当前绑定的手机号");
            }
            return Store.checkCode(r.get("phone"), r.get("code")) ? Help.ok(null) : Help.fail(202, "验证码错误");
        });
        Server.help("api/app/user/editPhone", r -> {
            Map<String, Object> user = Help.user(r);
            if (!Store.checkCode(r.get("phone"), r.get("code"))) {
                return Help.fail(202, "验证码错误");
            }
            changePhone(user, r.get("phone"));
            return Help.ok(null);
        });
        // Account and security's login password, after the phone's code (checkCode above).
        Server.help("api/app/user/changePassword", r -> {
            Map<String, Object> user = Help.user(r);
            user.put("password", r.get("password"));
            user.put("set_password", 1);
            return Help.ok(null);
        });
        Server.help("api/app/user/editPassword", r -> {
            Map<String, Object> user = Help.user(r);
            if (r.get("old_password") == null || !r.get("old_password").equals(user.get("password"))) {
                throw Help.refuse(400, "原密码错误");
            }
            user.put("password", r.get("password"));
            return Help.ok(null);
        });
        HelpMember.bySmsCode("api/member/updatePayPassword", "pay_password", "set_pay_pass");
        Server.help("api/feedback/doPost", r -> {
            String token = r.get("token");
            Map<String, Object> user = token == null ? null : Store.find(Help.USERS, "token", token);
            Store.add(FEEDBACK, Store.record("info", r.get("info"), "member_id", user == null ? null : user.get("member_id"),
                    "created_at", HelpOrders.now()));
            return Help.ok(null);
        });
        // QuestionBean.Data of the common questions (data file help-questions.json), each closed.
        Server.help("api/feedback/getQuestionList", r -> {
            List<Map<String, Object>> questions = new ArrayList<>();
            for (Map<String, Object> q : KpRelatives.read("backend/help-questions.json")) {
                Map<String, Object> row = new LinkedHashMap<>(q);
                row.put("opentype", 0);
                questions.add(row);
            }
            return Help.ok(questions);
        });
        // KpMaBean.data.turl.
        Server.help("api/feedback/getIntroUrl", r -> Help.ok(Store.record("turl", FileStore.page(r, "help-intro.html"))));
        Server.help("api/member/zhuxiao", r -> {
            Store.rows(Help.USERS).remove(Help.user(r));
            return Help.ok(null);
        });
        Server.help("api/app/userreal/DescribeVerifyToken", r -> {
            Map<String, Object> session = Store.add(VERIFY_TOKENS, Store.record("member_id", Help.user(r).get("member_id"),
                    "BizId", UUID.randomUUID().toString(), "RequestId", UUID.randomUUID().toString(),
                    "VerifyToken", UUID.randomUUID().toString()));
            return Help.ok(Store.record("BizId", session.get("BizId"), "RequestId", session.get("RequestId"),
                    "VerifyToken", session.get("VerifyToken")));
        });
        // PayBean.data.url: the authorization string handed to the Alipay SDK for this user.
        Server.help("api/app/user/aliAccredit", r -> Help.ok(Store.record("url",
                "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id="
                        + Help.user(r).get("member_id"))));
    }

    private static void changePhone(Map<String, Object> user, String phone) {
        if (Store.find(Help.USERS, "mobile", phone) != null) {
            throw Help.refuse(400, "该手机号已注册");
        }
        user.put("mobile", phone);
        user.put("cellphone", phone);
        user.put("phone_num", phone);
    }
}
