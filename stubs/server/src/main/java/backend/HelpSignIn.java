/*
 * Part of the backends' stand-in (see Server): the help app's family daily sign-in
 * (api/signin/*): a sign-in records the user's day (table help_signs, sign_time "yyyy-MM-dd
 * HH:mm:ss"), once a day; the sign-in page's data lists the signs of the asked date's month and
 * counts them. No almanac (calendar_details) is served: the page keeps its own texts.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpSignIn {

    static final String SIGNS = "help_signs";

    private HelpSignIn() {
    }

    static void register() {
        Server.help("api/signin/doSign", r -> {
            Map<String, Object> user = Help.user(r);
            String day = r.get("date");
            if (day == null || day.isEmpty()) {
                day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            if (!signs(user, day).isEmpty()) {
                throw Help.refuse(409, "今日已签到");
            }
            Store.add(SIGNS, Store.record("user_id", user.get("user_id"),
                    "sign_time", day + new SimpleDateFormat(" HH:mm:ss").format(new Date())));
            return Help.ok(null);
        });
        Server.help("api/signin/getHomeData", r -> {
            Map<String, Object> user = Help.user(r);
            String day = r.get("date") == null ? "" : r.get("date");
            List<Map<String, Object>> month = signs(user, day.length() >= 7 ? day.substring(0, 7) : day);
            return Help.ok(Store.record("sign_data", month, "sign_info", Store.record("sum", signs(user, "").size(),
                    "signed", signs(user, day).isEmpty() ? "0" : "1")));
        });
    }

    /** The user's signs whose sign_time starts with the prefix. */
    private static List<Map<String, Object>> signs(Map<String, Object> user, String prefix) {
        return Store.where(SIGNS, s -> s.get("user_id").equals(user.get("user_id"))
                && ((String) s.get("sign_time")).startsWith(prefix));
    }
}
