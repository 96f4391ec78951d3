/*
 * Part of the backends' stand-in (see Server): the kp5000 topic calls (api/find/topic_*): the topic
 * lists (all, search, the member's collected ones), a topic's page, collecting and sharing it, and
 * its comments with their replies and likes. Topics are made by the operators, not by the app:
 * they come from the data file kp-topics.json beside this class (title, introduce, content,
 * createTime), loaded into table kp_topics when it is empty.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class KpTopics {

    static final String TOPICS = "kp_topics";
    static final String COLLECTS = "kp_topic_collects";
    static final String COMMENTS = "kp_topic_comments";
    static final String COMMENT_LAUDS = "kp_topic_comment_lauds";

    private KpTopics() {
    }

    static void register() {
        Server.kp("api/find/topic_list.htm", r -> themes(r, topics(), Kp.member(r)));
        Server.kp("api/find/recommend_topic_list.htm", r -> themes(r, topics(), Kp.member(r)));
        Server.kp("api/find/topic_list_search.htm", r -> {
            String key = String.valueOf(r.get("keyWord"));
            return themes(r, Store.where(TOPICS, t -> String.valueOf(t.get("title")).contains(key)), Kp.member(r));
        });
        Server.kp("api/find/topic_my_collect.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String key = r.get("keyWord");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> collect : Store.where(COLLECTS, c -> KpPosts.same(c.get("memberId"), me.get("id")))) {
                Map<String, Object> topic = Store.find(TOPICS, "id", collect.get("topicId"));
                if (topic != null && (key == null || String.valueOf(topic.get("title")).contains(key))) {
                    mine.add(0, topic);
                }
            }
            return themes(r, mine, me);
        });
        Server.kp("api/find/topic_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> topic = topic(r);
            topic.put("lookNum", ((Number) topic.getOrDefault("lookNum", 0)).intValue() + 1);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(theme(topic, me));
            return answer;
        });
        Server.kp("api/find/topic_collect.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> topic = topic(r);
            if (!Store.rows(COLLECTS).removeIf(c -> KpPosts.same(c.get("topicId"), topic.get("id")) && KpPosts.same(c.get("memberId"), me.get("id")))) {
                Store.add(COLLECTS, Store.record("topicId", topic.get("id"), "memberId", me.get("id")));
            }
            return Kp.ok();
        });
        Server.kp("api/find/topic_share.htm", r -> {
            Kp.member(r);
            Map<String, Object> topic = topic(r);
            topic.put("shareNum", ((Number) topic.getOrDefault("shareNum", 0)).intValue() + 1);
            return Kp.ok("isGive", false);
        });
        Server.kp("api/find/publish_topic_comment.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> topic = topic(r);
            String content = r.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw Kp.refuse(101, "评论内容不能为空");
            }
            int first = r.num("fstLevComtId", 0);
            if (first > 0 && Store.find(COMMENTS, "id", first) == null) {
                throw Kp.refuse(405, "该评论已被删除");
            }
            Map<String, Object> comment = Store.add(COMMENTS, Store.record("topicId", topic.get("id"), "ownerMbId", me.get("id"),
                    "bandMbId", r.num("bandMbId", 0), "fstLevComtId", first, "replayFlag", r.num("replayFlag", 0),
                    "content", content, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            Map<String, Object> answer = Kp.ok();
            answer.putAll(comment(comment, me));
            return answer;
        });
        // With fstLevComtId: that comment with its replies (405 once it is deleted); without: the topic's comments.
        Server.kp("api/find/topic_comment_detail.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            int first = r.num("fstLevComtId", 0);
            Map<String, Object> top = first > 0 ? Store.find(COMMENTS, "id", first) : null;
            if (first > 0 && top == null) {
                return Kp.fail(405, "该评论已被删除");
            }
            Object parent = first > 0 ? first : 0;
            Map<String, Object> topic = topic(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : Store.where(COMMENTS, c -> KpPosts.same(c.get("topicId"), topic.get("id"))
                    && KpPosts.same(c.get("fstLevComtId"), parent))) {
                list.add(0, comment(c, me));
            }
            Map<String, Object> answer = Kp.ok("commentList", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
            if (top != null) {
                answer.putAll(comment(top, me));
            }
            return answer;
        });
        Server.kp("api/find/topic_comment_laud.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> comment = Store.find(COMMENTS, "id", r.get("fstLevComtId"));
            if (comment == null) {
                throw Kp.refuse(405, "该评论已被删除");
            }
            if (!KpPosts.has(COMMENT_LAUDS, "commentId", comment.get("id"), me)) {
                Store.add(COMMENT_LAUDS, Store.record("commentId", comment.get("id"), "memberId", me.get("id")));
            }
            return Kp.ok();
        });
        Server.kp("api/find/del_topic_comment.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> comment = Store.find(COMMENTS, "id", r.get("commentId"));
            if (comment == null || !KpPosts.same(comment.get("ownerMbId"), me.get("id"))) {
                throw Kp.refuse(101, "无权删除该评论");
            }
            Store.rows(COMMENTS).removeIf(c -> c == comment || KpPosts.same(c.get("fstLevComtId"), comment.get("id")));
            return Kp.ok();
        });
    }

    /** The topics, loaded from the data file into the store when it holds none. */
    static synchronized List<Map<String, Object>> topics() {
        if (Store.rows(TOPICS).isEmpty()) {
            try (InputStream in = KpTopics.class.getResourceAsStream("kp-topics.json")) {
                List<Map<String, Object>> topics = Server.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> topic : topics) {
                    Store.add(TOPICS, topic);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return Store.where(TOPICS, t -> true);
    }

    /** The topics as cards of the find feed (type 16; the card id is the topic's). */
    static List<Map<String, Object>> cards(Map<String, Object> me) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> topic : topics()) {
            Map<String, Object> card = theme(topic, me);
            card.put("type", 16);
            card.put("cardId", topic.get("id"));
            card.put("colFlag", card.get("collectFlag"));
            card.put("createTime", time(topic.get("createTime")));
            card.remove("content");
            cards.add(card);
        }
        return cards;
    }

    private static Map<String, Object> topic(Request r) {
        topics();
        Map<String, Object> topic = Store.find(TOPICS, "id", r.get("topicId"));
        if (topic == null) {
            throw Kp.refuse(101, "话题不存在");
        }
        return topic;
    }

    /** One page of topics as TopicThemeList reads it. */
    private static Map<String, Object> themes(Request r, List<Map<String, Object>> topics, Map<String, Object> me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : topics) {
            Map<String, Object> theme = theme(topic, me);
            theme.remove("content");
            list.add(theme);
        }
        return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
    }

    /** A topic as TopicTheme / TopicDetailsM read it, for the member viewing it. */
    private static Map<String, Object> theme(Map<String, Object> topic, Map<String, Object> me) {
        Map<String, Object> theme = Store.record();
        theme.putAll(topic);
        theme.remove("id");
        theme.remove("createTime");
        theme.put("topicId", topic.get("id"));
        theme.put("collectNum", Store.where(COLLECTS, c -> KpPosts.same(c.get("topicId"), topic.get("id"))).size());
        theme.put("collectFlag", KpPosts.has(COLLECTS, "topicId", topic.get("id"), me) ? 1 : 0);
        theme.put("commentNum", Store.where(COMMENTS, c -> KpPosts.same(c.get("topicId"), topic.get("id"))
                && KpPosts.same(c.get("fstLevComtId"), 0)).size());
        theme.putIfAbsent("shareNum", 0);
        theme.putIfAbsent("lookNum", 0);
        return theme;
    }

    /** A comment as TopicComment reads it. */
    private static Map<String, Object> comment(Map<String, Object> c, Map<String, Object> me) {
        Map<String, Object> owner = Store.find(Kp.MEMBERS, "id", c.get("ownerMbId"));
        return Store.record("topicCommentId", c.get("id"), "topicId", c.get("topicId"), "ownerMbId", c.get("ownerMbId"),
                "ownerNickName", owner.get("name"), "headImgUrl", owner.get("headImgUrl"), "bandMbId", c.get("bandMbId"),
                "bandNickName", KpPosts.name(c.get("bandMbId")), "replayFlag", c.get("replayFlag"), "content", c.get("content"),
                "createTime", c.get("createTime"), "laudNum", Store.where(COMMENT_LAUDS, l -> KpPosts.same(l.get("commentId"), c.get("id"))).size(),
                "laudFlag", KpPosts.has(COMMENT_LAUDS, "commentId", c.get("id"), me) ? 1 : 0,
                "commentNum", Store.where(COMMENTS, x -> KpPosts.same(x.get("fstLevComtId"), c.get("id"))).size());
    }

    private static long time(Object text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(text)).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
