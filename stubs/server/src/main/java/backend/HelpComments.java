/*
 * Part of the backends' stand-in (see Server): comments on a publish, a help or a red packet (one
 * publish_id names either, Store numbers both from one count), kept by HelpOrders' api/app/comment/comment
 * in table help_comments: a red packet's comments (api/app/comment/commentList, the rows of the help's
 * helpCommentList) and the deletion of one's own comment (api/app/comment/delComment).
 */
package backend;

import java.util.Map;

final class HelpComments {

    private HelpComments() {
    }

    static void register() {
        Server.help("api/app/comment/commentList", r -> HelpOrders.commentPage(r, HelpRedPackets.packet(r.get("publish_id"))));
        Server.help("api/app/comment/delComment", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> comment = Store.find(HelpOrders.COMMENTS, "id", r.get("id"));
            if (comment == null || !String.valueOf(me).equals(String.valueOf(comment.get("member_id")))) {
                throw Help.refuse(409, "评论不存在");
            }
            Store.rows(HelpOrders.COMMENTS).remove(comment);
            return Help.ok(null);
        });
    }

    /** The help or the red packet the publish_id names. */
    static Map<String, Object> publish(String id) {
        Map<String, Object> red = Store.find(HelpMap.RED_PACKETS, "id", id);
        return red != null ? red : HelpOrders.help(id);
    }
}
