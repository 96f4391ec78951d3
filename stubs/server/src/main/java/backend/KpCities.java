/*
 * Part of the backends' stand-in (see Server): the kp5000 city introduction (api/city/find_city_detail,
 * add_city_laud). The cards are the operators', not the app's: they come from the data file
 * backend/kp-city-details.json (cityName, typeId 1-8 as CityDetailAct's categories, title, comment,
 * width, height), loaded into table kp_city_details when it is empty; their picture is one plain
 * placeholder (kp-city-card.png) served under city/card.png. A like is a record of kp_city_lauds
 * (cityDtlId, memberId), one a member and card. The same city page's banner (KpContacts) shows the
 * city's first cards' pictures.
 */
package backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class KpCities {

    static final String DETAILS = "kp_city_details";
    static final String LAUDS = "kp_city_lauds";

    private KpCities() {
    }

    static void register() {
        // The city's cards of the category (typeId 0: all), a page at a time, with their likes.
        Server.kp("api/city/find_city_detail.htm", r -> {
            Object me = Kp.member(r).get("id");
            int type = r.num("typeId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> card : of(r.get("cityName"))) {
                if (type == 0 || KpPosts.same(type, card.get("typeId"))) {
                    List<Map<String, Object>> lauds = Store.where(LAUDS, l -> KpPosts.same(l.get("cityDtlId"), card.get("id")));
                    list.add(Store.record("id", card.get("id"), "title", card.get("title"), "comment", card.get("comment"),
                            "url", r.base + "app/city/card.png", "width", card.get("width"), "height", card.get("height"),
                            "laudNum", lauds.size(), "linkUrl", r.base + "app/h5/city.htm?id=" + card.get("id"),
                            "memberId", lauds.stream().anyMatch(l -> KpPosts.same(l.get("memberId"), me)) ? me : null));
                }
            }
            return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/city/add_city_laud.htm", r -> {
            Object me = Kp.member(r).get("id");
            details();
            Map<String, Object> card = Store.find(DETAILS, "id", r.get("cityDtlId"));
            if (card == null) {
                throw Kp.refuse(101, "内容不存在");
            }
            if (!Store.where(LAUDS, l -> KpPosts.same(l.get("cityDtlId"), card.get("id")) && KpPosts.same(l.get("memberId"), me)).isEmpty()) {
                throw Kp.refuse(101, "您已经赞过了");
            }
            Store.add(LAUDS, Store.record("cityDtlId", card.get("id"), "memberId", me));
            return Kp.ok();
        });
        Server.kp("city/card.png", r -> {
            try (InputStream in = KpCities.class.getResourceAsStream("kp-city-card.png")) {
                return in.readAllBytes();
            }
        });
    }

    /** The city's banner (SameCityAct2's header, which opens the introduction): its first cards' pictures. */
    static List<String> banner(Request r) {
        return new ArrayList<>(Collections.nCopies(Math.min(3, of(r.get("cityName")).size()), r.base + "app/city/card.png"));
    }

    static List<Map<String, Object>> of(String city) {
        details();
        return Store.where(DETAILS, d -> String.valueOf(city).equals(d.get("cityName")));
    }

    /** Loads the cards from the data file into the store when it holds none. */
    static synchronized void details() {
        if (Store.rows(DETAILS).isEmpty()) {
            for (Map<String, Object> card : KpRelatives.read("backend/kp-city-details.json")) {
                Store.add(DETAILS, card);
            }
        }
    }
}
