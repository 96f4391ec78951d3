/*
 * Part of the backends' stand-in (see Server): the user's own rows under 我, over HelpOrders' tables
 * help_orders and help_applies: the user's sign-ups with the help's publisher and content, newest
 * first (api/app/apply/myApplyList), deleting an unpaid help of one's own (api/app/publish/delPublish)
 * and deleting one's sign-up once it was refused or not chosen, or its help ended
 * (api/app/apply/delJoinHelp: marked deleted, it leaves MyJoinHelp and this list).
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class HelpMyHelp {

    private HelpMyHelp() {
    }

    static void register() {
        Server.help("api/app/apply/myApplyList", r -> {
            Object me = Help.user(r).get("member_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> apply : Store.where(HelpOrders.APPLIES, a -> String.valueOf(me).equals(String.valueOf(a.get("member_id")))
                    && a.get("deleted") == null)) {
                Map<String, Object> help = Store.find(HelpOrders.HELPS, "id", apply.get("publish_id"));
                if (help != null) {
                    Map<String, Object> row = HelpOrders.publisher(help.get("member_id"));
                    row.putAll(Store.record("id", apply.get("id"), "iid", help.get("id"), "publish_id", help.get("id"),
                            "content", help.get("content"), "desc", apply.get("desc"), "files", apply.get("files"),
                            "file_type", apply.get("file_type"), "status", apply.get("status"), "apply_at", apply.get("created_at"),
                            "apply_date", apply.get("created_at"), "created_at", apply.get("created_at")));
                    row.replaceAll((key, value) -> value == null ? "" : value);
                    rows.add(0, row);
                }
            }
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, r.num("pageSize", 10), 1)));
        });
        Server.help("api/app/publish/delPublish", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            if (!String.valueOf(me).equals(String.valueOf(help.get("member_id")))) {
                throw Help.refuse(409, "订单不存在");
            }
            if (HelpOrders.orderStatus(help) != 0) {
                throw Help.refuse(409, "订单已支付，不能删除");
            }
            Store.rows(HelpOrders.HELPS).remove(help);
            return Help.ok(null);
        });
        Server.help("api/app/apply/delJoinHelp", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = HelpOrders.help(r.get("publish_id"));
            Map<String, Object> apply = HelpOrders.apply(help, me);
            if (apply == null || apply.get("deleted") != null) {
                throw Help.refuse(409, "订单不存在");
            }
            // The sign-up was refused or another was chosen, or its order was cancelled, finished or refunded.
            if (!Arrays.asList(2, 3).contains(HelpOrders.number(apply.get("status")))
                    && !Arrays.asList(-1, 3, 5).contains(HelpOrders.orderStatus(help))) {
                throw Help.refuse(409, "订单进行中，不能删除");
            }
            apply.put("deleted", 1);
            return Help.ok(null);
        });
    }
}
