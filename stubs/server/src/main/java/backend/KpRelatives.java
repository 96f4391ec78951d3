/*
 * Part of the backends' stand-in (see Server): the kp5000 relatives calls (api/five/*, the relation
 * names of api/ct, the birthday blessings of api/wk): the family a member builds, kept as relations
 * in both directions (table kp_relations, which KpStart's contact sync answers), named from the
 * relation-call data file backend/kp-relative-calls.json; blessing texts from kp-blessings.json.
 * A relative's edits: the remark, the call, his profile (alive or late among it), the delete (both directions), kept in
 * the owner's list of deleted relatives until he lets one back. A relative added by name may be a
 * repeat (KpRelativeRepeats); one created here remembers who brought him in.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KpRelatives {

    /** One relation a row: ownerMbId's relative bandMbId, named by relationId. */
    static final String RELATIONS = "kp_relations";
    static final String JOIN_REQUESTS = "kp_join_requests";
    static final String BIRTHDAY_MESSAGES = "kp_birthday_messages";
    static final String DELETED = "kp_deleted_relatives";
    static final List<Map<String, Object>> CALLS = read("backend/kp-relative-calls.json");
    static final List<Map<String, Object>> BLESSINGS = read("kp-blessings.json");
    /** The relative's fields that api/ct/edit.htm takes as they come (KpMe.profile). */
    private static final String[] PROFILE = {"birthdayType", "phoneNum", "seniority", "sorts", "hobby", "personalNote", "deathdayType",
            "cemetery", "introduce", "htProvinceId", "htCityId", "htAreaId", "htCountyId", "hmProvinceId", "hmCityId", "hmAreaId", "hmCountyId"};

    private KpRelatives() {
    }

    static void register() {
        Server.kp("api/ct/relatives_name.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> names = new ArrayList<>();
            for (Map<String, Object> call : CALLS) {
                if (num(call.get("degree")) == 1) {
                    names.add(Store.record("name", call.get("name"), "code", call.get("seniority") + "-" + call.get("sex")));
                }
            }
            return Kp.ok("relatives", names);
        });
        // A relative by name (a member without an account) or by the phone of a member: answers the
        // member ("member" yes when the relative has an account, as the birthday lists ask).
        Server.kp("api/five/add_contact_member.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String phone = r.get("phoneNum");
            Map<String, Object> relative = phone == null || phone.isEmpty() ? null : Store.find(Kp.MEMBERS, "phoneNum", phone);
            Map<String, Object> repeated = relative == null && (phone == null || phone.isEmpty()) ? KpRelativeRepeats.repeated(r, me) : null;
            if (repeated != null) {
                return repeated;
            }
            if (relative == null) {
                String code = String.valueOf(r.get("relativeCode"));
                relative = Store.add(Kp.MEMBERS, Store.record("phoneNum", phone,
                        "sex", code.endsWith("ml") ? "male" : "female", "headImgUrl", r.get("headImgUrl"), "death", "no",
                        "htProvinceId", r.get("htProvinceId"), "htCityId", r.get("htCityId"), "bringIntoPeopleId", me.get("id")));
                KpMe.name(relative, r.get("name"));
            }
            Map<String, Object> answer = Kp.ok("state", "agree", "head_img_url", relative.get("headImgUrl"));
            if (relative.get("token") != null) {
                answer.put("member", "yes");
            }
            answer.putAll(info(relative));
            return answer;
        });
        // The relation the owner (mbidToken) chose for the member (bandMenberId), and its reverse.
        Server.kp("api/five/add_contact_and_privs.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> band = Store.find(Kp.MEMBERS, "id", r.get("bandMenberId"));
            Map<String, Object> call = call(r.get("relationId"));
            if (band == null || call == null) {
                throw Kp.refuse(101, "参数错误");
            }
            Map<String, Object> rel = relate(me, band, call);
            relate(band, me, reverse(call, String.valueOf(me.get("sex"))));
            return Kp.ok("contactId", rel.get("id"));
        });
        Server.kp("api/wk/exact_messages.htm", r -> Kp.ok("list", Store.page(BLESSINGS, (int) num(r.get("page")), (int) num(r.get("pageSize")), 1)));
        // The blessing goes out as an SMS to the relative's phone: kept as sent.
        Server.kp("api/wk/send_birthday_message.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if (r.get("phoneNum") == null || r.get("content") == null) {
                throw Kp.refuse(101, "参数错误");
            }
            Store.add(BIRTHDAY_MESSAGES, Store.record("mbId", me.get("id"), "phoneNum", r.get("phoneNum"), "content", r.get("content")));
            return Kp.ok();
        });
        registerEdits();
        Server.kp("api/five/get_contact_req.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return Kp.ok("list", Store.where(JOIN_REQUESTS, q -> same(q.get("bandMenberId"), me.get("id"))));
        });
    }

    static void registerEdits() {
        Server.kp("api/ct/edit_nick_name.htm", r -> {
            Map<String, Object> rel = mine(r, r.get("mbId"));
            if (r.get("nickName") == null || r.get("nickName").trim().isEmpty()) {
                throw Kp.refuse(101, "备注不能为空");
            }
            rel.put("nickName", r.get("nickName"));
            return Kp.ok();
        });
        // The call the caller gives the relative (称谓), kept on his relation as the contact sync answers it.
        Server.kp("api/ct/edit_relative_name.htm", r -> {
            mine(r, r.get("mbId")).put("relativesName", r.get("relativeName"));
            return Kp.ok();
        });
        // A relative's profile as his editors (MyInfoEditAct, MyInfoEditActNew) send it, kept on his member, where mb_info and
        // the contact sync answer it: the name as KpMe keeps it, the days sent yyyyMMdd read back yyyy-MM-dd.
        Server.kp("api/ct/edit.htm", r -> {
            mine(r, r.get("id"));
            Map<String, Object> member = Store.find(Kp.MEMBERS, "id", r.get("id"));
            if (r.get("death") != null) {
                member.put("death", "yes".equals(r.get("death")) ? "yes" : "no");
            }
            if (r.get("name") != null && !r.get("name").isEmpty()) {
                KpMe.name(member, r.get("name"));
            }
            if (r.get("deathDay") != null) {
                member.put("deathDay", KpMe.day(r.get("deathDay")));
            }
            KpMe.profile(member, r, PROFILE);
            return Kp.ok();
        });
        Server.kp("api/five/del_contact.htm", r -> delete(r, r.get("delMbId")));
        Server.kp("api/ct/del_contact.htm", r -> delete(r, r.get("mbId")));
        Server.kp("api/ct/relative_delete_reocrd_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return Kp.ok("list", Store.where(DELETED, d -> same(d.get("ownerMbId"), me.get("id"))));
        });
        // Let back in: the record goes, the relative may be added again.
        Server.kp("api/ct/relative_delete_reocrd_remove.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if (!Store.rows(DELETED).removeIf(d -> same(d.get("ownerMbId"), me.get("id")) && same(d.get("bandMemberId"), r.get("mbId")))) {
                throw Kp.refuse(101, "记录不存在");
            }
            return Kp.ok();
        });
    }

    /** The caller's relation to the member the call names; else the call fails. */
    private static Map<String, Object> mine(Request r, Object band) {
        Map<String, Object> rel = relation(Kp.member(r).get("id"), band);
        if (rel == null) {
            throw Kp.refuse(101, "你们还不是亲友");
        }
        return rel;
    }

    /** Deletes the relation both ways and keeps the deleted relative in the owner's list. */
    private static Map<String, Object> delete(Request r, Object band) {
        Map<String, Object> rel = mine(r, band);
        Map<String, Object> member = Store.find(Kp.MEMBERS, "id", band);
        Store.rows(RELATIONS).removeIf(q -> same(q.get("ownerMbId"), rel.get("ownerMbId")) && same(q.get("bandMbId"), band)
                || same(q.get("ownerMbId"), band) && same(q.get("bandMbId"), rel.get("ownerMbId")));
        Store.add(DELETED, Store.record("ownerMbId", rel.get("ownerMbId"), "bandMemberId", member.get("id"), "name", member.get("name"),
                "imgUrl", String.valueOf(member.get("headImgUrl")), "flag", 1,
                "detail", List.of(Store.record("relativesName", rel.get("relativesName"), "relationId", rel.get("relationId")))));
        return Kp.ok();
    }

    /** Keeps (or renames) the owner's relation to the member; a null call keeps nothing. */
    static Map<String, Object> relate(Map<String, Object> owner, Map<String, Object> band, Map<String, Object> call) {
        if (call == null) {
            return null;
        }
        Map<String, Object> rel = relation(owner.get("id"), band.get("id"));
        if (rel == null) {
            rel = Store.add(RELATIONS, Store.record("ownerMbId", owner.get("id"), "bandMbId", band.get("id"), "timeCreate", System.currentTimeMillis()));
        }
        rel.putAll(Store.record("relationId", call.get("id"), "relativesName", call.get("name"), "relationDegree", call.get("degree"),
                "bandName", band.get("nickName")));
        return rel;
    }

    static Map<String, Object> relation(Object owner, Object band) {
        List<Map<String, Object>> found = Store.where(RELATIONS, q -> same(q.get("ownerMbId"), owner) && same(q.get("bandMbId"), band));
        return found.isEmpty() ? null : found.get(0);
    }

    static Map<String, Object> call(Object id) {
        for (Map<String, Object> call : CALLS) {
            if (same(call.get("id"), id)) {
                return call;
            }
        }
        return null;
    }

    /** The call the relative gives back: seniority turned round, the sex of the one named. */
    static Map<String, Object> reverse(Map<String, Object> call, String sex) {
        String seniority = String.valueOf(call.get("seniority"));
        seniority = "up".equals(seniority) ? "dn" : "dn".equals(seniority) ? "up" : seniority;
        String code = "male".equals(sex) ? "ml" : "female".equals(sex) ? "fm" : "";
        for (Map<String, Object> c : CALLS) {
            if (num(c.get("degree")) == 1 && seniority.equals(c.get("seniority")) && code.equals(c.get("sex"))) {
                return c;
            }
        }
        return null;
    }

    /** A member as MemberInfo / AddRelativeResult name its fields (no token or password). */
    static Map<String, Object> info(Map<String, Object> member) {
        if (member == null) {
            return null;
        }
        Map<String, Object> info = Store.record();
        info.putAll(member);
        info.remove("token");
        info.remove("password");
        info.putIfAbsent("nickName", member.get("name"));
        info.putIfAbsent("firstName", "");
        info.putIfAbsent("lastName", member.get("name"));
        info.putIfAbsent("death", "no");
        return info;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && num(a) == num(b) && num(a) != Long.MIN_VALUE;
    }

    static long num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** A data file beside the server: a list of records, whole numbers read as ints. */
    static List<Map<String, Object>> read(String file) {
        try (InputStreamReader in = new InputStreamReader(KpRelatives.class.getResourceAsStream("/" + file), StandardCharsets.UTF_8)) {
            List<Map<String, Object>> calls = Server.GSON.fromJson(in, new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> call : calls) {
                call.replaceAll((k, v) -> v instanceof Double ? (Object) ((Double) v).intValue() : v);
            }
            return calls;
        } catch (Exception e) {
            throw new IllegalStateException(file, e);
        }
    }
}
