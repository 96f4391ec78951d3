/*
 * Part of the backends' stand-in (see Server): the help app's family wallet (api/wallet/*): the
 * balance and incomes (myWallet) summed from the user's flows (table help_wallet_flows: user_id,
 * title, remark, amt signed as "+1.00"/"-1.00", trade_time "yyyy-MM-dd HH:mm:ss"), and the change
 * detail (getBlanceList: the flows of the asked day, newest first). Balances start at 0 and move
 * only through the app's own transfers (flow: paying a help, its reward reaching the helper, a
 * refund); a top-up flow comes only from a test. The real-name check never passes (is_realname 0).
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpWallet {

    static final String FLOWS = "help_wallet_flows";

    private HelpWallet() {
    }

    static void register() {
        Server.help("api/wallet/myWallet", r -> {
            List<Map<String, Object>> flows = flows(Help.user(r), "");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            double balance = 0;
            double income = 0;
            double todayIncome = 0;
            for (Map<String, Object> flow : flows) {
                double amt = Double.parseDouble((String) flow.get("amt"));
                balance += amt;
                income += Math.max(amt, 0);
                todayIncome += ((String) flow.get("trade_time")).startsWith(today) ? Math.max(amt, 0) : 0;
            }
            return Help.ok(Store.record("detial", Store.record("balance", money(balance), "balance_frozen", "0.00",
                    "zuijin_shouyi", money(todayIncome), "leiji_shouyi", money(income), "is_realname", 0,
                    "is_factor", 0, "flag_wee", 0, "cash_num", 0, "fudou_num", 0)));
        });
        Server.help("api/wallet/getBlanceList", r -> {
            List<Map<String, Object>> flows = flows(Help.user(r), r.get("ctime") == null ? "" : r.get("ctime"));
            Collections.reverse(flows);
            return Help.ok(Store.record("data", Store.page(flows, r.num("page", 1), 10, 1)));
        });
    }

    /** The user's balance: the sum of the user's flows. */
    static BigDecimal balance(Map<String, Object> user) {
        BigDecimal balance = BigDecimal.ZERO;
        for (Map<String, Object> flow : flows(user, "")) {
            balance = balance.add(new BigDecimal(((String) flow.get("amt")).replace("+", "")));
        }
        return balance;
    }

    /** Moves the amount into (positive) or out of (negative) the user's balance, as one flow. */
    static void flow(Object userId, String title, BigDecimal amount) {
        Store.add(FLOWS, Store.record("user_id", userId, "title", title, "remark", title,
                "amt", (amount.signum() < 0 ? "" : "+") + amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                "trade_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** The user's flows whose trade_time starts with the prefix, oldest first. */
    private static List<Map<String, Object>> flows(Map<String, Object> user, String prefix) {
        return Store.where(FLOWS, f -> f.get("user_id").equals(user.get("user_id"))
                && ((String) f.get("trade_time")).startsWith(prefix));
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
