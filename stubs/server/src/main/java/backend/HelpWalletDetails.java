/*
 * Part of the backends' stand-in (see Server): the person wallet's detail lists, from the user's
 * flows in HelpWallet's table (help_wallet_flows), newest first, ten a page (JifenBean rows): the
 * change detail (api/app/change/changeDetail: the flows in the change, change signed as
 * "1.50"/"-10.00", total_change the change after it; the help coins' detail, api/app/money/MoneyDetail,
 * the same of the flows in the coins, HelpWallet.COINS) and the income detail
 * (api/app/money/incomeMoneyDetail: the red packet shares and help rewards, total_change the income
 * summed up to it). One flow as the system message about it opens it (api/app/messages/messageInfo:
 * the user's flow of that id, as its detail list answers it).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class HelpWalletDetails {

    private static final Set<String> INCOMES = Set.of("红包", "求助酬劳");

    private HelpWalletDetails() {
    }

    static void register() {
        Server.help("api/app/change/changeDetail", r -> page(r, f -> !HelpWallet.inCoins(f)));
        Server.help("api/app/money/incomeMoneyDetail", r -> page(r, f -> INCOMES.contains(f.get("title"))));
        Server.help("api/app/money/MoneyDetail", r -> page(r, HelpWallet::inCoins));
        Server.help("api/app/messages/messageInfo", r -> {
            Map<String, Object> flow = Store.find(HelpWallet.FLOWS, "id", r.get("id"));
            boolean coins = flow != null && HelpWallet.inCoins(flow);
            for (Map<String, Object> row : rows(Help.user(r).get("user_id"), f -> HelpWallet.inCoins(f) == coins)) {
                if (row.get("order_sn").equals("F" + r.get("id"))) {
                    return Help.ok(row);
                }
            }
            throw Help.refuse(409, "消息不存在");
        });
    }

    private static Object page(Request r, Predicate<Map<String, Object>> kept) {
        List<Map<String, Object>> rows = rows(Help.user(r).get("user_id"), kept);
        Collections.reverse(rows);
        int page = r.num("page", 1);
        return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, r.num("pageSize", 10), 1)));
    }

    /** The user's flows that are kept, as detail rows, oldest first. */
    private static List<Map<String, Object>> rows(Object me, Predicate<Map<String, Object>> kept) {
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> flow : Store.where(HelpWallet.FLOWS, f -> f.get("user_id").equals(me) && kept.test(f))) {
            BigDecimal amount = new BigDecimal(((String) flow.get("amt")).replace("+", ""));
            total = total.add(amount);
            rows.add(Store.record("desc", flow.get("title"), "change", amount.toPlainString(), "money", amount.toPlainString(),
                    "total_change", total.toPlainString(), "total_money", total.toPlainString(), "date_time", flow.get("trade_time"), "created_at", flow.get("trade_time"),
                    "order_sn", "F" + flow.get("id"), "img", "", "send_back_money", "0", "status", 1, "type", 0));
        }
        return rows;
    }
}
