/*
 * Part of the backends' stand-in (see Server): the refund of a paid help order (HelpOrders' table
 * help_orders): the reasons (api/app/topupoptions/getOptions with name help_refund_reason or
 * cancel_help_reason, asked through HelpWallet's handler), the publisher's application
 * (api/app/order/OrderRefund: order_status 4, the order's order_refund with status 0 and
 * has_refund 1), the helper's consent (api/app/order/confirmRefund: the paid money goes back into
 * the publisher's wallet as a flow in help_wallet_flows, the points paid with are not refunded,
 * order_status 5, status 7, order_refund
 * status 1), the helper's refusal (api/app/order/refuseOrderRefund: order_refund status 2 with his
 * reason and photos), after which either of the two asks the platform in (api/app/order/applyPlatformIn:
 * platform_in 1), the publisher's withdrawal of his application (api/app/order/cancelOrderRefund: the
 * order's state before it; has_refund stays, so no second application) and the publisher's cancel
 * of a paid order still waiting for a helper (api/app/apply/cancelApply with order_sn, HelpOrders'
 * handler: cancelled, the money back, the points not).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpRefunds {

    private HelpRefunds() {
    }

    static void register() {
        Server.help("api/app/order/OrderRefund", r -> {
            Help.user(r);
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            String now = HelpOrders.now();
            help.putAll(Store.record("refund_from", HelpOrders.orderStatus(help), "order_status", 4, "has_refund", 1,
                    "order_refund", Store.record("refund_money", paid(help).toPlainString(), "refund_integral", String.valueOf(HelpPublish.integral(help)),
                            "reason", r.get("reason"), "desc", r.get("desc") == null ? "" : r.get("desc"), "status", 0,
                            "refuse_desc", "", "refuse_images", new ArrayList<>(), "created_at", now,
                            "apply_refund_at", now, "images", HelpOrders.files(r.get("images")), "refund_at", "", "refuse_at", "")));
            return Help.ok(null);
        });
        Server.help("api/app/order/confirmRefund", r -> {
            Help.user(r);
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            @SuppressWarnings("unchecked")
            Map<String, Object> refund = (Map<String, Object>) help.get("order_refund");
            if (refund == null || HelpOrders.number(refund.get("status")) != 0) {
                throw Help.refuse(409, "退款申请不存在");
            }
            HelpWallet.flow(help.get("member_id"), "求助退款", new BigDecimal((String) refund.get("refund_money")));
            refund.putAll(Store.record("status", 1, "refund_at", HelpOrders.now()));
            help.putAll(Store.record("order_status", 5, "status", 7));
            return Help.ok(null);
        });
        Server.help("api/app/order/refuseOrderRefund", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            Map<String, Object> refund = refund(help, 0);
            if (!me.equals(help.get("apply_member_id"))) {
                throw Help.refuse(409, "只有服务方可以拒绝退款");
            }
            if (r.get("refuse_desc") == null || r.get("refuse_desc").trim().isEmpty()) {
                throw Help.refuse(409, "请填写拒绝理由");
            }
            refund.putAll(Store.record("status", 2, "refuse_desc", r.get("refuse_desc"), "refuse_reason", r.get("refuse_reason"),
                    "refuse_images", HelpOrders.files(r.get("refuse_images")), "refuse_at", HelpOrders.now()));
            return Help.ok(null);
        });
        Server.help("api/app/order/applyPlatformIn", r -> {
            Object me = Help.user(r).get("member_id");
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            refund(help, 2);
            if (!me.equals(help.get("member_id")) && !me.equals(help.get("apply_member_id"))) {
                throw Help.refuse(409, "订单不存在");
            }
            if (HelpOrders.number(help.get("platform_in")) == 1) {
                throw Help.refuse(409, "平台已介入");
            }
            help.put("platform_in", 1);
            return Help.ok(null);
        });
        Server.help("api/app/order/cancelOrderRefund", r -> {
            Help.user(r);
            Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
            help.put("order_status", help.get("refund_from"));
            help.remove("order_refund");
            return Help.ok(null);
        });
    }

    /** The order's refund application in the state given; else the call is refused. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> refund(Map<String, Object> help, int status) {
        Map<String, Object> refund = (Map<String, Object>) help.get("order_refund");
        if (refund == null || HelpOrders.number(refund.get("status")) != status) {
            throw Help.refuse(409, status == 0 ? "退款申请不存在" : "退款未被拒绝");
        }
        return refund;
    }

    /** The reasons of the list with the name, as the reason dialog's rows (JubaoBean.Data). */
    static List<Map<String, Object>> reasons(String name) {
        String[] texts = "help_refund_reason".equals(name) ? new String[] {"对方未提供服务", "协商一致退款", "其他原因"}
                : new String[] {"不需要帮助了", "信息填写错误", "其他原因"};
        List<Map<String, Object>> reasons = new ArrayList<>();
        for (String text : texts) {
            reasons.add(Store.record("field_key", reasons.size() + 1, "field_value", text, "type", 0, "select", false));
        }
        return reasons;
    }

    /** The publisher cancels the paid order before a helper was chosen (cancelApply with order_sn): the money goes back, the points not (积分不可退). */
    static Map<String, Object> cancel(Request r) {
        Map<String, Object> user = Help.user(r);
        Map<String, Object> help = HelpOrders.bySn(r.get("order_sn"));
        if (HelpOrders.number(help.get("pay_status")) == 1) {
            if (paid(help).signum() > 0) {
                HelpWallet.flow(user.get("user_id"), "取消求助退款", paid(help));
            }
        }
        help.putAll(Store.record("order_status", -1, "cancel_reason", r.get("reason")));
        return Help.ok(null);
    }

    private static BigDecimal paid(Map<String, Object> help) {
        Object money = help.get("pay_money");
        return new BigDecimal(money == null || String.valueOf(money).isEmpty() ? "0" : String.valueOf(money));
    }
}
