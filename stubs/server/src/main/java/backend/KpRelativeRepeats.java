/*
 * Part of the backends' stand-in (see Server): relatives without an account, kept up by their
 * family (api/ct/relatives_of_unregist_relatives_list, del_relatives_of_unregist_relatives): such a
 * relative's relatives listed, and members without an account taken out of the family (all their
 * relations) by the member who brought them in. And the repeats add_contact_member answers (202):
 * a relative added without a phone who has the name of someone a relative of the member added.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KpRelativeRepeats {

    private KpRelativeRepeats() {
    }

    static void register() {
        Server.kp("api/ct/relatives_of_unregist_relatives_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> relative = Store.find(Kp.MEMBERS, "id", r.get("mbId"));
            if (relative == null || KpRelatives.relation(me.get("id"), relative.get("id")) == null) {
                throw Kp.refuse(101, "你们还不是亲友");
            }
            if (relative.get("token") != null) {
                throw Kp.refuse(101, "该亲人已注册");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> rel : relations(relative.get("id"))) {
                Map<String, Object> band = Store.find(Kp.MEMBERS, "id", rel.get("bandMbId"));
                Object bringer = band.get("bringIntoPeopleId");
                list.add(Store.record("mbId", band.get("id"), "name", band.get("name"), "sex", band.get("sex"), "loginName", band.get("phoneNum"),
                        "imgUrl", band.get("headImgUrl"), "relationId", rel.get("relationId"), "relativesName", rel.get("relativesName"),
                        "relationDegree", rel.get("relationDegree"), "bringIntoPeopleId", bringer,
                        "bringIntoPeopleName", bringer == null ? null : Store.find(Kp.MEMBERS, "id", bringer).get("name")));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ct/del_relatives_of_unregist_relatives.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Object> ids = new ArrayList<>();
            for (String id : String.valueOf(r.get("mbIds")).split(",")) {
                Map<String, Object> member = Store.find(Kp.MEMBERS, "id", id.trim());
                if (member == null || member.get("token") != null) {
                    throw Kp.refuse(101, "只能删除未注册的亲人");
                }
                if (!KpRelatives.same(member.get("bringIntoPeopleId"), me.get("id"))) {
                    throw Kp.refuse(101, "只有添加该亲人的会员可以删除");
                }
                ids.add(member.get("id"));
            }
            for (Object id : ids) {
                Store.rows(KpRelatives.RELATIONS).removeIf(q -> KpRelatives.same(q.get("ownerMbId"), id) || KpRelatives.same(q.get("bandMbId"), id));
            }
            return Kp.ok();
        });
    }

    /**
     * The members of the name whom the member's relatives have as relatives (not the member nor his
     * own relatives), each with his relatives (RepeatRelativeResult); null when there are none or
     * the member chose to add a new one (second 1).
     */
    static Map<String, Object> repeated(Request r, Map<String, Object> me) {
        String name = r.get("name");
        if ("1".equals(r.get("second")) || name == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> mine : relations(me.get("id"))) {
            for (Map<String, Object> theirs : relations(mine.get("bandMbId"))) {
                Map<String, Object> m = Store.find(Kp.MEMBERS, "id", theirs.get("bandMbId"));
                if (m != null && name.equals(m.get("name")) && !KpRelatives.same(m.get("id"), me.get("id"))
                        && KpRelatives.relation(me.get("id"), m.get("id")) == null && !seen.contains(m.get("id"))) {
                    seen.add(m.get("id"));
                    Map<String, Object> bean = KpRelatives.info(m);
                    List<Map<String, Object>> relatives = new ArrayList<>();
                    for (Map<String, Object> rel : relations(m.get("id"))) {
                        Map<String, Object> band = Store.find(Kp.MEMBERS, "id", rel.get("bandMbId"));
                        relatives.add(Store.record("nickName", band.get("nickName"), "head_img_url", band.get("headImgUrl")));
                    }
                    bean.putAll(Store.record("head_img_url", m.get("headImgUrl"), "state", "agree", "relatives", relatives));
                    list.add(bean);
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        Map<String, Object> answer = Kp.ok("list", list);
        answer.put("rstCode", 202);
        answer.put("rstMsg", "匹配到相同的亲人");
        return answer;
    }

    private static List<Map<String, Object>> relations(Object owner) {
        return Store.where(KpRelatives.RELATIONS, q -> KpRelatives.same(q.get("ownerMbId"), owner));
    }
}
