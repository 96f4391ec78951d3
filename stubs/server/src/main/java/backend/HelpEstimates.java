/*
 * Part of the backends' stand-in (see Server): the evaluation of a finished help order (table
 * help_estimates): the labels offered (api/app/estimate/getLable), the evaluation itself
 * (api/app/estimate/Estimate, which marks the order evaluated), a member's labels with their counts
 * (getEstimateLable), the evaluations of one label that a member received (EstimateList), one
 * evaluation (EstimateDetail), its praise (EstimatePraise, EstimateCancelPraise; table
 * help_estimate_praises) and its comments (commentList, Comment, and delComment of one's own).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpEstimates {

    static final String ESTIMATES = "help_estimates";
    /** Comments on evaluations (estimate_id). */
    static final String COMMENTS = "help_estimate_comments";
    static final String PRAISES = "help_estimate_praises";
    private static final String[] LABELS = {"热心助人", "准时守信", "服务周到"};

    private HelpEstimates() {
    }

    static void register() {
        Server.help("api/app/estimate/getLable", r -> Help.ok(labels(null)));
        Server.help("api/app/estimate/Estimate", r -> {
            Object me = Help.user(r).get("member_id");
            HelpOrders.bySn(r.get("order_sn")).put("is_estimate", 1);
            Store.add(ESTIMATES, Store.record("member_id", me, "to_member_id", r.get("to_member_id"), "order_sn", r.get("order_sn"),
                    "content", r.get("content"), "lable_type", r.num("lable_type", 0), "files", r.get("files"),
                    "file_type", r.get("file_type"), "created_at", HelpOrders.now()));
            return Help.ok(null);
        });
        Server.help("api/app/estimate/getEstimateLable", r -> Help.ok(labels(r.get("other_member_id"))));
        Server.help("api/app/estimate/EstimateList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : received(r.get("to_member_id"))) {
                if (HelpOrders.number(e.get("lable_type")) == r.num("lable_type", 0)) {
                    rows.add(0, row(e, r.get("uid")));
                }
            }
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/estimate/EstimateDetail", r -> {
            Map<String, Object> e = Store.find(ESTIMATES, "id", r.get("id"));
            if (e == null) {
                throw Help.refuse(409, "评价不存在");
            }
            return Help.ok(row(e, r.get("uid")));
        });
        Server.help("api/app/estimate/commentList", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> comment : comments(r.get("id"))) {
                Map<String, Object> row = HelpOrders.publisher(comment.get("member_id"));
                row.putAll(comment);
                row.putAll(Store.record("comment_date", comment.get("created_at"), "comment_back", new ArrayList<>(), "publish_id", 0));
                all.add(0, row);
            }
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", all.size(), "page", page, "data", Store.page(all, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/estimate/EstimatePraise", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> e = estimate(r.get("estimate_id"));
            if (praised(e, me)) {
                throw Help.refuse(409, "已赞过");
            }
            Store.add(PRAISES, Store.record("estimate_id", e.get("id"), "member_id", me));
            return Help.ok(null);
        });
        Server.help("api/app/estimate/EstimateCancelPraise", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> e = estimate(r.get("id"));
            List<Map<String, Object>> praises = praises(e);
            if (!Store.rows(PRAISES).removeIf(p -> praises.contains(p) && me.equals(p.get("member_id")))) {
                throw Help.refuse(409, "还没有赞过");
            }
            return Help.ok(null);
        });
        Server.help("api/app/estimate/Comment", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> e = estimate(r.get("estimate_id"));
            if (r.get("comment") == null || r.get("comment").trim().isEmpty()) {
                throw Help.refuse(409, "请输入评论内容");
            }
            String now = HelpOrders.now();
            return Help.ok(Store.add(COMMENTS, Store.record("estimate_id", e.get("id"), "member_id", me, "comment", r.get("comment"),
                    "files", HelpOrders.files(r.get("files")), "file_type", HelpOrders.number(r.get("file_type")),
                    "created_at", now, "updated_at", now, "publish_id", "", "dynamic_id", "")));
        });
        Server.help("api/app/estimate/delComment", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> comment = Store.find(COMMENTS, "id", r.get("id"));
            if (comment == null) {
                throw Help.refuse(409, "评论不存在");
            }
            if (!me.equals(comment.get("member_id"))) {
                throw Help.refuse(409, "只能删除自己的评论");
            }
            Store.rows(COMMENTS).remove(comment);
            return Help.ok(null);
        });
    }

    private static Map<String, Object> estimate(String id) {
        Map<String, Object> e = Store.find(ESTIMATES, "id", id);
        if (e == null) {
            throw Help.refuse(409, "评价不存在");
        }
        return e;
    }

    private static List<Map<String, Object>> comments(Object estimateId) {
        return Store.where(COMMENTS, c -> String.valueOf(c.get("estimate_id")).equals(String.valueOf(estimateId)));
    }

    private static List<Map<String, Object>> praises(Map<String, Object> e) {
        return Store.where(PRAISES, p -> String.valueOf(p.get("estimate_id")).equals(String.valueOf(e.get("id"))));
    }

    private static boolean praised(Map<String, Object> e, Object memberId) {
        return praises(e).stream().anyMatch(p -> String.valueOf(p.get("member_id")).equals(String.valueOf(memberId)));
    }

    /** The evaluation with its author (the fields of HomeCircleDynamicBean's rows and RedpacketDetailBean); has_praise for the viewer. */
    private static Map<String, Object> row(Map<String, Object> e, Object viewer) {
        Map<String, Object> row = HelpOrders.texts();
        row.putAll(Store.record("signature", "", "header_pic", "", "latitude", "", "longitude", "", "integral", 0));
        row.putAll(HelpOrders.publisher(e.get("member_id")));
        row.putAll(Store.record("id", e.get("id"), "content", e.get("content"), "files", HelpOrders.files(e.get("files")),
                "file_type", e.get("file_type"), "created_at", e.get("created_at"), "estimate_date", e.get("created_at"),
                "comment_count", comments(e.get("id")).size(), "praise_count", praises(e).size(), "visit_count", 0,
                "has_praise", praised(e, viewer) ? 1 : 0));
        return row;
    }

    /** The evaluations the member received. */
    private static List<Map<String, Object>> received(Object memberId) {
        return Store.where(ESTIMATES, e -> String.valueOf(e.get("to_member_id")).equals(String.valueOf(memberId)));
    }

    /** The labels (JubaoBean's rows); with a member, how many of the evaluations they received carry each. */
    private static List<Map<String, Object>> labels(Object memberId) {
        List<Map<String, Object>> labels = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            int type = i + 1;
            long count = memberId == null ? 0 : received(memberId).stream().filter(e -> HelpOrders.number(e.get("lable_type")) == type).count();
            labels.add(Store.record("type", type, "lable_name", LABELS[i], "field_key", type, "field_value", LABELS[i],
                    "select", false, "count", count));
        }
        return labels;
    }
}
