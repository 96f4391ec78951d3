/*
 * Part of the backends' stand-in (see Server): the kp5000 tasks (coupon cards a member gives away
 * until enough people registered with them, api/inf/coupon_*task* and the give-away's share), the
 * weather message to the relatives of a city under bad weather (api/inf/send_weather_message),
 * and the surname encyclopedia's share (its page's address is KpContacts' outside-page address
 * 0005). What the app cannot make are records a test puts in: kp_coupon_tasks (memberId,
 * couponId, cardNum, registerNum, msgTip) and kp_surnames (name, introduction, imgUrl).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KpTasks {

    static final String TASKS = "kp_coupon_tasks";
    static final String WEATHER_MESSAGES = "kp_weather_messages";
    static final String SURNAMES = "kp_surnames";

    private KpTasks() {
    }

    static void register() {
        Server.kp("api/inf/coupon_task_list.htm", r -> Kp.ok("list", Store.page(tasks(Kp.member(r).get("id")), r.num("page", 1), r.num("pageSize", 10), 1)));
        Server.kp("api/inf/coupon_second_task_dtl.htm", r -> {
            Kp.member(r);
            return Kp.ok("list", tasks(r.get("memberId")));
        });
        // The give-away: a page where a new member registers with one of the task's cards.
        Server.kp("api/inf/deeluo_share.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> task = Store.find(TASKS, "couponId", r.get("couponId"));
            if (task == null || !KpHometown.same(task.get("memberId"), me.get("id"))) {
                throw Kp.refuse(101, "任务不存在");
            }
            if (KpHometown.number(task.get("registerNum")) >= KpHometown.number(task.get("cardNum"))) {
                throw Kp.refuse(101, "卡券已赠送完");
            }
            return Kp.ok("title", KpHometown.text(me.get("name")) + "送你一张通话卡", "content", task.get("msgTip"),
                    "shareUrl", r.base + "app/h5/coupon.htm?couponId=" + task.get("couponId"));
        });
        // One message to each relative named, about the weather of the city.
        Server.kp("api/inf/send_weather_message.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            for (String to : KpHometown.text(r.get("toMbIds")).split(",")) {
                if (Store.find(Kp.MEMBERS, "id", to) == null) {
                    throw Kp.refuse(101, "亲友不存在");
                }
                Store.add(WEATHER_MESSAGES, Store.record("fromMbId", me.get("id"), "toMbId", Integer.valueOf(to), "cityName", r.get("cityName"),
                        "weather", r.get("weather"), "weatherType", r.get("weatherType"), "weatherDate", r.get("weatherDate"),
                        "content", r.get("cityName") + r.get("weatherDate") + "有" + r.get("weather") + "，" + KpHometown.text(me.get("name")) + "提醒您注意防范"));
            }
            return Kp.ok();
        });
        Server.kp("api/inf/surname_view_share.htm", r -> {
            Kp.member(r);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(surname(r));
            return answer;
        });
    }

    private static List<Map<String, Object>> tasks(Object memberId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> task : Store.where(TASKS, t -> KpHometown.same(t.get("memberId"), memberId))) {
            list.add(Store.record("couponId", task.get("couponId"), "cardNum", KpHometown.text(task.get("cardNum")),
                    "registerNum", KpHometown.text(task.get("registerNum")), "msgTip", task.get("msgTip")));
        }
        return list;
    }

    /** The surname of the member mbId names (its family name), as the encyclopedia keeps it. */
    private static Map<String, Object> surname(Request r) {
        Map<String, Object> member = Store.find(Kp.MEMBERS, "id", r.get("mbId"));
        String name = member == null ? "" : KpHometown.text(member.get("firstName"));
        if (name.isEmpty() && member != null && !KpHometown.text(member.get("name")).isEmpty()) {
            name = KpHometown.text(member.get("name")).substring(0, 1);
        }
        Map<String, Object> surname = Store.find(SURNAMES, "name", name);
        return surname != null ? surname : Store.record("name", name, "introduction", "");
    }
}
