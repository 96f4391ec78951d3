/*
 * Part of the backends' stand-in (see Server): the kp5000 API's answers (BaseResult: rstCode 100
 * ok, 103 token expired, rstMsg, serverTime, plus the fields of the call's result class) and its
 * members, found by the token each call carries.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Kp {

    static final String MEMBERS = "kp_members";

    private Kp() {
    }

    /** A success answer with the given key, value pairs. */
    static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rstCode", 100);
        answer.put("rstMsg", "成功");
        answer.put("success", true);
        answer.put("serverTime", System.currentTimeMillis());
        answer.putAll(Store.record(pairs));
        return answer;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rstCode", code);
        answer.put("rstMsg", message);
        answer.put("success", false);
        answer.put("serverTime", System.currentTimeMillis());
        return answer;
    }

    /** Ends the call with a failure answer. */
    static Server.Reply refuse(int code, String message) {
        return new Server.Reply(fail(code, message));
    }

    /** The member whose token the call carries; else the call ends with 103 (token expired). */
    static Map<String, Object> member(Request request) {
        String token = request.get("token");
        Map<String, Object> member = token == null || token.isEmpty() ? null : Store.find(MEMBERS, "token", token);
        if (member == null) {
            throw refuse(103, "登录超时或已经在其他设备登录，请重新登录");
        }
        return member;
    }
}
