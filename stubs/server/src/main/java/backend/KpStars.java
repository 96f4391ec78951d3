/*
 * Part of the backends' stand-in (see Server): the kp5000 star vote of a relative (api/star/*):
 * the praise items (held in the code), a member's votes for a relative (kept per item), the
 * relative's star (name, head, points: the sum of all votes) and the points each item got.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KpStars {

    static final String VOTES = "kp_star_votes";
    static final List<Map<String, Object>> ITEMS = List.of(Store.record("id", "1", "content", "孝顺父母"),
            Store.record("id", "2", "content", "勤劳能干"), Store.record("id", "3", "content", "热心助人"),
            Store.record("id", "4", "content", "为人诚信"));

    private KpStars() {
    }

    static void register() {
        Server.kp("api/star/praise_item_list.htm", r -> {
            Kp.member(r);
            return Kp.ok("list", ITEMS);
        });
        // praiseStar: "praiseId,count" pairs joined by "|", the voter's counts for the star mbId.
        Server.kp("api/star/praise_vote.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            for (String pair : String.valueOf(r.get("praiseStar")).split("\\|")) {
                String[] vote = pair.split(",");
                Store.add(VOTES, Store.record("voterId", me.get("id"), "starId", r.get("mbId"), "praiseId", vote[0],
                        "count", Integer.parseInt(vote[1])));
            }
            return Kp.ok();
        });
        Server.kp("api/star/star_single.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Object starId = r.get("relationMemberId");
            Map<String, Object> star = Store.find(Kp.MEMBERS, "id", starId);
            List<Map<String, Object>> fromMe = new ArrayList<>();
            for (Map<String, Object> vote : votes(starId)) {
                if (KpRelatives.same(vote.get("voterId"), me.get("id"))) {
                    fromMe.add(Store.record("starSingleId", vote.get("praiseId"), "starSingleName", content(vote.get("praiseId")),
                            "starSinglePoint", String.valueOf(vote.get("count"))));
                }
            }
            return Kp.ok("data", Store.record("starId", String.valueOf(starId), "starPoint", String.valueOf(points(starId, null)),
                    "starFname", text(star, "firstName"), "starLname", text(star, "lastName"), "starNote", "",
                    "starHeadImg", text(star, "headImgUrl"), "starSingleListFromMe", fromMe));
        });
        Server.kp("api/star/praise_item_count.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : ITEMS) {
                list.add(Store.record("praiseId", item.get("id"), "content", item.get("content"),
                        "starsum", String.valueOf(points(r.get("mbId"), item.get("id")))));
            }
            return Kp.ok("list", list);
        });
    }

    private static List<Map<String, Object>> votes(Object starId) {
        return Store.where(VOTES, v -> KpRelatives.same(v.get("starId"), starId));
    }

    /** The star's points: the counts of all votes for him, of one item when praiseId is given. */
    private static int points(Object starId, Object praiseId) {
        int sum = 0;
        for (Map<String, Object> vote : votes(starId)) {
            if (praiseId == null || praiseId.equals(vote.get("praiseId"))) {
                sum += (Integer) vote.get("count");
            }
        }
        return sum;
    }

    private static Object content(Object praiseId) {
        for (Map<String, Object> item : ITEMS) {
            if (item.get("id").equals(praiseId)) {
                return item.get("content");
            }
        }
        return "";
    }

    private static String text(Map<String, Object> member, String key) {
        return member == null || member.get(key) == null ? "" : String.valueOf(member.get(key));
    }
}
