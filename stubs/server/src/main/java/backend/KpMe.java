/*
 * Part of the backends' stand-in (see Server): the kp5000 calls of the me tab and its settings:
 * profile edits and head image, privacy, delivery addresses, regions, phone change, password check,
 * the relation lock (a relative of table kp_relations), feedback and reports, the about and help
 * content, the OSS upload signature and the outside-app share check. What the app cannot make
 * itself (questions, report reasons, regions, games, apps allowed to share) comes from kp-me.json
 * beside this class.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class KpMe {

    static final String ADDRESSES = "kp_delivery_addresses";
    static final String FEEDBACK = "kp_feedback";
    static final String REPORTS = "kp_reports";
    private static final Map<String, Object> DATA = load();
    /** Profile fields that api/mb/edit.htm takes as they come (an empty value clears one). */
    private static final String[] PROFILE = {"sex", "birthdayType", "seniority", "sorts", "hobby", "personalNote",
            "isShowCity", "headImgUrl", "htProvinceId", "htCityId", "htAreaId", "htCountyId", "hmProvinceId", "hmCityId", "hmAreaId", "hmCountyId"};
    private static final String[] ADDRESS = {"provinceId", "cityId", "regionId", "townId", "detailAddress", "phoneNum",
            "contactName", "zipCode", "isDefault"};

    private KpMe() {
    }

    static void register() {
        // The whole name comes in; it is kept as the app reads it: first character the surname.
        Server.kp("api/mb/edit.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String name = r.get("name");
            if (name != null && name.length() > 1) {
                name(me, name);
            }
            profile(me, r, PROFILE);
            return Kp.ok();
        });
        Server.kp("api/mb/upload_head.htm", r -> {
            Kp.member(r);
            Map<String, Object> member = Store.find(Kp.MEMBERS, "id", r.get("mbId"));
            if (member == null) {
                throw Kp.refuse(101, "会员不存在");
            }
            member.put("headImgUrl", r.get("headImgUrl"));
            return Kp.ok();
        });
        Server.kp("api/mb/get_private_info.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return Kp.ok("phoneNum", me.getOrDefault("showPhoneNum", 1), "hometown", me.getOrDefault("showHometown", 1),
                    "address", me.getOrDefault("showAddress", 1));
        });
        Server.kp("api/mb/edit_private_info.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            me.put("showPhoneNum", r.num("phoneNum", 1));
            me.put("showHometown", r.num("hometown", 1));
            me.put("showAddress", r.num("address", 1));
            return Kp.ok();
        });
        // The password is kept as the client's digest digested once more (KpMember); check_password sends the client's digest.
        Server.kp("api/mb/check_password.htm", r -> {
            if (!KpMember.md5(r.get("password")).equals(Kp.member(r).get("password"))) {
                throw Kp.refuse(404, "密码错误");
            }
            return Kp.ok();
        });
        Server.kp("api/mb/change_phone_num.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String phone = r.get("phoneNum");
            if (!Store.checkCode(phone, r.get("smsValidateCode"))) {
                throw Kp.refuse(101, "验证码错误");
            }
            if (Store.find(Kp.MEMBERS, "phoneNum", phone) != null) {
                throw Kp.refuse(101, "该手机号已注册");
            }
            me.put("phoneNum", phone);
            return Kp.ok();
        });
        // Relation lock: an agreed relative within two degrees with a head image, and the calls to pick from.
        Server.kp("api/ct/contact_unlock.htm", r -> {
            Object me = Kp.member(r).get("id");
            List<String> calls = new ArrayList<>();
            Map<String, Object> relative = null;
            for (Map<String, Object> c : Store.where(KpStart.RELATIONS, c -> same(c.get("ownerMbId"), me))) {
                Map<String, Object> m = Store.find(Kp.MEMBERS, "id", c.get("bandMbId"));
                calls.add((String) c.get("relativesName"));
                if (relative == null && m != null && m.get("headImgUrl") != null && ((Number) c.get("relationDegree")).intValue() <= 2) {
                    relative = Store.record("id", c.get("id"), "member_id", m.get("id"), "member_head_img_url", m.get("headImgUrl"),
                            "member_sex", m.get("sex"), "relation_id", c.get("relationId"), "relation_degree", c.get("relationDegree"),
                            "relatives_name", c.get("relativesName"), "member_state", "yes");
                }
            }
            return relative == null ? Kp.ok() : Kp.ok("relative", relative, "listCall", calls);
        });
        Server.kp("api/rg/rg_list_info.htm", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> region : list("regions")) {
                if (same(region.get("parent_id"), r.num("parent_id", 0))) {
                    list.add(Store.record("id", ((Number) region.get("id")).intValue(), "name", region.get("name")));
                }
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/order/deliveryaddress_edit.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> address = r.get("id") == null ? Store.add(ADDRESSES, Store.record("mbId", me.get("id"))) : address(r, me);
            for (String key : ADDRESS) {
                address.put(key, r.get(key));
            }
            address.put("provinceName", regionName(r.get("provinceId")));
            address.put("cityName", regionName(r.get("cityId")));
            address.put("regionName", regionName(r.get("regionId")));
            address.put("townName", regionName(r.get("townId")));
            return Kp.ok();
        });
        Server.kp("api/order/deliveryaddress_list.htm", r -> {
            Object me = Kp.member(r).get("id");
            return Kp.ok("list", Store.where(ADDRESSES, a -> same(a.get("mbId"), me)
                    && (r.get("isDefault") == null || r.get("isDefault").equals(a.get("isDefault")))));
        });
        Server.kp("api/order/deliveryaddress_info.htm", r -> {
            Map<String, Object> answer = Kp.ok();
            answer.putAll(address(r, Kp.member(r)));
            return answer;
        });
        Server.kp("api/order/deliveryaddress_delete.htm", r -> {
            Store.rows(ADDRESSES).remove(address(r, Kp.member(r)));
            return Kp.ok();
        });
        Server.kp("api/inf/signature.htm", r -> {
            Kp.member(r);
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(r.get("content")).getBytes(StandardCharsets.UTF_8));
            return Kp.ok("signature", Base64.getEncoder().encodeToString(digest));
        });
        Server.kp("api/inf/problem.htm", r -> {
            Store.add(FEEDBACK, Store.record("mbId", Kp.member(r).get("id"), "info", r.get("info")));
            return Kp.ok();
        });
        Server.kp("api/inf/about.htm", r -> Kp.ok("info", DATA.get("about")));
        Server.kp("api/inf/game_list.htm", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> game : list("games")) {
                if (game.get("type").equals(r.get("type"))) {
                    list.add(Store.record("id", ((Number) game.get("id")).intValue(), "orderNo", game.get("orderNo"),
                            "name", game.get("name"), "url", r.base + game.get("url")));
                }
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/h5/question.htm", r -> Kp.ok("list", Store.page(list("questions"), 1, r.num("size", 10), 1)));
        Server.kp("api/find/forum_report_list.htm", r -> Kp.ok("list", list("reportReasons")));
        Server.kp("api/find/report_forum_comment.htm", r -> report(r, "forumId"));
        Server.kp("api/find/report_topic_comment.htm", r -> report(r, "topicId"));
        // An outside app may share into the app when its id and key are known: state Y.
        Server.kp("api/inf/app_power.htm", r -> {
            for (Map<String, Object> app : list("apps")) {
                if (app.get("appId").equals(r.get("appId")) && app.get("appKey").equals(r.get("appKey"))) {
                    return Kp.ok("state", "Y");
                }
            }
            return Kp.ok("state", "N");
        });
    }

    private static Map<String, Object> report(Request r, String target) {
        Store.add(REPORTS, Store.record("mbId", Kp.member(r).get("id"), "reportId", r.get("reportId"),
                target, r.get(target), "commentId", r.get("commentId")));
        return Kp.ok();
    }

    /** The member's own address named by the call's id; else the call ends with a failure. */
    private static Map<String, Object> address(Request r, Map<String, Object> me) {
        Map<String, Object> address = Store.find(ADDRESSES, "id", r.get("id"));
        if (address == null || !same(address.get("mbId"), me.get("id"))) {
            throw Kp.refuse(101, "地址不存在");
        }
        return address;
    }

    /**
     * A profile as an editor sends it, kept on the member: the birthday sent yyyyMMdd, read back yyyy-MM-dd (a lunar one is
     * the lunar date, also read from birthdayLunar); each of the keys as it comes (an empty value clears one), a place id
     * also by its name.
     */
    static void profile(Map<String, Object> member, Request r, String[] keys) {
        if (r.get("birthday") != null) {
            member.put("birthdaySun", day(r.get("birthday")));
            if ("lunar_cld".equals(r.get("birthdayType"))) {
                member.put("birthdayLunar", day(r.get("birthday")));
            }
        }
        for (String key : keys) {
            String value = r.get(key);
            if (value != null && value.isEmpty()) {
                member.remove(key);
            } else if (value != null) {
                member.put(key, value);
                if (key.endsWith("Id")) {
                    member.put(key.substring(0, key.length() - 2), regionName(value));
                }
            }
        }
    }

    /** A day sent yyyyMMdd, as the screens read it: yyyy-MM-dd. */
    static String day(String sent) {
        return sent.replaceAll("^(\\d{4})-?(\\d{2})-?(\\d{2})$", "$1-$2-$3");
    }

    private static String regionName(String id) {
        for (Map<String, Object> region : list("regions")) {
            if (same(region.get("id"), id)) {
                return (String) region.get("name");
            }
        }
        return null;
    }

    /** Ids compared as numbers, whatever form (text, integer, decimal) they come in. */
    private static boolean same(Object a, Object b) {
        return a != null && b != null && Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) DATA.get(name);
    }

    /** A member's name in every field the app reads it from: whole (name, nickName) and split (firstName the surname, lastName). */
    static void name(Map<String, Object> member, String name) {
        member.put("name", name);
        member.put("nickName", name);
        member.put("firstName", name.substring(0, 1));
        member.put("lastName", name.substring(1));
    }

    private static Map<String, Object> load() {
        try (InputStream in = KpMe.class.getResourceAsStream("kp-me.json")) {
            return Server.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
