/*
 * Part of the backends' stand-in (see Server): the kp5000 family phone (api/inf/deeluo_*): the
 * phone credit of a member (0 until a recharge or a coupon adds to it), the call-back dial, the
 * recharge paid from the wallet balance (after the pay-password check) and its records.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class KpPhone {

    static final String CALLS = "kp_phone_calls";
    static final String RECHARGES = "kp_phone_recharges";
    /** Yuan a minute of calling costs. */
    static final double RATE = 0.1;

    private KpPhone() {
    }

    static void register() {
        Server.kp("api/inf/deeluo_balance.htm", r -> {
            double balance = credit(Kp.member(r));
            int minutes = (int) Math.floor(balance / RATE);
            return Kp.ok("balance", balance, "remainTime", minutes, "state", minutes >= 10 ? 1 : minutes > 0 ? 2 : 3,
                    "favorableFlag", "0");
        });
        Server.kp("api/inf/deeluo_call.htm", r -> {
            Map<String, Object> member = Kp.member(r);
            if (credit(member) < RATE) {
                throw Kp.refuse(101, "话费余额不足");
            }
            Store.add(CALLS, Store.record("memberId", member.get("id"), "callee", r.get("callee"), "name", r.get("mbNameTo"),
                    "time", KpWallet.now()));
            return Kp.ok();
        });
        Server.kp("api/inf/deeluo_buy_power.htm", r -> {
            Kp.member(r);
            boolean member = Store.find(Kp.MEMBERS, "phoneNum", r.get("phoneNum")) != null;
            return Kp.ok("flag", member ? 1 : 0, "message", member ? "" : "该号码还未注册，不能充值");
        });
        Server.kp("api/inf/deeluo_buy2.htm", r -> {
            Map<String, Object> payer = Kp.member(r);
            Map<String, Object> owner = Store.find(Kp.MEMBERS, "phoneNum", r.get("phoneNum"));
            if (owner == null) {
                throw Kp.refuse(101, "该号码还未注册，不能充值");
            }
            double amount = Double.parseDouble(r.get("amount"));
            KpWallet.checkPayPass(payer, r);
            KpWallet.move(payer, -amount, "亲情电话充值", "为" + r.get("phoneNum") + "充值话费");
            addCredit(owner, amount);
            Store.add(RECHARGES, Store.record("memberId", payer.get("id"), "phoneNum", r.get("phoneNum"), "city", r.get("city"),
                    "amount", String.valueOf((int) amount), "buyName", owner.get("name"), "buyTime", KpWallet.now()));
            return Kp.ok("tip", "成功充值" + (int) amount + "元话费，可通话" + (int) Math.floor(credit(owner) / RATE) + "分钟");
        });
        Server.kp("api/inf/deeluo_buy_record.htm", r -> {
            List<Map<String, Object>> records = new ArrayList<>(KpWallet.mine(RECHARGES, Kp.member(r)));
            Collections.reverse(records);
            return Kp.ok("list", records);
        });
    }

    static double credit(Map<String, Object> member) {
        Object credit = member.get("phoneBalance");
        return credit == null ? 0 : ((Number) credit).doubleValue();
    }

    static void addCredit(Map<String, Object> member, double amount) {
        member.put("phoneBalance", credit(member) + amount);
    }
}
