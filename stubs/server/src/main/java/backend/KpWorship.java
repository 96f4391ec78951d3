/*
 * Part of the backends' stand-in (see Server): the kp5000 worship calls (api/pp/*) for a late
 * relative's memorial: its introduction and the words of missing left there.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class KpWorship {

    static final String MEMORIALS = "kp_memorials";
    static final String MISSES = "kp_worship_misses";
    static final String GIFTS = "kp_worship_gifts";

    private KpWorship() {
    }

    static void register() {
        Server.kp("api/pp/get_introduce.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            Map<String, Object> memorial = memorial(late);
            Map<String, Object> rel = KpRelatives.relation(me.get("id"), late.get("id"));
            Map<String, Object> answer = Kp.ok("relativeId", String.valueOf(late.get("id")), "headImgUrl", late.get("headImgUrl"),
                    "relativeName", rel == null ? late.get("name") : rel.get("relativesName"));
            answer.putAll(memorial);
            return answer;
        });
        Server.kp("api/pp/save_introduce.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            memorial(late(r.get("relativeMbId"))).putAll(Store.record("introduce", r.get("introduce"),
                    "editMbName", me.get("name"), "editDate", today()));
            return Kp.ok();
        });
        Server.kp("api/pp/save_miss.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("deathMbId"));
            if (r.get("missContent") == null || r.get("missContent").isEmpty()) {
                throw Kp.refuse(101, "思念不能为空");
            }
            Store.add(MISSES, Store.record("deathMbId", late.get("id"), "mbId", me.get("id"), "mbName", me.get("name"),
                    "headImgUrl", me.get("headImgUrl"), "missContent", r.get("missContent"), "missDate", today()));
            return Kp.ok();
        });
        Server.kp("api/pp/query_miss_goods_list.htm", r -> {
            Kp.member(r);
            Object late = late(r.get("deathMbId")).get("id");
            List<Map<String, Object>> misses = new ArrayList<>();
            for (Map<String, Object> miss : Store.where(MISSES, m -> late.equals(m.get("deathMbId")))) {
                Map<String, Object> row = Store.record("missId", miss.get("id"));
                row.putAll(miss);
                misses.add(row);
            }
            return Kp.ok("missList", misses, "giftList", Store.where(GIFTS, g -> late.equals(g.get("deathMbId"))));
        });
    }

    /** The late member the call names; else the call fails. */
    private static Map<String, Object> late(String id) {
        Map<String, Object> late = Store.find(Kp.MEMBERS, "id", id);
        if (late == null || !"yes".equals(late.get("death"))) {
            throw Kp.refuse(101, "该亲人未去世");
        }
        return late;
    }

    /** The memorial of the late member (made on first use): introduction, music, background. */
    private static Map<String, Object> memorial(Map<String, Object> late) {
        Map<String, Object> memorial = Store.find(MEMORIALS, "deathMbId", late.get("id"));
        return memorial != null ? memorial : Store.add(MEMORIALS, Store.record("deathMbId", late.get("id"), "introduce", ""));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
