/*
 * Part of the backends' stand-in (see Server): the help app's 人脉 (the family home's messages tab,
 * KpRenmaiFragment). api/renmai/getFamilyGateList recommends, as KpRmBean's recommends, for type 1
 * (家人) the relatives of the user's relatives (HelpFamily's help_relations), for type 2 (朋友)
 * the friends of the user's friends (HelpFriendRequests' agreed requests), never the user nor one
 * already his relative or friend: name and head, remark through whom, id the member's id (that the
 * row's 添加 sends to api/addressbook/addFriend), zhuangtai 0 addable, 1 a friend request already
 * made between the two. api/renmai/getCityData: the user's relatives whose current city (the 现住地 that
 * HelpProfile keeps, hm_city) is the user's own, as KpCityBean's datalist (current_city_time when
 * that relative last set it); city_name the user's.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class HelpRenmai {

    private HelpRenmai() {
    }

    static void register() {
        Server.help("api/renmai/getFamilyGateList", r -> {
            Object me = Help.user(r).get("user_id");
            boolean family = "1".equals(r.get("type"));
            Set<String> known = new HashSet<>(Collections.singleton(String.valueOf(me)));
            for (Map<String, Object> link : links(me, true, true)) {
                known.add(String.valueOf(link.get("member_id")));
            }
            Map<String, Map<String, Object>> recommends = new LinkedHashMap<>();
            for (Map<String, Object> link : links(me, family, !family)) {
                Map<String, Object> via = Store.find(Help.USERS, "user_id", link.get("member_id"));
                for (Map<String, Object> next : links(link.get("member_id"), family, !family)) {
                    Map<String, Object> u = Store.find(Help.USERS, "user_id", next.get("member_id"));
                    if (!known.contains(String.valueOf(u.get("user_id")))) {
                        recommends.putIfAbsent(String.valueOf(u.get("user_id")), Store.record("id", u.get("member_id"), "name", u.get("nick_name"),
                                "head_img_url", u.get("header_pic"), "remark", via.get("nick_name") + "的" + Objects.toString(next.get("relation_name"), "亲人"),
                                "baidu_url", "", "introduction", "", "zhuangtai", HelpFriendRequests.asked(me, u.get("user_id")) ? 1 : 0));
                    }
                }
            }
            return Help.ok(Store.record("recommends", new ArrayList<>(recommends.values()), "doorReferrerLists", new ArrayList<>()));
        });
        Server.help("api/renmai/getCityData", r -> {
            Object me = Help.user(r).get("user_id");
            String city = city(me);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> relation : links(me, true, false)) {
                Map<String, Object> u = Store.find(Help.USERS, "user_id", relation.get("member_id"));
                if (!city.isEmpty() && city.equals(city(u.get("user_id")))) {
                    list.add(Store.record("url", "", "nick_name", u.get("nick_name"), "head_img_url", u.get("header_pic"),
                            "relatives_name", relation.get("relation_name"), "sex", u.get("sex"), "current_city_name", city,
                            "current_city_time", HelpProfile.place(u.get("user_id")).get("hm_time"), "member_id", String.valueOf(u.get("member_id"))));
                }
            }
            return Help.ok(Store.record("lunbo", new ArrayList<>(), "datalist", list, "city_name", city));
        });
    }

    /**
     * The member's links to other members: his relations (HelpFamily's, with their relation_name),
     * and his friends (the other sides of his agreed friend requests, relation_name 朋友).
     */
    private static List<Map<String, Object>> links(Object user, boolean relatives, boolean friends) {
        String me = String.valueOf(user);
        List<Map<String, Object>> links = new ArrayList<>();
        for (Map<String, Object> x : Store.where(HelpFamily.RELATIONS, x -> relatives && me.equals(String.valueOf(x.get("user_id"))))) {
            links.add(x);
        }
        for (Map<String, Object> x : Store.where(HelpFriendRequests.REQUESTS, x -> friends && "1".equals(String.valueOf(x.get("status"))))) {
            if (me.equals(String.valueOf(x.get("user_id"))) || me.equals(String.valueOf(x.get("friend_id")))) {
                links.add(Store.record("member_id", me.equals(String.valueOf(x.get("user_id"))) ? x.get("friend_id") : x.get("user_id"), "relation_name", "朋友"));
            }
        }
        links.removeIf(x -> Store.find(Help.USERS, "user_id", x.get("member_id")) == null);
        return links;
    }

    /** The member's current city (LocationActivity's 现住地), or "". */
    private static String city(Object user) {
        Map<String, Object> place = HelpProfile.place(user);
        return place == null || place.get("hm_city") == null ? "" : String.valueOf(place.get("hm_city"));
    }
}
