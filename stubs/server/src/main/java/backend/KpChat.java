/*
 * Part of the backends' stand-in (see Server): the kp5000 chat module's server calls: the group
 * notices (api/notice/*), kept per group conversation with who has read them, and the notice tab's
 * search (api/card/search_content.htm) of members by name and of posts (kp_cards) by their text,
 * and the face-to-face groups (api/ct/face_group_*): members close by (about a kilometre) who type
 * the same four digits wait in one face group; entering it makes them one group.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class KpChat {

    static final String NOTICES = "kp_group_notices";
    static final String FACES = "kp_face_groups";

    private KpChat() {
    }

    static void register() {
        Server.kp("api/ct/face_group_create.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            double latitude = Double.parseDouble(r.get("latitude"));
            double longitude = Double.parseDouble(r.get("longitude"));
            List<Map<String, Object>> near = Store.where(FACES, f -> f.get("number").equals(r.get("number")) && f.get("groupId") == null
                    && Math.abs((Double) f.get("latitude") - latitude) < 0.01 && Math.abs((Double) f.get("longitude") - longitude) < 0.01);
            Map<String, Object> face = near.isEmpty() ? Store.add(FACES, Store.record("number", r.get("number"), "latitude", latitude,
                    "longitude", longitude, "createrId", me.get("id"), "members", new ArrayList<Object>())) : near.get(0);
            @SuppressWarnings("unchecked")
            List<Object> members = (List<Object>) face.get("members");
            if (!members.contains(me.get("id"))) {
                members.add(me.get("id"));
            }
            return Kp.ok("supplyId", face.get("id"), "createrId", face.get("createrId"));
        });
        // The first to enter makes the group (named by its members, owned by the face group's first member).
        Server.kp("api/ct/face_group_enter.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> face = Store.find(FACES, "id", r.get("supplyId"));
            @SuppressWarnings("unchecked")
            List<Object> members = face == null ? null : (List<Object>) face.get("members");
            if (members == null || !String.valueOf(face.get("createrId")).equals(r.get("createrId")) || !members.contains(me.get("id"))) {
                throw Kp.refuse(101, "面对面建群已失效，请重新输入");
            }
            if (face.get("groupId") == null) {
                StringBuilder name = new StringBuilder();
                for (Object id : members) {
                    name.append(name.length() > 0 ? "、" : "").append(Store.find(Kp.MEMBERS, "id", id).get("name"));
                }
                face.put("name", name.toString());
                face.put("groupId", face.get("id"));
                face.put("conversationId", "face" + face.get("id"));
            }
            return Kp.ok("groupId", face.get("groupId"), "conversationId", face.get("conversationId"), "type", "general",
                    "capacity", 200, "groupDetail", members, "name", face.get("name"), "ownerId", face.get("createrId"), "state", 1);
        });
        Server.kp("api/card/search_content.htm", KpChat::search);
        Server.kp("api/notice/group_notice_save.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            List<Map<String, Object>> resources = r.get("resources") == null ? new ArrayList<>()
                    : Server.GSON.fromJson(r.get("resources"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            Map<String, Object> notice = Store.add(NOTICES, Store.record("conversationId", r.get("conversationId"),
                    "title", r.get("title"), "content", r.get("content"), "resourceList", resources,
                    "mbId", member.get("id"), "nickName", member.get("name"),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "readers", new ArrayList<Object>()));
            return Kp.ok("groupNoticeId", notice.get("id"));
        });
        // Newest first; a later page starts after lastId when it is given.
        Server.kp("api/notice/group_notice_list.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> notices = Store.where(NOTICES, x -> String.valueOf(x.get("conversationId")).equals(r.get("conversationId")));
            Collections.reverse(notices);
            int lastId = r.num("lastId", 0);
            List<Map<String, Object>> after = new ArrayList<>();
            for (Map<String, Object> notice : notices) {
                if (lastId == 0 || (Integer) notice.get("id") < lastId) {
                    after.add(notice);
                }
            }
            List<Map<String, Object>> page = Store.page(after, lastId > 0 ? 1 : r.num("page", 1), r.num("pageSize", 10), 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> notice : page) {
                list.add(answer(notice));
            }
            return Kp.ok("hasNoticeFlag", notices.isEmpty() ? 0 : 1, "list", list);
        });
        // Reading the details counts the reader (once; the author is not counted).
        Server.kp("api/notice/group_notice_detail.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            Map<String, Object> notice = notice(r);
            @SuppressWarnings("unchecked")
            List<Object> readers = (List<Object>) notice.get("readers");
            if (!member.get("id").equals(notice.get("mbId")) && !readers.contains(member.get("id"))) {
                readers.add(member.get("id"));
            }
            return answer(notice);
        });
        Server.kp("api/notice/group_notice_delete.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            Map<String, Object> notice = notice(r);
            if (!member.get("id").equals(notice.get("mbId"))) {
                throw Kp.refuse(101, "只有发布者可以删除公告");
            }
            Store.rows(NOTICES).remove(notice);
            return Kp.ok();
        });
    }

    /** Type 1: members whose name holds the text; type 2: posts whose text holds it. */
    private static Object search(Request r) {
        Kp.member(r);
        String text = r.get("searchContent") == null ? "" : r.get("searchContent");
        int page = r.num("page", 1);
        int size = r.num("pageSize", 10);
        if (r.num("type", 1) == 1) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> m : Store.where(Kp.MEMBERS, x -> String.valueOf(x.get("name")).contains(text))) {
                members.add(Store.record("id", m.get("id"), "name", m.get("name"), "headImgUrl", m.get("headImgUrl")));
            }
            return Kp.ok("memberList", Store.page(members, page, size, 1));
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> card : Store.where(KpPosts.CARDS, x -> String.valueOf(x.get("content")).contains(text))) {
            Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", card.get("memberId"));
            Map<String, Object> found = Store.record();
            found.putAll(card);
            found.put("cardId", card.get("id"));
            found.put("name", owner == null ? "" : owner.get("name"));
            found.put("headImgUrl", owner == null ? "" : owner.get("headImgUrl"));
            cards.add(found);
        }
        return Kp.ok("cardList", Store.page(cards, page, size, 1));
    }

    private static Map<String, Object> notice(Request r) {
        Map<String, Object> notice = Store.find(NOTICES, "id", r.get("groupNoticeId"));
        if (notice == null || !String.valueOf(notice.get("conversationId")).equals(r.get("conversationId"))) {
            throw Kp.refuse(101, "公告不存在");
        }
        return notice;
    }

    private static Map<String, Object> answer(Map<String, Object> notice) {
        return Kp.ok("groupNoticeId", notice.get("id"), "title", notice.get("title"), "content", notice.get("content"),
                "resourceList", notice.get("resourceList"), "nickName", notice.get("nickName"),
                "createTime", notice.get("createTime"), "readNum", ((List<?>) notice.get("readers")).size());
    }
}
