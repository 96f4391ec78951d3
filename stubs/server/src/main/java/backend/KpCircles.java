/*
 * Part of the backends' stand-in (see Server): the kp5000 life drips, the circle's timeline of a
 * member (api/dp/*: a member's drips, one drip, commenting and deleting a comment) and the newest
 * drip on a relative's page (api/mb/recent_life_drip.htm). A member's drips are his posts of the
 * find feed (KpPosts' kp_cards, with their pictures) that the viewer may see, newest first; their
 * likes and comments are the posts' own (resourceId 0).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class KpCircles {

    private KpCircles() {
    }

    static void register() {
        Server.kp("api/mb/recent_life_drip.htm", r -> {
            List<Map<String, Object>> cards = cards(Kp.member(r), r.get("mbId"));
            List<String> sources = cards.isEmpty() ? new ArrayList<>() : sources(cards.get(0));
            return cards.isEmpty() ? Kp.ok() : sources.isEmpty() ? Kp.ok("content", cards.get(0).get("content")) : Kp.ok("sources", sources);
        });
        Server.kp("api/dp/view_life_drip.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> card : cards(me, r.get("mbId"))) {
                list.add(drip(card, me));
            }
            return owner(r.get("mbId"), Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        // A drip gone (or not to be seen) answers an empty list, which the page shows as deleted.
        Server.kp("api/dp/view_life_drip_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> card = Store.find(KpPosts.CARDS, "id", r.get("lfDpId"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (card != null && KpPosts.sees(me, card)) {
                list.add(drip(card, me));
            }
            return owner(list.isEmpty() ? r.get("mbId") : card.get("memberId"), list);
        });
        // A comment on the post, or an answer to the member bMbId.
        Server.kp("api/dp/add_life_drip_comment.htm", r -> {
            r.params.put("cardId", r.get("lfDpId"));
            r.params.put("bandMbId", String.valueOf(r.num("bMbId", 0)));
            Map<String, Object> answer = KpPosts.comment(r, 0);
            answer.put("commentId", answer.get("cardResourceDtlCommentId"));
            return answer;
        });
        Server.kp("api/dp/del_life_drip_comment.htm", r -> KpPosts.deleteComment(r, r.get("commentId")));
    }

    /** The posts of the member that the viewer may see, newest first. */
    private static List<Map<String, Object>> cards(Map<String, Object> me, Object memberId) {
        List<Map<String, Object>> cards = Store.where(KpPosts.CARDS, c -> KpPosts.same(c.get("memberId"), memberId) && KpPosts.sees(me, c));
        cards.sort((a, b) -> Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue()));
        return cards;
    }

    private static List<String> sources(Map<String, Object> card) {
        List<String> sources = new ArrayList<>();
        for (Map<String, Object> resource : Store.where(KpPosts.RESOURCES, x -> KpPosts.same(x.get("cardId"), card.get("id")))) {
            sources.add(String.valueOf(resource.get("resourceUrl")));
        }
        return sources;
    }

    /** The answer: the timeline's member on top (LifeDripListResult) and the drips. */
    private static Map<String, Object> owner(Object memberId, List<Map<String, Object>> list) {
        Map<String, Object> member = Store.find(Kp.MEMBERS, "id", memberId);
        if (member == null) {
            throw Kp.refuse(101, "该成员不存在");
        }
        return Kp.ok("list", list, "mbId", member.get("id"), "mbName", member.get("name"), "headImgUrl", member.get("headImgUrl"),
                "coverImgUrl", member.get("coverImgUrl"));
    }

    /** A post as LifeDrip reads it, for the member viewing it. */
    private static Map<String, Object> drip(Map<String, Object> card, Map<String, Object> me) {
        Object id = card.get("id");
        Object mine = 0;
        List<Map<String, Object>> lauds = new ArrayList<>();
        for (Map<String, Object> laud : Store.where(KpPosts.LAUDS, l -> KpPosts.same(l.get("cardId"), id) && KpPosts.same(l.get("resourceId"), 0))) {
            Map<String, Object> by = Store.find(Kp.MEMBERS, "id", laud.get("memberId"));
            lauds.add(Store.record("laudMbId", by.get("id"), "laudMbName", by.get("name"), "laudImgUrl", by.get("headImgUrl")));
            mine = KpPosts.same(by.get("id"), me.get("id")) ? laud.get("id") : mine;
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : Store.where(KpPosts.COMMENTS, c -> KpPosts.same(c.get("cardId"), id) && KpPosts.same(c.get("resourceId"), 0))) {
            comments.add(Store.record("id", c.get("id"), "commentId", c.get("id"), "content", Objects.toString(c.get("content"), ""),
                    "oMbId", c.get("ownerMbId"), "oMbName", KpPosts.name(c.get("ownerMbId")),
                    "bMbId", c.get("bandMbId"), "bMbName", KpPosts.name(c.get("bandMbId"))));
        }
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", card.get("memberId"));
        return Store.record("lfDpId", id, "content", card.get("content"), "sourcesList", sources(card),
                "rdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number) card.get("createTime")).longValue())),
                "pbMbId", owner.get("id"), "pbMbName", owner.get("name"), "pbMbUrl", owner.get("headImgUrl"),
                "laudNum", lauds.size(), "laudId", mine, "laudList", lauds, "degradeNum", 0, "degradeId", 0, "commentList", comments);
    }
}
