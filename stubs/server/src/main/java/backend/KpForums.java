/*
 * Part of the backends' stand-in (see Server): the kp5000 older posts ("靠谱说", api/find/forum_*):
 * the categories (the operators' list, held here), publishing a post, the list of a category, the
 * member's own lists and newest post, a post's page, its comments and replies and publishing one. Posts are records
 * of kp_forums (memberId, typeId, content, sources, createTime), comments of kp_forum_comments
 * (forumId, ownerMbId, bandMbId, fstLevComtId 0 or the first-level comment replied to), likes of
 * kp_forum_lauds (forumId, memberId) and kp_forum_comment_lauds (commentId, memberId), one a member.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class KpForums {

    static final String FORUMS = "kp_forums";
    static final String COMMENTS = "kp_forum_comments";
    static final String LAUDS = "kp_forum_lauds";
    static final String COMMENT_LAUDS = "kp_forum_comment_lauds";
    private static final String[] TYPES = {"家长里短", "育儿经", "养生保健"};

    private KpForums() {
    }

    static void register() {
        Server.kp("api/find/forum_type_list.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < TYPES.length; i++) {
                list.add(Store.record("typeId", i + 1, "typeName", TYPES[i], "sort", i + 1));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/find/publish_forum.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> forum = Store.add(FORUMS, Store.record("memberId", me.get("id"), "typeId", r.num("typeId", 1),
                    "content", r.get("content"), "sources", r.get("sources"), "createTime", KpWallet.now(), "lookNum", 0, "shareNum", 0));
            return Kp.ok("forumId", forum.get("id"), "createTime", forum.get("createTime"));
        });
        Server.kp("api/find/forum_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            int type = r.num("typeId", 0);
            return list(r, me, f -> type == 0 || KpPosts.same(f.get("typeId"), type));
        });
        // A member's newest post (a relative's page): its text and its pictures; none, no fields.
        Server.kp("api/find/forum_newest.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> posts = Store.where(FORUMS, f -> KpPosts.same(f.get("memberId"), r.get("mbId")));
            if (posts.isEmpty()) {
                return Kp.ok();
            }
            Map<String, Object> f = posts.get(posts.size() - 1);
            String sources = f.get("sources") == null ? "" : (String) f.get("sources");
            return Kp.ok("forumId", f.get("id"), "content", f.get("content"),
                    "sources", sources.isEmpty() ? new ArrayList<>() : Arrays.asList(sources.split(",")));
        });
        // type 1 the member's posts, 2 those it commented on, 3 those it liked.
        Server.kp("api/find/my_forum_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            int type = r.num("type", 1);
            return list(r, me, f -> type == 1 ? KpPosts.same(f.get("memberId"), me.get("id"))
                    : !Store.where(type == 2 ? COMMENTS : LAUDS, x -> KpPosts.same(x.get("forumId"), f.get("id"))
                    && KpPosts.same(x.get(type == 2 ? "ownerMbId" : "memberId"), me.get("id"))).isEmpty());
        });
        Server.kp("api/find/forum_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> forum = forum(r);
            forum.put("lookNum", ((Number) forum.get("lookNum")).intValue() + 1);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(post(forum, me));
            return answer;
        });
        Server.kp("api/find/forum_comment_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> forum = forum(r);
            int first = r.num("fstLevComtId", 0);
            int lastId = r.num("lastId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : Store.where(COMMENTS, c -> KpPosts.same(c.get("forumId"), forum.get("id"))
                    && KpPosts.same(c.get("fstLevComtId"), first) && (lastId == 0 || ((Number) c.get("id")).intValue() < lastId))) {
                list.add(0, comment(c, me));
            }
            return Kp.ok("commentList", list.subList(0, Math.min(r.num("pageSize", 10), list.size())));
        });
        Server.kp("api/find/publish_forum_comment.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> forum = forum(r);
            Map<String, Object> c = Store.add(COMMENTS, Store.record("forumId", forum.get("id"), "ownerMbId", me.get("id"),
                    "bandMbId", r.num("bandMbId", 0), "fstLevComtId", r.num("fstLevComtId", 0), "replayFlag", r.num("replayFlag", 0),
                    "content", r.get("content"), "sources", r.get("sources"), "createTime", KpWallet.now()));
            Map<String, Object> answer = Kp.ok();
            answer.putAll(comment(c, me));
            return answer;
        });
        // A like counts once a member (the app sends none twice); the comment liked is in fstLevComtId.
        Server.kp("api/find/forum_laud.htm", r -> laud(LAUDS, "forumId", forum(r).get("id"), Kp.member(r)));
        Server.kp("api/find/forum_comment_laud.htm", r -> laud(COMMENT_LAUDS, "commentId", comment(r, "fstLevComtId").get("id"), Kp.member(r)));
        // Only the poster deletes a post, with its comments and likes.
        Server.kp("api/find/del_forum.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> forum = forum(r);
            if (!KpPosts.same(forum.get("memberId"), me.get("id"))) {
                throw Kp.refuse(101, "只能删除自己的帖子");
            }
            Store.rows(FORUMS).remove(forum);
            Store.rows(COMMENTS).removeIf(c -> KpPosts.same(c.get("forumId"), forum.get("id")));
            Store.rows(LAUDS).removeIf(l -> KpPosts.same(l.get("forumId"), forum.get("id")));
            return Kp.ok();
        });
        // The comment's writer or the member it answers (the app offers delete to both) deletes it, with its replies.
        Server.kp("api/find/del_forum_comment.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> c = comment(r, "commentId");
            if (!KpPosts.same(c.get("ownerMbId"), me.get("id")) && !KpPosts.same(c.get("bandMbId"), me.get("id"))) {
                throw Kp.refuse(101, "只能删除自己的评论");
            }
            Store.rows(COMMENTS).removeIf(x -> x == c || KpPosts.same(x.get("fstLevComtId"), c.get("id")));
            return Kp.ok();
        });
    }

    /** Adds the member's like of the record (key its id) unless it has one. */
    private static Map<String, Object> laud(String table, String key, Object id, Map<String, Object> me) {
        synchronized (KpForums.class) {
            if (!Store.where(table, l -> KpPosts.same(l.get(key), id) && KpPosts.same(l.get("memberId"), me.get("id"))).isEmpty()) {
                throw Kp.refuse(101, "你已经点赞过了");
            }
            Store.add(table, Store.record(key, id, "memberId", me.get("id"), "createTime", KpWallet.now()));
        }
        return Kp.ok();
    }

    /** The comment of the call's key, on the call's post; else 303 (gone). */
    private static Map<String, Object> comment(Request r, String key) {
        Map<String, Object> forum = forum(r);
        Map<String, Object> c = Store.find(COMMENTS, "id", r.get(key));
        if (c == null || !KpPosts.same(c.get("forumId"), forum.get("id"))) {
            throw Kp.refuse(303, "该评论已被删除");
        }
        return c;
    }

    /** One page (pageSize, after lastId) of the posts that pass the test, newest first. */
    private static Map<String, Object> list(Request r, Map<String, Object> me, Predicate<Map<String, Object>> test) {
        int lastId = r.num("lastId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : Store.where(FORUMS, f -> test.test(f) && (lastId == 0 || ((Number) f.get("id")).intValue() < lastId))) {
            list.add(0, post(f, me));
        }
        return Kp.ok("list", r.get("lastId") != null ? list.subList(0, Math.min(r.num("pageSize", 10), list.size()))
                : Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
    }

    /** A post as the app's Post reads it, for the member viewing it. */
    private static Map<String, Object> post(Map<String, Object> f, Map<String, Object> me) {
        Object id = f.get("id");
        List<Map<String, Object>> lauds = Store.where(LAUDS, l -> KpPosts.same(l.get("forumId"), id));
        int type = ((Number) f.get("typeId")).intValue();
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", f.get("memberId"));
        return Store.record("forumId", id, "mbId", f.get("memberId"), "nickName", owner.get("name"), "headImgUrl", owner.get("headImgUrl"),
                "typeId", type, "typeName", type >= 1 && type <= TYPES.length ? TYPES[type - 1] : "", "content", f.get("content"),
                "sources", f.get("sources"), "mediaUrl", f.get("mediaUrl"), "createTime", f.get("createTime"), "lookNum", f.get("lookNum"), "shareNum", f.get("shareNum"),
                "laudNum", lauds.size(), "laudFlag", lauds.stream().anyMatch(l -> KpPosts.same(l.get("memberId"), me.get("id"))) ? 1 : 0,
                "commentNum", Store.where(COMMENTS, c -> KpPosts.same(c.get("forumId"), id) && KpPosts.same(c.get("fstLevComtId"), 0)).size(),
                "videoFlag", 0, "recommendFlag", 0);
    }

    /** A comment as PostComment reads it; commentNum counts its replies. */
    private static Map<String, Object> comment(Map<String, Object> c, Map<String, Object> me) {
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", c.get("ownerMbId"));
        List<Map<String, Object>> lauds = Store.where(COMMENT_LAUDS, l -> KpPosts.same(l.get("commentId"), c.get("id")));
        return Store.record("forumCommentId", c.get("id"), "forumId", c.get("forumId"), "ownerMbId", c.get("ownerMbId"),
                "ownerNickName", owner.get("name"), "headImgUrl", owner.get("headImgUrl"), "bandMbId", c.get("bandMbId"),
                "bandNickName", KpPosts.name(c.get("bandMbId")), "content", c.get("content"), "sources", c.get("sources"),
                "createTime", c.get("createTime"), "replayFlag", c.get("replayFlag"), "laudNum", lauds.size(),
                "laudFlag", lauds.stream().anyMatch(l -> KpPosts.same(l.get("memberId"), me.get("id"))) ? 1 : 0,
                "commentNum", Store.where(COMMENTS, x -> KpPosts.same(x.get("fstLevComtId"), c.get("id"))).size());
    }

    /** The post of the call's forumId; else 303 (gone). */
    private static Map<String, Object> forum(Request r) {
        Map<String, Object> forum = Store.find(FORUMS, "id", r.get("forumId"));
        if (forum == null) {
            throw Kp.refuse(303, "该帖子已被删除");
        }
        return forum;
    }
}
