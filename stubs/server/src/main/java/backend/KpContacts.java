/*
 * Part of the backends' stand-in (see Server): the kp5000 contacts module (api/ct/*) and the calls
 * the contacts screens make beside it: a member's card (mb_info), search by phone, friend requests
 * and their acceptance, the phone-book import, people you may know, the member's city and the
 * contacts in it, the invite link.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class KpContacts {

    /** ownerId, bandId, state (normal: from the phone book, agree: friends), nickName. */
    static final String CONTACTS = "kp_contacts";
    /** fromId, toId, message, state (wait, agree). */
    static final String APPLIES = "kp_contact_applies";
    /** ownerId, bandId: people-you-may-know cards the owner removed. */
    static final String IGNORED = "kp_know_ignored";

    private KpContacts() {
    }

    static void register() {
        Server.kp("api/mb/search_member.htm", r -> {
            Kp.member(r);
            Map<String, Object> found = Store.find(Kp.MEMBERS, "phoneNum", r.get("condition"));
            if (found == null || "no".equals(found.get("member"))) {
                throw Kp.refuse(101, "没有找到该用户");
            }
            return with(Kp.ok(), card(found));
        });
        Server.kp("api/ct/get_contact.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> contact = contact(me.get("id"), r.get("bandMemberId"));
            if (contact == null) {
                throw Kp.refuse(101, "不是联系人");
            }
            return Kp.ok("contact", Store.record("id", contact.get("id"), "nickName", text(contact.get("nickName")),
                    "ownerMemberId", me.get("id"), "bandMenberId", contact.get("bandId"), "gmtCreate", text(contact.get("time")),
                    "relationId", "null", "relationDegree", "null", "state", contact.get("state"), "relativesName", ""));
        });
        Server.kp("api/ct/contact_apply.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if (find(r.get("mbId")) == null) {
                throw Kp.refuse(101, "该用户不存在");
            }
            Store.add(APPLIES, Store.record("fromId", me.get("id"), "toId", Integer.valueOf(r.get("mbId")),
                    "message", r.get("message"), "state", "wait"));
            return Kp.ok();
        });
        Server.kp("api/ct/request_list.htm", r -> {
            Object me = Kp.member(r).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> apply : Store.where(APPLIES, a -> me.equals(a.get("toId")))) {
                Map<String, Object> from = find(apply.get("fromId"));
                list.add(Store.record("headImgUrl", text(from.get("headImgUrl")), "name", name(from),
                        "ownerMenberId", from.get("id"), "state", apply.get("state"), "message", text(apply.get("message"))));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ct/contact_verify.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> from = find(r.get("bandMemberId"));
            List<Map<String, Object>> applies = from == null ? new ArrayList<>()
                    : Store.where(APPLIES, a -> me.get("id").equals(a.get("toId")) && from.get("id").equals(a.get("fromId")));
            if (applies.isEmpty()) {
                throw Kp.refuse(101, "没有该好友请求");
            }
            for (Map<String, Object> apply : applies) {
                apply.put("state", r.get("state"));
            }
            if ("agree".equals(r.get("state"))) {
                befriend(me, from, "agree");
                befriend(from, me, "agree");
            }
            return Kp.ok();
        });
        Server.kp("api/ct/ct_list_info2.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : String.valueOf(r.get("mbIds")).split(",")) {
                Map<String, Object> contact = contact(me.get("id"), id);
                if (contact != null) {
                    list.add(listed(contact));
                }
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ct/add_contact_new.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement entry : JsonParser.parseString(r.get("addressList")).getAsJsonArray()) {
                Map<String, Object> address = Server.GSON.fromJson(entry, Map.class);
                Map<String, Object> contact = addByPhone(me, address.get("phoneNum"), address.get("firstName"), address.get("lastName"));
                if (contact != null) {
                    list.add(listed(contact));
                }
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ct/add_contact.htm", r -> {
            Map<String, Object> contact = addByPhone(Kp.member(r), r.get("phoneNum"), r.get("firstName"), r.get("lastName"));
            if (contact == null) {
                throw Kp.refuse(101, "不能添加自己");
            }
            return Kp.ok("id", contact.get("bandId"));
        });
        Server.kp("api/card/recommend_member.htm", r -> Kp.ok("generalList", new ArrayList<>(), "relativeList",
                new ArrayList<>(), "friendList", mayKnow(Kp.member(r))));
        // The friend cards' two buttons: 21 asks the member as a friend, 22 removes the card.
        Server.kp("api/five/add_know_relative.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> band = find(r.get("bandMemberId"));
            if (band == null) {
                throw Kp.refuse(101, "该用户不存在");
            }
            if ("21".equals(r.get("optType"))) {
                Store.add(APPLIES, Store.record("fromId", me.get("id"), "toId", band.get("id"), "message", "", "state", "wait"));
            } else if ("22".equals(r.get("optType"))) {
                Store.add(IGNORED, Store.record("ownerId", me.get("id"), "bandId", band.get("id")));
            } else {
                throw Kp.refuse(101, "not served");
            }
            return with(Kp.ok(), card(band));
        });
        Server.kp("api/city/upload_city_position.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if (!String.valueOf(r.get("cityName")).equals(me.get("city"))) {
                me.put("previousCity", me.get("city"));
                me.put("previousCityTime", me.get("cityTime"));
                me.put("city", r.get("cityName"));
                me.put("cityTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            }
            return Kp.ok();
        });
        // The city's card: its banner from the city's introduction (KpCities), no weather, and the
        // contacts now in that city.
        Server.kp("api/city/city_info_and_weather.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> contact : Store.where(CONTACTS, c -> c.get("ownerId").equals(me.get("id")))) {
                Map<String, Object> band = find(contact.get("bandId"));
                if (String.valueOf(r.get("cityName")).equals(band.get("city"))) {
                    list.add(Store.record("memberId", band.get("id"), "nickName", contact.get("nickName"), "sex", text(band.get("sex")),
                            "headImgUrl", text(band.get("headImgUrl")), "relativeName", "", "currentCityName", band.get("city"),
                            "currentCityTime", band.get("cityTime"), "previousCityName", text(band.get("previousCity")),
                            "previousCityTime", text(band.get("previousCityTime"))));
                }
            }
            return Kp.ok("cityName", r.get("cityName"), "urlList", KpCities.banner(r), "cityList", list);
        });
        Server.kp("api/inf/out_url_conf.htm", r -> Kp.ok("urlNo", r.get("urlNo"), "url", r.base + "h5/" + r.get("urlNo") + ".htm"));
    }


    /** The members the owner's friends have as friends, not yet the owner's: with the count of friends in common. */
    static List<Map<String, Object>> mayKnow(Map<String, Object> me) {
        Map<Object, Integer> common = new LinkedHashMap<>();
        for (Map<String, Object> mine : Store.where(CONTACTS, c -> c.get("ownerId").equals(me.get("id")) && "agree".equals(c.get("state")))) {
            for (Map<String, Object> theirs : Store.where(CONTACTS, c -> c.get("ownerId").equals(mine.get("bandId")) && "agree".equals(c.get("state")))) {
                Object id = theirs.get("bandId");
                Map<String, Object> known = contact(me.get("id"), id);
                if (!id.equals(me.get("id")) && (known == null || !"agree".equals(known.get("state")))
                        && Store.where(APPLIES, a -> me.get("id").equals(a.get("fromId")) && id.equals(a.get("toId"))).isEmpty()
                        && Store.where(IGNORED, i -> me.get("id").equals(i.get("ownerId")) && id.equals(i.get("bandId"))).isEmpty()) {
                    common.merge(id, 1, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Object, Integer> entry : common.entrySet()) {
            Map<String, Object> band = find(entry.getKey());
            list.add(Store.record("memberKnowDtlId", String.valueOf(band.get("id")), "ownerMemberId", String.valueOf(me.get("id")),
                    "bandMemberId", String.valueOf(band.get("id")), "bandName", name(band), "bandHeadImgUrl", text(band.get("headImgUrl")),
                    "sex", text(band.get("sex")), "type", "ncs", "sameNum", String.valueOf(entry.getValue())));
        }
        return list;
    }

    /** Puts the member of the phone (a new non-member when none has it) in the owner's contacts. */
    static Map<String, Object> addByPhone(Map<String, Object> me, Object phone, Object firstName, Object lastName) {
        String name = text(firstName) + text(lastName);
        Map<String, Object> band = Store.find(Kp.MEMBERS, "phoneNum", phone);
        if (band == null) {
            band = Store.add(Kp.MEMBERS, Store.record("phoneNum", phone, "name", name, "firstName", firstName,
                    "lastName", lastName, "member", "no"));
        }
        return band.get("id").equals(me.get("id")) ? null : befriend(me, band, "normal", name);
    }

    static Map<String, Object> find(Object id) {
        return id == null ? null : Store.find(Kp.MEMBERS, "id", id);
    }

    /** The owner's contact row for the band member, or null. */
    static Map<String, Object> contact(Object ownerId, Object bandId) {
        List<Map<String, Object>> found = Store.where(CONTACTS, c -> c.get("ownerId").equals(ownerId)
                && String.valueOf(c.get("bandId")).equals(String.valueOf(bandId)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Puts the band member in the owner's contacts (or sets the state of the row there). */
    static Map<String, Object> befriend(Map<String, Object> owner, Map<String, Object> band, String state, String... nickName) {
        Map<String, Object> contact = contact(owner.get("id"), band.get("id"));
        if (contact == null) {
            contact = Store.add(CONTACTS, Store.record("ownerId", owner.get("id"), "bandId", band.get("id"),
                    "nickName", nickName.length > 0 && !nickName[0].isEmpty() ? nickName[0] : name(band),
                    "time", String.valueOf(System.currentTimeMillis())));
        }
        if (!"agree".equals(contact.get("state"))) {
            contact.put("state", state);
        }
        return contact;
    }

    /** A contact as the ct list calls give it: the band member's card with the contact's fields. */
    static Map<String, Object> listed(Map<String, Object> contact) {
        Map<String, Object> band = find(contact.get("bandId"));
        return with(card(band), Store.record("nickName", text(contact.get("nickName")), "state", contact.get("state"),
                "contactId", contact.get("id"), "relatives", "", "relativesName", "", "relationDegree", "null",
                "callState", 0, "oldCall", "", "youngCall", "", "vip", "no", "installationId", "", "deviceType", "android",
                "headImgUrl", text(band.get("headImgUrl"))));
    }

    /** The member's card, under the names mb_info and search_member give it ("member" yes for an account, as add_contact_member). */
    static Map<String, Object> card(Map<String, Object> member) {
        if (member == null) {
            throw Kp.refuse(101, "该用户不存在");
        }
        return Store.record("id", member.get("id"), "name", name(member), "firstName", text(member.get("firstName")),
                "lastName", text(member.get("lastName")), "nickName", text(member.get("nickName")), "sex", text(member.get("sex")),
                "phoneNum", text(member.get("phoneNum")), "loginName", text(member.getOrDefault("loginName", member.get("phoneNum"))),
                "head_img_url", text(member.get("headImgUrl")), "member", member.containsKey("member") ? member.get("member") : member.get("token") != null ? "yes" : "no",
                "city", text(member.get("city")), "isShowCity", member.containsKey("isShowCity") ? member.get("isShowCity") : 1,
                "death", member.containsKey("death") ? member.get("death") : "no");
    }

    static String name(Map<String, Object> member) {
        String name = text(member.get("nickName"));
        if (name.isEmpty()) {
            name = text(member.get("firstName")) + text(member.get("lastName"));
        }
        return name.isEmpty() ? text(member.get("name")) : name;
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static Map<String, Object> with(Map<String, Object> answer, Map<String, Object> more) {
        Map<String, Object> all = new LinkedHashMap<>(answer);
        all.putAll(more);
        return all;
    }
}
