/*
 * Part of the backends' stand-in (see Server): the kp5000 wallet (balance, flows, WeChat cash-out,
 * payment signing, prizes and coupons), the pay password (api/juhe/*) and the real-name check.
 * Balances start at 0 and move only through the app's own transfers (move); top-up goes through
 * the payment SDKs, which answer unpaid here. The real-name check never passes: a submission is
 * kept as a record under review.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class KpWallet {

    static final String FLOWS = "kp_wallet_flows";
    static final String CASTS = "kp_wallet_casts";
    static final String WEIXIN = "kp_member_weixin";
    static final String REALNAMES = "kp_realnames";
    static final String PRIZES = "kp_prizes";
    static final String COUPONS = "kp_coupons";

    private KpWallet() {
    }

    static void register() {
        registerPay();
        Server.kp("api/re/wallet_balance.htm", r -> Kp.ok("balance", balance(Kp.member(r))));
        // No limits are set: both stay absent, which the app reads as "no cap".
        Server.kp("api/inf/wallet_recharge_cash_limit.htm", r -> {
            Kp.member(r);
            return Kp.ok();
        });
        Server.kp("api/re/wallet_record.htm", r -> {
            List<Map<String, Object>> flows = mine(FLOWS, Kp.member(r));
            Collections.reverse(flows);
            return Kp.ok("list", Store.page(flows, r.num("page", 1), r.num("pageSize", 20), 1));
        });
        Server.kp("api/re/withdraw_cash_record.htm", r -> {
            List<Map<String, Object>> casts = mine(CASTS, Kp.member(r));
            Collections.reverse(casts);
            return Kp.ok("list", Store.page(casts, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/weixin/get_member_weixin.htm", r ->
                Kp.ok("memberWeixin", Store.find(WEIXIN, "memberId", Kp.member(r).get("id"))));
        Server.kp("api/weixin/wx_withdraw_cash.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            double amount = Double.parseDouble(r.get("amount"));
            if (Store.find(WEIXIN, "memberId", member.get("id")) == null) {
                throw Kp.refuse(101, "请先获取微信账号");
            }
            checkPayPass(member, r);
            move(member, -amount, "提现", "提现到微信");
            Store.add(CASTS, Store.record("memberId", member.get("id"), "bizno", "TX" + System.currentTimeMillis(),
                    "remark", "提现到微信", "bizTime", now(), "doneTime", "", "amount", amount, "state", 1));
            return Kp.ok();
        });
        Server.kp("api/juhe/query_realname.htm", r -> {
            Map<String, Object> found = Store.find(REALNAMES, "memberId", Kp.member(r).get("id"));
            return Kp.ok("data", found != null ? found : Store.record("flag_realname", 0, "flag_record", 0, "flag_time_dist", 0));
        });
        Server.kp("api/juhe/realname.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            if (r.get("code") != null && !Store.checkCode(r.get("mobile"), r.get("code"))) {
                throw Kp.refuse(160, "验证码错误");
            }
            Store.rows(REALNAMES).removeIf(x -> member.get("id").equals(x.get("memberId")));
            Store.add(REALNAMES, Store.record("memberId", member.get("id"), "realname", r.get("realname"),
                    "idcard", r.get("idcard"), "bankcard", r.get("bankcard"), "mobile", r.get("mobile"),
                    "flag_realname", 0, "flag_record", 1, "flag_time_dist", 0));
            return Kp.ok();
        });
    }

    /** Payment signing, prizes, coupons and the pay password. */
    static void registerPay() {
        // Signing answers an order number and signed data; the payment SDKs then answer unpaid.
        Server.kp("api/alipay/alipay_sign.htm", r -> sign(r));
        Server.kp("api/alipay/alipay_sign_for_love.htm", r -> sign(r));
        Server.kp("api/st/check_has_prize.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            long now = System.currentTimeMillis();
            boolean has = !Store.where(PRIZES, x -> member.get("id").equals(x.get("memberId")) && Integer.valueOf(0).equals(x.get("state"))
                    && ((Number) x.get("endTime")).longValue() > now).isEmpty();
            return Kp.ok("isHavePrize", has ? 1 : 0);
        });
        Server.kp("api/st/get_prize.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            return Kp.ok("list", Store.where(PRIZES, x -> member.get("id").equals(x.get("memberId"))
                    && String.valueOf(x.get("state")).equals(r.get("state"))));
        });
        Server.kp("api/inf/coupon_list.htm", r -> Kp.ok("list", mine(COUPONS, Kp.member(r))));
        Server.kp("api/inf/deeluo_buy_for_coupon.htm", r -> {
            Map<String, Object> coupon = Store.find(COUPONS, "id", r.get("cpId"));
            if (coupon == null || !String.valueOf(Kp.member(r).get("id")).equals(String.valueOf(coupon.get("memberId")))
                    || !"0".equals(coupon.get("flagUsed"))) {
                throw Kp.refuse(404, "该卡券不可兑换");
            }
            coupon.put("flagUsed", "1");
            coupon.put("timeUsed", now());
            KpPhone.addCredit(Kp.member(r), Double.parseDouble(String.valueOf(coupon.get("amount"))));
            return Kp.ok();
        });
        Server.kp("api/juhe/set_pay_password.htm", r -> {
            Kp.member(r).put("payPass", r.get("payPass"));
            Kp.member(r).put("payWrong", 0);
            return Kp.ok();
        });
        Server.kp("api/juhe/check_pay_password.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            if (member.get("payPass") != null && member.get("payPass").equals(r.get("payPass"))) {
                member.put("payWrong", 0);
                return Kp.ok("maxWrongCount", MAX_WRONG);
            }
            int wrong = member.get("payWrong") == null ? 1 : (Integer) member.get("payWrong") + 1;
            member.put("payWrong", wrong);
            Map<String, Object> answer = Kp.fail(301, "密码错误");
            answer.put("errorCount", wrong);
            answer.put("maxWrongCount", MAX_WRONG);
            return answer;
        });
        Server.kp("api/juhe/set_free_pay.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            String pass = r.get("payPass");
            if (pass != null && !pass.isEmpty() && !pass.equals(member.get("payPass"))) {
                throw Kp.refuse(404, "支付密码错误");
            }
            member.put("freePayFlag", r.num("freePayFlag", 1));
            return Kp.ok();
        });
        Server.kp("api/juhe/check_randcode.htm", r -> {
            if (!Store.checkCode(String.valueOf(Kp.member(r).get("phoneNum")), r.get("randcode"))) {
                throw Kp.refuse(404, "验证码错误");
            }
            return Kp.ok();
        });
        Server.kp("api/juhe/check_realname.htm", r -> {
            Map<String, Object> passed = Store.find(REALNAMES, "memberId", Kp.member(r).get("id"));
            if (passed == null || !Integer.valueOf(1).equals(passed.get("flag_realname"))
                    || !String.valueOf(passed.get("idcard")).equalsIgnoreCase(r.get("idcard"))) {
                throw Kp.refuse(404, "身份证号码不正确");
            }
            return Kp.ok();
        });
        Server.kp("api/juhe/get_free_pay_protocol.htm", r ->
                Kp.ok("protocalTitle", "免密支付协议", "linkUrl", r.base + "app/protocol/free_pay.htm"));
        Server.kp("protocol/free_pay.htm", r -> "<html><body><h3>免密支付协议</h3><p>开启后，转账或消费时不需要输入支付密码。</p></body></html>");
    }

    static final int MAX_WRONG = 5;

    private static Map<String, Object> sign(Request r) {
        Kp.member(r);
        return Kp.ok("bizno", "KP" + System.nanoTime(), "signData", "out_trade_no=KP" + System.nanoTime());
    }

    /** The member's balance (0 until a transfer moves it). */
    static double balance(Map<String, Object> member) {
        Object balance = member.get("balance");
        return balance == null ? 0 : ((Number) balance).doubleValue();
    }

    /** Moves the amount into (or, negative, out of) the member's balance and records the flow. */
    static synchronized void move(Map<String, Object> member, double amount, String typeName, String remark) {
        double balance = Math.round((balance(member) + amount) * 100) / 100.0;
        if (balance < 0) {
            throw Kp.refuse(101, "余额不足");
        }
        member.put("balance", balance);
        Store.add(FLOWS, Store.record("memberId", member.get("id"), "tradeTime", now(), "tradeNo", "KP" + System.nanoTime(),
                "type", amount < 0 ? 2 : 1, "typeName", typeName, "remark", remark, "typeAmt", "0",
                "amt", String.format("%.2f", amount), "balance", String.format("%.2f", balance)));
    }

    /**
     * The pay-password check before a balance payment: the password (md5, upper case) must match
     * the one set, unless the member pays without a password.
     */
    static void checkPayPass(Map<String, Object> member, Request r) {
        if (Integer.valueOf(0).equals(member.get("freePayFlag")) && (r.get("payPass") == null || r.get("payPass").isEmpty())) {
            return;
        }
        if (member.get("payPass") == null) {
            throw Kp.refuse(101, "请先设置支付密码");
        }
        if (!member.get("payPass").equals(r.get("payPass"))) {
            throw Kp.refuse(101, "支付密码错误");
        }
    }

    static List<Map<String, Object>> mine(String table, Map<String, Object> member) {
        return new ArrayList<>(Store.where(table, x -> String.valueOf(member.get("id")).equals(String.valueOf(x.get("memberId")))));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
