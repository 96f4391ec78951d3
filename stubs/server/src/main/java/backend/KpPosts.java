/*
 * Part of the backends' stand-in (see Server): the kp5000 card module (api/card/*): the find feed,
 * publishing a post with its photos or video, the post's page, likes, comments and replies (on the
 * post and on each of its pictures), hiding, deleting, sharing and the member's own lists. Cards
 * are records of kp_cards (memberId, type, content, visible 1 self / 2 relatives (KpStart's
 * kp_relations) / 4 all, createTime, place) with their pictures in kp_card_resources; topics (KpTopics) join the feed as
 * cards of type 16.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class KpPosts {

    static final String CARDS = "kp_cards";
    static final String RESOURCES = "kp_card_resources";
    static final String LAUDS = "kp_card_lauds";
    static final String COMMENTS = "kp_card_comments";
    static final String COMMENT_LAUDS = "kp_card_comment_lauds";
    static final String HIDDEN = "kp_card_hidden";
    static final String COLLECTS = "kp_card_collects";
    private static final int PAGE = 10;

    private KpPosts() {
    }

    static void register() {
        Server.kp("api/card/publish_card.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> card = Store.add(CARDS, Store.record("memberId", me.get("id"), "type", r.num("type", 6),
                    "content", r.get("content"), "visible", r.num("visible", 4), "createTime", System.currentTimeMillis(),
                    "position", r.get("position"), "city", r.get("city"), "province", r.get("province"), "country", r.get("country"),
                    "area", r.get("area"), "longitude", r.get("longitude"), "latitude", r.get("latitude")));
            for (Map<String, Object> resource : list(r.get("resourceJson"))) {
                resource.put("cardId", card.get("id"));
                Store.add(RESOURCES, resource);
            }
            return Kp.ok("cardId", card.get("id"), "isGive", false);
        });
        Server.kp("api/card/card_index.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> card : Store.where(CARDS, c -> sees(me, c) && !has(HIDDEN, "cardId", c.get("id"), me))) {
                all.add(card(card, me));
            }
            all.addAll(KpTopics.cards(me));
            return feed(r, all);
        });
        Server.kp("api/card/card_mine_publish.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return feed(r, cards(me, c -> same(c.get("memberId"), me.get("id"))));
        });
        Server.kp("api/card/card_mine_laud.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return feed(r, cards(me, c -> sees(me, c) && has(LAUDS, "cardId", c.get("id"), me)));
        });
        Server.kp("api/card/card_mine_comment.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            return feed(r, cards(me, c -> sees(me, c) && !Store.where(COMMENTS,
                    m -> same(m.get("cardId"), c.get("id")) && same(m.get("ownerMbId"), me.get("id"))).isEmpty()));
        });
        Server.kp("api/card/card_mine_collection.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> all = cards(me, c -> sees(me, c) && has(COLLECTS, "cardId", c.get("id"), me));
            for (Map<String, Object> topic : KpTopics.cards(me)) {
                if (same(topic.get("colFlag"), 1)) {
                    all.add(topic);
                }
            }
            return feed(r, all);
        });
        Server.kp("api/card/card_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> card = visible(r, me);
            card.put("lookNum", ((Number) card.getOrDefault("lookNum", 0)).intValue() + 1);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(card(card, me));
            return answer;
        });
        Server.kp("api/card/card_laud.htm", r -> laud(r, 0));
        Server.kp("api/card/card_resource_dtl_laud.htm", r -> laud(r, r.num("cardResourceDtlId", 0)));
        Server.kp("api/card/card_laud_list.htm", r -> laudList(r, 0));
        Server.kp("api/card/card_resource_dtl_laud_list.htm", r -> laudList(r, r.num("cardResourceDtlId", 0)));
        Server.kp("api/card/publish_card_comment.htm", r -> comment(r, 0));
        Server.kp("api/card/publish_card_resource_dtl_comment.htm", r -> comment(r, r.num("cardResourceDtlId", 0)));
        Server.kp("api/card/card_comment_detail.htm", r -> comments(r, 0));
        Server.kp("api/card/card_resource_comment_detail.htm", r -> comments(r, r.num("cardResourceDtlId", 0)));
        Server.kp("api/card/card_comment_reply_me.htm", r -> replies(r));
        Server.kp("api/card/card_resource_dtl_comment_reply_me.htm", r -> replies(r));
        Server.kp("api/card/card_comment_laud.htm", r -> commentLaud(r, r.get("cardCommentId")));
        Server.kp("api/card/card_resource_dtl_comment_laud.htm", r -> commentLaud(r, r.get("cardResourceDtlCommentId")));
        Server.kp("api/card/card_comment_del.htm", r -> deleteComment(r, r.get("cardCommentId")));
        Server.kp("api/card/card_resource_dtl_comment_del.htm", r -> deleteComment(r,
                r.get("cardResourceDtlCommentId") != null ? r.get("cardResourceDtlCommentId") : r.get("cardCommentId")));
        Server.kp("api/card/card_del.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> card = visible(r, me);
            if (!same(card.get("memberId"), me.get("id"))) {
                throw Kp.refuse(101, "只能删除自己的帖子");
            }
            Store.rows(CARDS).remove(card);
            return Kp.ok();
        });
        Server.kp("api/card/hide_card.htm", r -> mark(r, HIDDEN));
        Server.kp("api/card/collect_card.htm", r -> mark(r, COLLECTS));
        Server.kp("api/card/card_share.htm", r -> {
            Map<String, Object> card = visible(r, Kp.member(r));
            card.put("shareNum", ((Number) card.getOrDefault("shareNum", 0)).intValue() + 1);
            return Kp.ok("isGive", false);
        });
    }

    /** The cards (not topics) the member sees that pass the test, as feed cards. */
    private static List<Map<String, Object>> cards(Map<String, Object> me, java.util.function.Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> card : Store.where(CARDS, test)) {
            all.add(card(card, me));
        }
        return all;
    }

    /** One page of a feed, newest first; pageNode is the createTime-ordered position to go on from. */
    private static Map<String, Object> feed(Request r, List<Map<String, Object>> all) {
        all.sort((a, b) -> Long.compare(time(b), time(a)));
        int from = r.num("pageNode", 0);
        List<Map<String, Object>> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
        return Kp.ok("list", page, "pageNode", String.valueOf(from + page.size()));
    }

    /** A card as FindModel / PostsBean read it, for the member viewing it. */
    static Map<String, Object> card(Map<String, Object> card, Map<String, Object> me) {
        Map<String, Object> view = Store.record();
        view.putAll(card);
        Object id = card.get("id");
        view.put("cardId", id);
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", card.get("memberId"));
        if (owner != null) {
            view.put("name", owner.get("name"));
            view.put("headImgUrl", owner.get("headImgUrl"));
        }
        List<Map<String, Object>> lauds = Store.where(LAUDS, l -> same(l.get("cardId"), id) && same(l.get("resourceId"), 0));
        view.put("laudNum", lauds.size());
        view.put("laudFlag", lauds.stream().anyMatch(l -> same(l.get("memberId"), me.get("id"))) ? 1 : 0);
        if (!lauds.isEmpty()) {
            view.put("laudMember", name(lauds.get(lauds.size() - 1).get("memberId")));
        }
        view.put("commentNum", Store.where(COMMENTS, c -> same(c.get("cardId"), id) && same(c.get("resourceId"), 0)
                && same(c.get("fstLevComtId"), 0)).size());
        view.put("colFlag", has(COLLECTS, "cardId", id, me) ? 1 : 0);
        view.putIfAbsent("shareNum", 0);
        List<Map<String, Object>> resources = new ArrayList<>();
        for (Map<String, Object> resource : Store.where(RESOURCES, x -> same(x.get("cardId"), id))) {
            Map<String, Object> item = Store.record();
            item.putAll(resource);
            Object rid = resource.get("id");
            item.put("cardResourceDtlId", rid);
            List<Map<String, Object>> rlauds = Store.where(LAUDS, l -> same(l.get("resourceId"), rid));
            item.put("laudNum", rlauds.size());
            item.put("laudFlag", Store.where(LAUDS, l -> same(l.get("resourceId"), rid) && same(l.get("memberId"), me.get("id"))).isEmpty() ? 0 : 1);
            item.put("laudMember", rlauds.isEmpty() ? null : name(rlauds.get(rlauds.size() - 1).get("memberId")));
            item.put("commentNum", Store.where(COMMENTS, c -> same(c.get("resourceId"), rid) && same(c.get("fstLevComtId"), 0)).size());
            resources.add(item);
        }
        view.put("resourceList", resources);
        view.remove("id");
        view.remove("visible");
        return view;
    }

    /** The card of the call's cardId, if the member may see it; else 303 (gone). */
    private static Map<String, Object> visible(Request r, Map<String, Object> me) {
        Map<String, Object> card = Store.find(CARDS, "id", r.get("cardId"));
        if (card == null || !sees(me, card)) {
            throw Kp.refuse(303, "该帖子已被删除");
        }
        return card;
    }

    /** Own cards always; others' when public, or relatives-only and the owner keeps the member as a relative. */
    static boolean sees(Map<String, Object> me, Map<String, Object> card) {
        return same(card.get("memberId"), me.get("id")) || !same(card.get("visible"), 1) && (!same(card.get("visible"), 2)
                || !Store.where(KpStart.RELATIONS, x -> same(x.get("ownerMbId"), card.get("memberId")) && same(x.get("bandMbId"), me.get("id"))).isEmpty());
    }

    private static long time(Map<String, Object> card) {
        Object time = card.get("createTime");
        return time instanceof Number ? ((Number) time).longValue() : 0;
    }

    private static Map<String, Object> laud(Request r, int resourceId) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> card = visible(r, me);
        if (Store.where(LAUDS, l -> same(l.get("cardId"), card.get("id")) && same(l.get("resourceId"), resourceId)
                && same(l.get("memberId"), me.get("id"))).isEmpty()) {
            Store.add(LAUDS, Store.record("cardId", card.get("id"), "resourceId", resourceId, "memberId", me.get("id")));
        }
        return Kp.ok();
    }

    /** The members who liked the card (or its picture), newest first, paged after lastPageEndId. */
    private static Map<String, Object> laudList(Request r, int resourceId) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> card = visible(r, me);
        int after = r.num("lastPageEndId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> laud : Store.where(LAUDS, l -> same(l.get("cardId"), card.get("id")) && same(l.get("resourceId"), resourceId))) {
            Map<String, Object> member = Store.find(Kp.MEMBERS, "id", laud.get("memberId"));
            list.add(0, Store.record("id", laud.get("id"), "memberId", laud.get("memberId"), "name", member.get("name"),
                    "headImgUrl", member.get("headImgUrl"), "sex", member.get("sex"),
                    "flag", same(laud.get("memberId"), me.get("id")) || Store.where(KpStart.RELATIONS, c -> same(c.get("ownerMbId"),
                            me.get("id")) && same(c.get("bandMbId"), laud.get("memberId"))).size() > 0 ? 2 : 0));
        }
        list.removeIf(l -> after > 0 && ((Number) l.get("id")).intValue() >= after);
        return Kp.ok("list", list.subList(0, Math.min(r.num("pageSize", 15), list.size())));
    }

    /** A comment on the card (resourceId 0) or on one of its pictures, or a reply (fstLevComtId). */
    static Map<String, Object> comment(Request r, int resourceId) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> card = visible(r, me);
        String content = r.get("content");
        String resources = r.get("resourceJson");
        if ((content == null || content.isEmpty()) && (resources == null || resources.isEmpty())) {
            throw Kp.refuse(101, "没有可以发布的内容");
        }
        int first = r.num("fstLevComtId", 0);
        Map<String, Object> band = Store.find(Kp.MEMBERS, "id", r.get("bandMbId"));
        Map<String, Object> comment = Store.add(COMMENTS, Store.record("cardId", card.get("id"), "resourceId", resourceId,
                "ownerMbId", me.get("id"), "bandMbId", band == null ? 0 : band.get("id"), "fstLevComtId", first,
                "content", content, "resourceJson", resources, "createTime", System.currentTimeMillis()));
        Object id = first > 0 ? first : comment.get("id");
        return Kp.ok("cardCommentId", id, "cardResourceDtlCommentId", comment.get("id"), "cardId", card.get("id"),
                "cardResourceDtlId", resourceId, "bandMbId", comment.get("bandMbId"),
                "bandNickName", band == null ? null : band.get("name"), "sex", band == null ? null : band.get("sex"),
                "createTime", comment.get("createTime"), "isGive", false);
    }

    /** The first-level comments of the card (or picture), newest first, each with its replies. */
    private static Map<String, Object> comments(Request r, int resourceId) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> card = visible(r, me);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : Store.where(COMMENTS, c -> same(c.get("cardId"), card.get("id"))
                && same(c.get("resourceId"), resourceId) && same(c.get("fstLevComtId"), 0))) {
            list.add(0, commentView(c, me));
        }
        return Kp.ok("commentList", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
    }

    private static Map<String, Object> replies(Request r) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> comment = Store.find(COMMENTS, "id", r.get("firstLevelCommentId"));
        if (comment == null) {
            throw Kp.refuse(303, "该评论已被删除");
        }
        return Kp.ok("comment", commentView(comment, me));
    }

    /** A comment as PostsCommentDtlBean reads it, with its replies as PostsReplyBean. */
    private static Map<String, Object> commentView(Map<String, Object> c, Map<String, Object> me) {
        Object id = c.get("id");
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", c.get("ownerMbId"));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> reply : Store.where(COMMENTS, x -> same(x.get("fstLevComtId"), id))) {
            Map<String, Object> from = Store.find(Kp.MEMBERS, "id", reply.get("ownerMbId"));
            Map<String, Object> to = Store.find(Kp.MEMBERS, "id", reply.get("bandMbId"));
            replies.add(0, Store.record("id", reply.get("id"), "firstLevelCommentId", id, "ownerMbId", reply.get("ownerMbId"),
                    "ownerNickName", from.get("name"), "ownerHeadImgUrl", from.get("headImgUrl"), "ownerSex", from.get("sex"),
                    "bandMbId", reply.get("bandMbId"), "bandNickName", to == null ? null : to.get("name"),
                    "bandSex", to == null ? null : to.get("sex"), "content", reply.get("content"),
                    "resourceList", reply.get("resourceJson"), "replyTime", reply.get("createTime")));
        }
        List<Map<String, Object>> lauds = Store.where(COMMENT_LAUDS, l -> same(l.get("commentId"), id));
        return Store.record("id", id, "cardCommentId", id, "cardResourceDtlCommentId", id, "cardId", c.get("cardId"),
                "cardResourceDtlId", c.get("resourceId"), "ownerMbId", c.get("ownerMbId"), "ownerNickName", owner.get("name"),
                "headImgUrl", owner.get("headImgUrl"), "sex", owner.get("sex"), "bandMbId", c.get("bandMbId"),
                "content", c.get("content"), "resourceList", c.get("resourceJson"), "createTime", c.get("createTime"),
                "laudNum", lauds.size(), "laudFlag", has(COMMENT_LAUDS, "commentId", id, me) ? 1 : 0,
                "replyList", replies);
    }

    private static Map<String, Object> commentLaud(Request r, String commentId) {
        Map<String, Object> me = Kp.member(r);
        if (Store.find(COMMENTS, "id", commentId) == null) {
            throw Kp.refuse(303, "该评论已被删除");
        }
        if (!has(COMMENT_LAUDS, "commentId", commentId, me)) {
            Store.add(COMMENT_LAUDS, Store.record("commentId", Integer.valueOf(commentId), "memberId", me.get("id")));
        }
        return Kp.ok();
    }

    /** The comment's writer or the card's owner removes a comment, and its replies with it. */
    static Map<String, Object> deleteComment(Request r, String commentId) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> comment = Store.find(COMMENTS, "id", commentId);
        if (comment == null) {
            throw Kp.refuse(303, "该评论已被删除");
        }
        Map<String, Object> card = Store.find(CARDS, "id", comment.get("cardId"));
        if (!same(comment.get("ownerMbId"), me.get("id")) && (card == null || !same(card.get("memberId"), me.get("id")))) {
            throw Kp.refuse(101, "无权删除该评论");
        }
        Store.rows(COMMENTS).removeIf(c -> c == comment || same(c.get("fstLevComtId"), comment.get("id")));
        return Kp.ok();
    }

    /** The member hides or collects the card (once). */
    private static Map<String, Object> mark(Request r, String table) {
        Map<String, Object> me = Kp.member(r);
        Map<String, Object> card = visible(r, me);
        if (!has(table, "cardId", card.get("id"), me)) {
            Store.add(table, Store.record("cardId", card.get("id"), "memberId", me.get("id")));
        }
        return Kp.ok();
    }

    /** Whether the member has a record in the table whose key holds the value. */
    static boolean has(String table, String key, Object value, Map<String, Object> me) {
        return !Store.where(table, x -> same(x.get(key), value) && same(x.get("memberId"), me.get("id"))).isEmpty();
    }

    static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b)) || a instanceof Number && b instanceof Number
                && ((Number) a).doubleValue() == ((Number) b).doubleValue();
    }

    static Object name(Object memberId) {
        Map<String, Object> member = Store.find(Kp.MEMBERS, "id", memberId);
        return member == null ? null : member.get("name");
    }

    /** A JSON list of records (resourceJson), or none. */
    static List<Map<String, Object>> list(String json) {
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }
}
