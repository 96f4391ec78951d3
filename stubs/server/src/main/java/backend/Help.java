/*
 * Part of the backends' stand-in (see Server): the help app's API answers ({code, msg, info,
 * data}: 200 ok, 409 failure, 601 log in again) and its users, found by the token each call
 * carries.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Help {

    static final String USERS = "help_users";

    private Help() {
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = fail(200, "成功");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", String.valueOf(code));
        answer.put("msg", message);
        answer.put("info", message);
        return answer;
    }

    /** Ends the call with a failure answer. */
    static Server.Reply refuse(int code, String message) {
        return new Server.Reply(fail(code, message));
    }

    /** The user whose token the call carries; else the call ends with 601 (log in again). */
    static Map<String, Object> user(Request request) {
        String token = request.get("token");
        Map<String, Object> user = token == null || token.isEmpty() ? null : Store.find(USERS, "token", token);
        if (user == null) {
            throw refuse(601, "请重新登录");
        }
        return user;
    }
}
