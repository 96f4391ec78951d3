/*
 * Part of the backends' stand-in (see Server): the person wallet's detail lists, from the user's
 * flows in HelpWallet's table (help_wallet_flows), newest first, ten a page (JifenBean rows): the
 * change detail (api/app/change/changeDetail: every flow, change signed as "1.50"/"-10.00",
 * total_change the balance after it; the help coins' detail, api/app/money/MoneyDetail, is the
 * same: the coins are this one balance, as getMoneyAndIntegral answers them) and the income detail
 * (api/app/money/incomeMoneyDetail: the flows that brought money in, total_change the income
 * summed up to it).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpWalletDetails {

    private HelpWalletDetails() {
    }

    static void register() {
        Server.help("api/app/change/changeDetail", r -> page(r, false));
        Server.help("api/app/money/incomeMoneyDetail", r -> page(r, true));
        Server.help("api/app/money/MoneyDetail", r -> page(r, false));
    }

    private static Object page(Request r, boolean incomeOnly) {
        Object me = Help.user(r).get("user_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> flow : Store.where(HelpWallet.FLOWS, f -> f.get("user_id").equals(me))) {
            BigDecimal amount = new BigDecimal(((String) flow.get("amt")).replace("+", ""));
            if (incomeOnly && amount.signum() <= 0) {
                continue;
            }
            total = total.add(amount);
            rows.add(Store.record("desc", flow.get("title"), "change", amount.toPlainString(), "money", amount.toPlainString(),
                    "total_change", total.toPlainString(), "total_money", total.toPlainString(), "date_time", flow.get("trade_time"), "created_at", flow.get("trade_time"),
                    "order_sn", "F" + flow.get("id"), "img", "", "send_back_money", "0", "status", 1, "type", 0));
        }
        Collections.reverse(rows);
        int page = r.num("page", 1);
        return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, r.num("pageSize", 10), 1)));
    }
}
